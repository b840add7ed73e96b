/*
 * Keeps one DocumentsCompatAgent per Context in a single shared registry, calls InstanceCallbacks
 * when getOrCreateAgent builds an agent, and calls the DestroyCallbacks of other contexts when
 * destroyInstance drops one. It also stores the push server, token and participant alias in the
 * "docflow_settings" preferences and registers them with the MiPush client. It records
 * DocumentDataProvider class names in SQLite once an encode/decode round trip passes. Activation
 * runs in a fixed order: serials from resources or arguments replace the stored serial rows, and
 * only then does a LicenseTask verify the stored license and report through ActivationCallback.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evtania.app.database.helper.DocumentDataProviderDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.license.LicenseTask;
import com.evtania.app.support.internal.license.LicenseVerificationCallback;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.DocumentDataProviderImpl;
import com.evtania.app.vm.SerialNumberVerification;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

public class DocumentsLibrary {

    public static final String logTag = "DocKit";
    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance, and getInstance and obtainAgent both work on it.
     */
    private static DocumentsLibrary sharedInstance
            = new DocumentsLibrary();
    /**
     * addInstanceCallback keeps nulls and equal duplicates out of this list. getOrCreateAgent
     * notifies each entry, in list order, for every newly created agent.
     */
    private List<InstanceCallback> instanceCallbacks
            = new ArrayList<>();
    /**
     * addDestroyCallback keeps at most one entry per context, compared with equals on getContext.
     */
    private List<DestroyCallback> destroyCallbacks
            = new ArrayList<>();
    /**
     * Weak keys let an entry vanish once its Context is garbage collected, even without
     * destroyInstance. Size, contents and the value of getAgentCount can therefore shrink between
     * calls.
     */
    private WeakHashMap<Context, DocumentsCompatAgent> agentsByContext
            = new WeakHashMap<>();

    private DocumentsLibrary() {
    }

    /**
     * Null entries are skipped. A directory's contents are deleted before the directory itself,
     * and the result of File.delete is ignored.
     */
    private static void deleteFiles(File ...files) {
        for (File file : files) {
            if (file != null) {
                // listFiles is only called for directories and can still return null, for example
                // on an I/O error. Children are deleted first because File.delete does not remove
                // a non-empty directory.
                File[] children = file.isDirectory() ? file.listFiles() : null;
                if (children != null) {
                    deleteFiles(children);
                }
                // noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    public static void clearCaches(Context context) {
        AppStorages storages = AppStorages.of(context);
        // The directories themselves are removed along with their contents. The download directory
        // comes back as a path string, so it is wrapped in a File first.
        deleteFiles(storages.getCacheDir(),
                new File(storages.getDownloadDir()),
                storages.getThumbsDir());
    }

    public static DocumentsLibrary getInstance() {
        return sharedInstance;
    }

    /**
     * A null or unknown callback is ignored. Otherwise the first equal entry is removed.
     */
    public void removeInstanceCallback(InstanceCallback callback) {
        if (callback != null && instanceCallbacks.contains(callback)) {
            instanceCallbacks.remove(callback);
        }
    }

    /**
     * Looks up the exact context first. If that finds nothing and exactly one agent exists, that
     * agent is returned only when its getPackageName equals context.getPackageName(). Example: one
     * agent registered for an Activity, and another context of the same package asks; that context
     * gets the Activity's agent. With two or more agents there is no fallback, and the result is
     * null.
     */
    public DocumentsCompatAgent findAgent(Context context) {
        DocumentsCompatAgent agent = null;
        if (agentsByContext.containsKey(context)) {
            agent = agentsByContext.get(context);
        }
        if (agent == null && agentsByContext.size() == 1) {
            agent = getAgents()[0];
            if (!context.getPackageName().equals(agent.getPackageName())) {
                agent = null;
            }
        }
        return agent;
    }

    /**
     * Returns a fresh array copied from the map's values, so changing it does not touch the
     * registry. An empty registry gives a zero-length array, never null.
     */
    public DocumentsCompatAgent[] getAgents() {
        if (agentsByContext.isEmpty()) {
            return new DocumentsCompatAgent[0];
        } else {
            List<DocumentsCompatAgent> agents = new ArrayList<>(
                    agentsByContext.values());
            return agents.toArray(new DocumentsCompatAgent[0]);
        }
    }

    @Deprecated
    public DocumentsCompatAgent createAgent(Context context) {

        // Logs at error level that the method is outdated and names newSDKInstance as its
        // replacement. The agent still comes from obtainAgent.
        Log.e(logTag, "方法 DocumentsCompatAgent.newInstance(Context context) "
                + "已过时。请使用 DocumentsCompatAgent.newSDKInstance(Context context)！");

        return obtainAgent(context);
    }

    public DocumentsCompatAgent obtainAgent(Context context) {
        // Goes through sharedInstance, which is this same object because the constructor is
        // private.
        return sharedInstance.getAgent(context);
    }

    public List<Class<? extends DocumentDataProvider>> getProviderClasses(Context context) {
        DocumentDataProviderDbHelper dbHelper = new SQLitDbHelper(context).documentDataProvider();
        List<Class<? extends DocumentDataProvider>> classes = new ArrayList<>();
        List<DocumentDataProviderImpl> impls = dbHelper.findAll();
        if (impls != null && !impls.isEmpty()) {
            for (DocumentDataProviderImpl impl : impls) {
                try {
                    // Each stored name is a fully qualified class name loaded with Class.forName.
                    Class<?> clazz = Class.forName(impl.getName());
                    // A class that loads but does not implement DocumentDataProvider is skipped,
                    // yet its row stays stored.
                    if (DocumentDataProvider.class.isAssignableFrom(clazz)) {
                        // noinspection unchecked
                        classes.add((Class<? extends DocumentDataProvider>) clazz);
                    }
                } catch (Exception e) {
                    String tip = "文档加解密实现接口无效: " + impl.getName();
                    // A stored name that throws while loading is deleted from the provider table,
                    // so later calls no longer try it.
                    dbHelper.deleteByProviderImpl(impl.getName());
                }
            }
        }
        return classes;
    }

    /**
     * 删除序列号校验表并重新激活
     * @param context
     */
    public void clearLegacyVerification(Context context) {
        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        // The table is dropped only when it exists. After the first call tableExists is false, so
        // repeated calls do not reactivate again.
        if (dbHelper.tableExists("rhmo_sn_verification")) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + "rhmo_sn_verification");
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            // Reactivation uses the serials from the string resources under Product.OFFICE_ENT.
            // activate rewrites the serial table and starts license verification, and the result
            // passed to this empty callback is discarded.
            this.activate(context, Product.OFFICE_ENT, new ActivationCallback() {
                @Override
                public void onActivation(boolean active) {
                }
            });
        }
    }

    /**
     * Each alias is unset through removeParticipant, which also removes the "participant"
     * preference once per alias. A null or empty alias list does nothing.
     */
    public void clearAliases(Context context) {
        List<String> aliases = getAliases(context);
        if (aliases != null && !aliases.isEmpty()) {
            for (String alias : aliases) {
                removeParticipant(context, alias);
            }
        }
    }

    public void addDestroyCallback(DestroyCallback callback) {
        // Callbacks without a context are rejected because the context is the key for both
        // deduplication and the skip in destroyInstance.
        if (callback == null || callback.getContext() == null) {
            return;
        }
        boolean found = false;
        for (DestroyCallback destroyCallback : destroyCallbacks) {
            if (destroyCallback.getContext().equals(
                    callback.getContext())) {
                found = true;
                break;
            }
        }
        // When a callback for an equal context already exists, the new one is dropped and the
        // first one stays.
        if (!found) {
            destroyCallbacks.add(callback);
        }
    }

    /**
     * Only Activity contexts are accepted; a null or non-Activity context throws
     * IllegalArgumentException. An Activity without an agent leaves everything unchanged. Example:
     * agents exist for A and B and A is destroyed. A's agent is refreshed and removed, the
     * reference becomes (A, B), A's destroy callback is removed without being called, and B's
     * callback receives onDestroyed with that reference.
     */
    public void destroyInstance(Context context) {
        if (context == null || !(context instanceof Activity)) {
            throw new IllegalArgumentException(
                    "Destroy sdk instance failed, invalid context!");
        } else {
            if (agentsByContext.containsKey(context)) {
                /* refresh & remove context instance */
                agentsByContext.get(context).refresh();
                agentsByContext.remove(context);

                // With no agents left, the reference carries the destroyed context and a null
                // previous context.
                ContextReference reference = new ContextReference(
                        context, null);
                int count = getAgentCount();
                if (count >= 1) {
                    // Takes the final element of the key-set array as the previous context. The
                    // count was read after the removal, so the destroyed context cannot appear
                    // here.
                    Context nextContext = (Context)agentsByContext.
                            keySet().toArray()[count - 1];
                    // new context reference >> last context as latest
                    reference = new ContextReference(context, nextContext);
                }

                DestroyCallback callback = null;
                for (DestroyCallback destroyCallback : destroyCallbacks) {
                    if (destroyCallback.getContext().
                            equals(context)) {
                        callback = destroyCallback;
                        break;
                    }
                }
                // The destroyed context's own callback is removed first, so only callbacks
                // belonging to other contexts are notified below.
                if (callback != null) {
                    destroyCallbacks.remove(callback);
                }
                if (!destroyCallbacks.isEmpty()) {
                    for (DestroyCallback destroyCallback : destroyCallbacks) {
                        if (destroyCallback.getContext().
                                equals(context)) {
                            continue;
                        }
                        destroyCallback.onDestroyed(reference);
                    }
                }
            }
        }
    }

    public List<String> getAliases(Context context) {
        // Reads the aliases straight from the MiPush client; this class keeps no copy.
        return MiPushClient.getAllAlias(context);
    }

    public int getAgentCount() {
        return agentsByContext.size();
    }

    public void addInstanceCallback(InstanceCallback callback) {
        // contains uses equals, so a callback equal to one already registered is not added twice.
        if (callback != null && !instanceCallbacks.contains(callback)) {
            instanceCallbacks.add(callback);
        }
    }

    /**
     * Returns the first agent whose session id isExactMatch the given one, or null. WeakHashMap
     * iteration order is not defined, so if several agents match, which one is returned is not
     * fixed.
     */
    public DocumentsCompatAgent findAgentBySession(SerializableSessionId sessionId) {
        DocumentsCompatAgent matchedAgent = null;
        for (DocumentsCompatAgent agent : agentsByContext.values()) {
            if (agent.getSessionId().isExactMatch(sessionId)) {
                matchedAgent = agent;
                break;
            }
        }
        return matchedAgent;
    }

    public DocumentsCompatAgent getAgent(Context context) {
        // Creates any new agent with the NATIVE origin.
        return getOrCreateAgent(context, DocumentsCompatAgent.Original.NATIVE);
    }

    /**
     * An existing agent for the context is returned as-is, and the given original only applies
     * when an agent is created. A null original becomes NATIVE, and a null context throws
     * IllegalArgumentException.
     */
    public DocumentsCompatAgent getOrCreateAgent(Context context, DocumentsCompatAgent.Original original) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Create sdk instance failed, invalid context!");
        }
        else {
            if (agentsByContext.containsKey(context)) {
                return agentsByContext.get(context);
            }
            else {
                DocumentsCompatAgent sdkInstance = new DocumentsCompatAgent(context, this);
                sdkInstance.setOriginal(original == null ? DocumentsCompatAgent.Original.NATIVE : original);
                // The agent is stored before the callbacks run, so a callback that calls findAgent
                // or getAgents with this context already sees it.
                agentsByContext.put(context, sdkInstance);
                if (!instanceCallbacks.isEmpty()) {
                    for (InstanceCallback instanceCallback : instanceCallbacks) {
                        instanceCallback.onAgentCreated(sdkInstance);
                    }
                }
                return sdkInstance;
            }
        }
    }

    public void setParticipant(Context context, String participant) {
        // Null, empty or whitespace-only values are ignored. The untrimmed value is what gets
        // stored and used as the alias.
        if (participant != null && participant.trim().length() > 0) {
            context.getSharedPreferences("docflow_settings", Context.MODE_PRIVATE)
                    .edit().putString("participant", participant).apply();
            MiPushClient.setAlias(context, participant, null);
        }
    }

    /**
     * Every agent is refreshed before the map is cleared. Both callback lists are emptied without
     * notifying any DestroyCallback.
     */
    public void reset() {
        if (getAgentCount() != 0) {
            for (DocumentsCompatAgent agent : agentsByContext.values()) {
                agent.refresh();
            }
            agentsByContext.clear();
        }

        instanceCallbacks.clear();
        destroyCallbacks.clear();
    }

    public void registerProvider(Context context, Class<? extends DocumentDataProvider> clazz) {
        // Registration only happens after isProviderValid proves that an encode followed by a
        // decode gives back the input.
        if (clazz != null && this.isProviderValid(clazz)) {
            DocumentDataProviderDbHelper dbHelper = new SQLitDbHelper(context).documentDataProvider();
            // A class already stored under its fully qualified name is not inserted again.
            if (dbHelper.findByProviderImpl(clazz.getName()) != null) {
                return;
            }
            DocumentDataProviderImpl impl = new DocumentDataProviderImpl(clazz.getName());
            impl = dbHelper.insert(impl);
            // insert returns the stored row, and a positive id means the row was written.
            if (impl.getId() > 0) {
                String tip = "文档加解密实现接口已注册: " + impl.toString();
            }
        }
    }

    public void configurePush(Context context, String host, String token, String id, String key) {
        // An empty or null host leaves both the preferences and the push registration untouched.
        if (!TextUtils.isEmpty(host)) {
            context.getSharedPreferences("docflow_settings", Context.MODE_PRIVATE)
                    .edit()
                    .putString("server", host)
                    .putString("token", token)
                    .apply();

            PushConfiguration pushConfiguration = new PushConfiguration.PushConfigurationBuilder()
                    .geoEnable(true)
                    .build();

            // If either id or key is empty, both values come from SysAbi instead; a partially
            // given pair is never mixed with the default.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                MiPushClient.registerPush(context,
                        SysAbi.getPushId(),
                        SysAbi.getPushKey(),
                        pushConfiguration);
            }
            else {
                MiPushClient.registerPush(context, id, key, pushConfiguration);
            }
        }
    }

    /**
     * Device info is built from the context of the first agent the map yields. With no agents, or
     * when that agent has no context, the result is null.
     */
    public String getDeviceId() {
        if (getAgentCount() == 0) {
            return null;
        }
        DocumentsCompatAgent agent = agentsByContext.values().iterator().next();
        Context context = agent.getContext();
        if (context == null) {
            return null;
        }
        return new AndroidDeviceInfo(context).getDeviceInfoText();
    }

    public void removeParticipant(Context context, String participant) {
        // Removes the stored "participant" key whatever value it holds, then unsets the given
        // alias on the MiPush client. Blank input does neither.
        if (participant != null && participant.trim().length() > 0) {
            context.getSharedPreferences("docflow_settings", Context.MODE_PRIVATE)
                    .edit().remove("participant").apply();
            MiPushClient.unsetAlias(context, participant, null);
        }
    }

    /**
     * Matches by fully qualified class name, the same key used by registerProvider. A null class
     * gives false without opening the database.
     */
    public boolean isProviderRegistered(Context context, Class<? extends DocumentDataProvider> providerClass) {
        boolean found = false;
        if (providerClass != null) {
            DocumentDataProviderDbHelper dbHelper = new SQLitDbHelper(context).documentDataProvider();
            DocumentDataProviderImpl impl = dbHelper.findByProviderImpl(providerClass.getName());
            found = impl != null;
        }
        return found;
    }

    /**
     * The provider is built with newInstance, so a public no-argument constructor is needed. The
     * class's canonical name is encoded and then decoded, and the text must come back equal.
     * Example: "com.x.Foo" is encoded and decoded, and the check passes only if "com.x.Foo" comes
     * back. Any exception gives false. That covers a failed instantiation, a failed codec, or a
     * null canonical name, as with anonymous classes.
     */
    private boolean isProviderValid(Class<? extends DocumentDataProvider> clazz) {
        if (clazz != null) {
            ByteArrayInputStream byteArrayInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                DocumentDataProvider provider = clazz.newInstance();
                String source = clazz.getCanonicalName();
                // getBytes and new String both use the platform default charset, so the comparison
                // is done in one encoding.
                byteArrayInputStream = new ByteArrayInputStream(source.getBytes());
                byteArrayOutputStream = new ByteArrayOutputStream();
                DocumentDataProviderUtils.encode(provider, byteArrayInputStream, byteArrayOutputStream);
                byte[] encodeBytes = byteArrayOutputStream.toByteArray();
                byteArrayInputStream.close();
                byteArrayOutputStream.close();
                // The decode step reads the encoded bytes, not the original text.
                byteArrayInputStream = new ByteArrayInputStream(encodeBytes);
                byteArrayOutputStream = new ByteArrayOutputStream();
                DocumentDataProviderUtils.decode(provider, byteArrayInputStream, byteArrayOutputStream);
                String decodedSource = new String(byteArrayOutputStream.toByteArray());
                return source.equals(decodedSource);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }
                }
                catch (IOException e) {
                    // ignored
                }
            }
        }
        return false;
    }

    /**
     * 使用资源中的序列号激活SDK
     * @param context   上下文
     * @param product   产品
     */
    public void activate(Context context, Product product, ActivationCallback activationCallback) {
        // A null context reports false at once. The callback must therefore be non-null here.
        if (context == null) {
            activationCallback.onActivation(false);
            return;
        }
        AppCompatResource resource = AppCompatResourceImpl.of(context);
        // Serials are read from string resources named "SDKPDFSerialNumber" and
        // "SDKWPSSerialNumber", found by name through AppCompatResource.
        String pdfSN = context.getString(resource.getStringId("SDKPDFSerialNumber"));
        String wpsSN = context.getString(resource.getStringId("SDKWPSSerialNumber"));
        activateWithSerials(context, product, pdfSN, wpsSN, activationCallback);
    }

    /**
     * 校验序列号并激活SDK
     * @param context
     */
    public void verifyAndActivate(Context context, AppSerialNumbers serialNumbers, ActivationCallback activationCallback) {
        if (context == null) {
            activationCallback.onActivation(false);
            return;
        }
        // An empty set reports false without starting a license task.
        if (serialNumbers.isEmpty()) {
            activationCallback.onActivation(false);
            return;
        }

        // The task checks the license already stored, not the serialNumbers argument. The serials
        // must be written to the serial table first, which activateWithSerials does before calling
        // here.
        LicenseTask licenseTask = new LicenseTask(context, new RuntimeSessionId());
        // Broadcasts are off, so the result only arrives through the callback below.
        licenseTask.setBroadcastEnabled(false);
        licenseTask.setCallback(new LicenseVerificationCallback() {
            @Override
            public void onResult(SerialNumberVerification verification) {
                if (activationCallback != null) {
                    // Activation succeeds exactly when the verification reports valid.
                    activationCallback.onActivation(verification.isValid());
                }
            }
        });
        licenseTask.verifyStoredLicense();
    }

    /**
     * 使用指定序列号激活SDK
     * @param context           应用上下文
     * @param product           产品
     * @param pdfSerialNumber   阅读器序列号
     * @param wpsSerialNumber   WPS序列号
     * @param activationCallback    激活结果回调
     */
    public void activateWithSerials(Context context, Product product, String pdfSerialNumber, String wpsSerialNumber, ActivationCallback activationCallback) {
        if (context == null) {
            activationCallback.onActivation(false);
            return;
        }

        AppSerialNumbers serialNumbers = new AppSerialNumbers();
        // The product is stored by its enum constant name.
        serialNumbers.setProduct(product.name());
        serialNumbers.setPdfSerialNumber(pdfSerialNumber);
        serialNumbers.setWpsSerialNumber(wpsSerialNumber);
        // When no serials are given, the activation fails and the stored serials stay untouched.
        if (serialNumbers.isEmpty()) {
            activationCallback.onActivation(false);
            return;
        }

        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        SerialNumberDbHelper serialNumberDbHelper = dbHelper.serialNumber();
        // Deleting before inserting leaves this set as the only stored serials, which is what
        // verifyStoredLicense then reads.
        serialNumberDbHelper.deleteAll();
        serialNumberDbHelper.insert(serialNumbers);
        this.verifyAndActivate(context, serialNumbers, activationCallback);
    }

    public void queryLicense(Context context, String sn, LicenseCallback callback) {
        // Without a context or callback there is nowhere to report, so the method returns
        // silently.
        if (context == null || callback == null) {
            return;
        }
        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        SerialNumberVerificationDbHelper verificationDbHelper = dbHelper.serialNumberVerification();
        verificationDbHelper.close();
        SerialNumberVerification verification = verificationDbHelper.findBySerialNumber(sn);
        // Exactly one of the three callback methods is invoked per call. The choice is not-found,
        // then valid with details, then not valid with the short form of the stored verification
        // result.
        if (verification == null) {
            callback.onLicenseNotFound();
        }
        else {
            if (verification.isValid()) {
                callback.onLicenseRetrieved(
                        verification.getVersion(),
                        verification.getLicensee(),
                        verification.getFloatingValue(),
                        verification.getFixedValue(),
                        verification.getExpirationDate());
            }
            else {
                callback.onLicenseNotValid(LicenseVerificationResult
                        .toShortString(verification.getVerificationResult()));
            }
        }
    }

    public interface InstanceCallback {
        void onAgentCreated(DocumentsCompatAgent instance);
    }

    public interface ActivationCallback {
        void onActivation(boolean active);
    }

    public interface LicenseCallback {
        void onLicenseRetrieved(String version, String licensee, int floatingCount, int fixedCount, Date expiration);
        void onLicenseNotValid(String reason);
        void onLicenseNotFound();
    }

    /**
     * getContext ties the callback to one context. addDestroyCallback deduplicates by it, and
     * destroyInstance uses it to decide who is notified.
     */
    public interface DestroyCallback {
        Context getContext();
        void onDestroyed(ContextReference reference);
    }

    /**
     * Built by destroyInstance. getContext is the destroyed context, and getPreviousContext is one
     * of the remaining registered contexts, or null when none remain.
     */
    public class ContextReference {
        private final Context context;
        private final Context previousContext;

        ContextReference(Context context, Context previousContext) {
            this.context = context;
            this.previousContext = previousContext;
        }

        public Context getContext() {
            return context;
        }

        public Context getPreviousContext() {
            return previousContext;
        }
    }
}
