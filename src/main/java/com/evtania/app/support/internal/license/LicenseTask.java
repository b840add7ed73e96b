/*
 * Verifies an app serial number against a licensing server and reports the outcome through a
 * LicenseVerificationCallback, keeping at most one verified record in the local database.
 * verifySerialNumber first checks a black list and a white list, then picks the custom or default
 * ActivationServer and runs a V2 or V3 handler according to its API version. Each handler's start
 * builds device parameters, posts them and routes the JSON reply to handleResponse. handleResponse
 * builds a SerialNumberVerification and passes it to the shared handleVerification. Valid results
 * replace stored rows; invalid ones clear them and, when broadcasting is enabled, send a
 * LICENSE_INVALID event for the session.
 */
package com.evtania.app.support.internal.license;

import android.content.Context;
import android.content.res.Configuration;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.networking.interfaces.JSONObjectRequestListener;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.internal.license.vm.LicenseVerificationVM;
import com.evtania.app.support.internal.patcher.LicensePatchers;
import com.evtania.app.support.internal.rc4.RC4;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.RfcDateTimeParser;
import com.evtania.app.utils.RhdroidUtils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.ActivationType;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.LicenseSource;
import com.evtania.app.vm.LicenseStatus;
import com.evtania.app.vm.LicenseType;
import com.evtania.app.vm.OverdueStrategy;
import com.evtania.app.vm.ProductType;
import com.evtania.app.vm.SerialNumberVerification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class LicenseTask {
    /**
     * Held weakly so a pending request does not keep the Context alive; every method that needs it
     * rechecks for null.
     */
    private WeakReference<Context> contextRef = null;
    private SerializableSessionId sessionId;
    /**
     * Gates only the LICENSE_INVALID broadcasts; the callback is invoked regardless of this flag.
     */
    private boolean broadcastEnabled = true;
    private AndroidDeviceInfo deviceInfo;
    /**
     * Shared by all handlers and may stay null, in which case results are dropped silently; set it
     * before starting a check, since replies arrive asynchronously.
     */
    private LicenseVerificationCallback callback;

    public LicenseTask(final Context context, final SerializableSessionId sessionId) {
        this.sessionId = sessionId;
        contextRef = new WeakReference<Context>(context);
        deviceInfo = new AndroidDeviceInfo(context);
    }

    /**
     * Non-static inner class, so it reads the outer deviceInfo, callback, sessionId and
     * broadcastEnabled; subclasses supply the endpoint path and the response parsing.
     */
    private abstract class AbstractLicenseHandler {
        /**
         * Shadows the task's own reference; getContext reads this copy.
         */
        private final WeakReference<Context> contextRef;
        private final ActivationServer server;
        private final String serialNumber;

        AbstractLicenseHandler(final Context context, final ActivationServer server,
                               final String serialNumber) {
            this.contextRef = new WeakReference<Context>(context);
            this.server = server;
            this.serialNumber = serialNumber;
        }

        private void enableNetworkLogging() {
            NetworkingLib.enableLogging();
        }

        protected String getSerialNumber() {
            return serialNumber;
        }

        /**
         * Returns without notifying the callback when the Context is gone or buildParams yields
         * null (no serial number), so callers get no result in those cases.
         */
        void start() {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            Map<String, String> params = buildParams(context);
            if (params == null) {
                return;
            }
            // A fresh client per request with 10-second connect, read and write timeouts; a
            // timeout ends in onError, which reports NETWORK_ERROR.
            final OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            final String endpoint = getServer().getBaseUrl() + getEndpoint();
            // Logging is switched off for this request and re-enabled with the library default
            // after either a response or an error.
            NetworkingLib.enableLogging(HttpLoggingInterceptor.Level.NONE);
            NetworkingLib.post(endpoint)
                    .e(params)
                    .setPriority(Priority.IMMEDIATE)
                    .c()
                    .setOkHttpClient(client)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // handleResponse catches its own exceptions, so logging is restored
                            // after it in every case that reaches here.
                            handleResponse(response);
                            enableNetworkLogging();
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (callback != null) {
                                callback.onResult(SerialNumberVerification.error(serialNumber, LicenseVerificationResult.NETWORK_ERROR));
                            }
                            enableNetworkLogging();
                        }
                    });
        }

        public ActivationServer getServer() {
            return this.server;
        }

        protected Context getContext() {
            return contextRef.get();
        }

        /**
         * Masks the screen-size bits of screenLayout, so both LARGE and XLARGE count as a tablet.
         */
        private boolean isTablet(final Context context) {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        protected Map<String, String> buildParams(final Context context) {
            // A null here makes start abort before any request is sent.
            if (serialNumber == null) {
                return null;
            }
            String deviceUUID = RhdroidUtils.getOrCreateRhdroidAppId(context, deviceInfo);
            // Indexes 1 through 4 are read below, so the returned array must have at least five
            // entries.
            final String[] sim = deviceInfo.getDeviceIds(context);
            // Fields are joined with semicolons, e.g. "Acme;X1;x1eu;13;33", then URL-encoded
            // below; the V3 handler decodes it again to rebuild its signing payload.
            String deviceDesciption = deviceInfo.getManufacturer() + ";" + deviceInfo.getModel()
                    + ";" + deviceInfo.getProduct() + ";" + deviceInfo.getOsVersion() + ";" + deviceInfo.getSdkVersion();
            Map<String, String> params = new HashMap<String, String>();
            params.put("serialNumber", serialNumber);
            params.put("deviceUUID", deviceUUID);
            params.put("deviceId", sim[1]);
            params.put("simSerial", sim[2]);
            params.put("androidId", sim[3]);
            params.put("deviceESN", sim[4]);
            params.put("deviceType", isTablet(context) ? "TABLET" : "PHONE");
            try {
                params.put("deviceInfo", URLEncoder.encode(deviceDesciption, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset on Java, so this raw-text fallback is not expected
                // to run.
                params.put("deviceInfo", deviceDesciption);
            }
            params.put("code", "12");
            params.put("platform", "Android");
            params.put("productSpec", "Android");
            params.put("productVersion", "deprecated");
            return params;
        }

        /**
         * A valid result is stored, replacing any earlier one; an invalid one wipes the stored
         * verification and may broadcast. A null verification, or one with no result, touches
         * neither the database nor the broadcast but is still passed to the callback, which may
         * therefore receive null.
         */
        void handleVerification(final SerialNumberVerification verification) {
            if (verification != null && verification.getVerificationResult() != null) {
                if (verification.isValid()) {
                    saveVerification(verification);
                } else {
                    clearDatabase();
                    Context context = getContext();
                    if (broadcastEnabled && context != null) {
                        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.LICENSE_INVALID,
                                new InvalidLicenseEvent(verification.getVerificationResult()), sessionId);
                    }
                }
            }
            if (callback != null) {
                callback.onResult(verification);
            }
        }

        protected abstract void handleResponse(JSONObject jsonObject);

        protected abstract String getEndpoint();
    }

    private class APIV2LicenseHandler extends AbstractLicenseHandler {
        APIV2LicenseHandler(final Context context, final ActivationServer server,
                            final String serialNumber) {
            super(context, server, serialNumber);
        }

        @Override
        protected void handleResponse(JSONObject jsonObject) {
            try {
                // Missing fields fall back to defaults, but each valueOf call throws
                // IllegalArgumentException for a name outside its enum; the catch below only
                // prints it, so the callback never fires for such a reply.
                String result = jsonObject.optString("result", "error");
                String expDate = jsonObject.optString("expirationDate", "");
                String corp = jsonObject.optString("corporation", "");
                String strategy = jsonObject.optString("overdueStrategy", "NOTIFY");
                int floating = jsonObject.optInt("floatingValue", 0);
                int fixed = jsonObject.optInt("fixedValue", 0);
                OverdueStrategy overdueStrategy = OverdueStrategy.valueOf(strategy);
                LicenseStatus licStat = LicenseStatus.valueOf(jsonObject.optString("licenseStatus", "UNKNOWN"));
                LicenseType licType = LicenseType.valueOf(jsonObject.optString("licenseType", "UNKNOWN"));
                LicenseSource licSource = LicenseSource.valueOf(jsonObject.optString("licenseSource", "UNKNOWN"));
                ActivationType actType = ActivationType.valueOf(jsonObject.optString("activationType", "UNKNOWN"));
                String productName = jsonObject.optString("productName", "UNKNOWN");
                String productCode = jsonObject.optString("productCode", "UNKNOWN");
                ProductType productSpec = ProductType.valueOf(jsonObject.optString("productType", "UNKNOWN"));

                // A null from fromValue, meaning an unrecognised result string, is mapped to
                // ERROR.
                LicenseVerificationResult licenseVerificationResult = LicenseVerificationResult.fromValue(result);
                if (licenseVerificationResult == null) {
                    licenseVerificationResult = LicenseVerificationResult.ERROR;
                }
                handleVerification(new SerialNumberVerification(getSerialNumber(), corp, productName,
                        RfcDateTimeParser.parseDateString(expDate),
                        licenseVerificationResult, floating, fixed, overdueStrategy, licStat, licType, licSource,
                        actType, productCode, productSpec));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected String getEndpoint() {
            return "/oa/v2/verify";
        }
    }

    private class APIV3LicenseHandler extends AbstractLicenseHandler {
        APIV3LicenseHandler(final Context context, final ActivationServer server,
                            final String serialNumber) {
            super(context, server, serialNumber);
        }

        /**
         * Returns null only for null input; a malformed certificate makes the factory throw
         * instead.
         */
        private X509Certificate parseCertificate(String stripped) throws Throwable {
            if (stripped == null) {
                return null;
            }
            final byte[] encodedCert = decodeBase64(stripped);
            final ByteArrayInputStream bais = new ByteArrayInputStream(encodedCert);
            final CertificateFactory fact = CertificateFactory.getInstance("X.509");
            final X509Certificate serverCert = (X509Certificate) fact.generateCertificate(bais);
            bais.close();
            return serverCert;
        }

        private byte[] decodeBase64(String pemContent) throws IOException {
            return Base64.decode(stripPemHeaders(pemContent));
        }

        /**
         * Removes the PEM armour lines and line breaks so only the Base64 body remains, e.g. a
         * three-line PEM block collapses to its single middle line.
         */
        private String stripPemHeaders(String pemHeaders) {
            return pemHeaders
                    .replaceAll("-----BEGIN (.*)-----", "")
                    .replaceAll("-----END (.*)----", "")
                    .replaceAll("\r\n", "")
                    .replaceAll("\n", "")
                    .trim();
        }

        /**
         * Written by buildParams before the request is sent and read when the reply arrives;
         * verifySerialNumber creates a new handler for each check, so the value belongs to this
         * handler's own request.
         */
        private String signingPayload;

        private byte[] getSigningPayloadBytes() {
            // Uses the platform default charset, which on Android is UTF-8.
            return signingPayload != null ? signingPayload.getBytes() : null;
        }

        /**
         * Reports INVALID_SERVER without touching the stored verification or broadcasting.
         */
        private void reportUntrusted() {
            System.err.println("untrusted source!");
            if (callback != null) {
                callback.onResult(SerialNumberVerification.error(getSerialNumber(), LicenseVerificationResult.INVALID_SERVER));
            }
        }

        @Override
        protected Map<String, String> buildParams(Context context) {
            final Map<String, String> params = super.buildParams(context);

            // The superclass URL-encoded this value; decoding restores the plain semicolon-joined
            // text for the payload, and on failure the encoded form is kept.
            String deviceInfo = params.get("deviceInfo");

            try {
                deviceInfo = URLDecoder.decode(deviceInfo, "UTF-8");
            } catch (Throwable e) {
                // ignore
            }

            // Example: serial ABC, UUID u1, info Acme;X1;x1eu;13;33 on a phone give
            // [ABC+u1+Acme;X1;x1eu;13;33+Android+PHONE].
            signingPayload =
                    "[" + getSerialNumber() + "+" +
                            params.get("deviceUUID") + "+" +
                            deviceInfo + "+" +
                            params.get("platform") + "+" +
                            params.get("deviceType") + "]";
            return params;
        }

        @Override
        protected void handleResponse(JSONObject jsonObject) {
            // Nothing is reported when StringUtils.valid rejects either field, and any exception
            // in the block is only printed, so the callback stays silent in both cases.
            final String encoded = jsonObject.optString("encoded", "");
            final String signature = jsonObject.optString("signature", "");
            if (StringUtils.valid(encoded, signature)) {
                try {
                    // Servers flagged to skip verification have their payload decrypted with no
                    // signature check.
                    if (getServer().skipsSignatureVerification()) {
                        decryptAndHandle(encoded);
                    } else {
                        byte[] signatureBytes = Base64.decode(signature);
                        byte[] payloadBytes = getSigningPayloadBytes();
                        X509Certificate certificate = parseCertificate("" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "");

                        // Any missing piece is treated as an untrusted reply rather than as an
                        // error.
                        if (signatureBytes == null || payloadBytes == null || certificate == null) {
                            reportUntrusted();
                            return;
                        }

                        // Checks the SHA256withRSA signature over the request payload against the
                        // certificate's public key; only a match lets the encoded reply be
                        // decrypted.
                        Signature sig = Signature.getInstance("SHA256withRSA");
                        sig.initVerify(certificate.getPublicKey());
                        sig.update(payloadBytes);

                        boolean retValue = sig.verify(signatureBytes);
                        if (retValue) {
                            decryptAndHandle(encoded);
                        } else {
                            reportUntrusted();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        private void decryptAndHandle(String encoded) {
            RC4 rc4 = RC4.getInstance();
            // The RC4 key is derived from the serial number through normalizeKey, so the reply is
            // decoded with the same serial that was sent.
            LicenseVerificationVM vm = LicenseVerificationVM.fromServerString(rc4.decode(encoded, rc4.normalizeKey(getSerialNumber())));
            // An unparsable reply becomes an error result with a fixed message instead of being
            // dropped.
            if (vm == null) {
                vm = LicenseVerificationVM.error("授权失败");
            }
            SerialNumberVerification verification = vm.toSerialNumberVerification(getSerialNumber());
            handleVerification(verification);
        }

        @Override
        protected String getEndpoint() {
            return "/verify";
        }
    }

    /**
     * Removes every stored verification; it does nothing once the Context has been collected.
     */
    private void clearDatabase() {
        if (contextRef != null && contextRef.get() != null) {
            SerialNumberVerificationDbHelper helper = new SQLitDbHelper(contextRef.get()).serialNumberVerification();
            helper.close();
            helper.deleteAll();
        }
    }

    public void setBroadcastEnabled(boolean broadcastEnabled) {
        this.broadcastEnabled = broadcastEnabled;
    }

    public void setCallback(LicenseVerificationCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends an ERROR verification with a null serial number and the current date, plus a broadcast
     * when enabled. It is used for a missing stored serial, a missing Context or serial, and a
     * black-listed serial.
     */
    private void notifyInvalidLicense(final Context context) {
        if (callback != null) {
            callback.onResult(new SerialNumberVerification(null, "", "",
                    new Date(), LicenseVerificationResult.ERROR, 0, 0, OverdueStrategy.NOTIFY, LicenseStatus.UNKNOWN,
                    LicenseType.UNKNOWN, LicenseSource.UNKNOWN, ActivationType.UNKNOWN, "", ProductType.UNKNOWN));
        }
        if (broadcastEnabled) {
            InternalIntents.broadcastSync(context, InternalEventType.TypeName.LICENSE_INVALID,
                    new InvalidLicenseEvent(LicenseVerificationResult.ERROR), sessionId);
        }
    }

    /**
     * Only the first stored serial is checked; with none stored the task reports an invalid
     * license.
     */
    public void verifyStoredLicense() {
        Context context = contextRef.get();
        if (context != null) {
            final List<AppSerialNumbers> serialNumbers = new SQLitDbHelper(context).serialNumber().findAll();
            if (serialNumbers.size() > 0) {
                verifySerialNumber(serialNumbers.get(0).getSerialNumber());
            } else {
                notifyInvalidLicense(context);
            }
        }
    }

    void verifySerialNumber(final String serialNumber) {
        final Context context = contextRef.get();
        // A collected Context or a null serial ends the check as invalid without contacting a
        // server.
        if (context == null || serialNumber == null) {
            notifyInvalidLicense(context);
            return;
        }

        final LicensePatchers licensePatchers = LicensePatchers.getInstance();
        // Only a match value of 1 ends the check here; the black list runs first, so it wins over
        // the white list.
        int allowed = licensePatchers.blackListPatcher().match(serialNumber);
        if (allowed == 1) {
            notifyInvalidLicense(context);
            return;
        }
        allowed = licensePatchers.whiteListPatcher().match(serialNumber);
        if (allowed == 1) {
            // White-listed serials skip the server: a verification expiring one calendar month
            // from now is stored and reported. Calendar clamps the day, so from 31 January the
            // expiry becomes the last day of February.
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            calendar.add(Calendar.MONTH, 1);
            SerialNumberVerification ignored = SerialNumberVerification.ignored(serialNumber, calendar.getTime());
            // saveVerification stores it only when isValid holds and otherwise hands back the same
            // object.
            final SerialNumberVerification verification = saveVerification(ignored);
            if (callback != null) {
                callback.onResult(verification);
            }
            return;
        }

        // Any API version other than V2 goes to the V3 handler.
        ActivationServer server = LicenseConfiguration.isCustomServerEnabled() ? LicenseConfiguration.getCustomServer() : LicenseConfiguration.getDefaultServer();
        AbstractLicenseHandler licenseHandler;
        switch (server.getApiVersion()) {
            case V2:
                licenseHandler = new APIV2LicenseHandler(context, server, serialNumber);
                break;
            default:
                licenseHandler = new APIV3LicenseHandler(context, server, serialNumber);
                break;
        }
        // Returns before the reply arrives; the result reaches the callback asynchronously.
        licenseHandler.start();
    }

    /**
     * Keeps at most one row: existing verifications are deleted before the insert, and the
     * inserted record is returned. Invalid or null input, or a collected Context, returns the
     * argument unchanged.
     */
    private SerialNumberVerification saveVerification(final SerialNumberVerification verification) {
        SerialNumberVerification result = verification;
        if (contextRef != null && contextRef.get() != null &&
                verification != null && verification.isValid()) {
            SerialNumberVerificationDbHelper helper = new SQLitDbHelper(contextRef.get()).serialNumberVerification();
            helper.close();
            helper.deleteAll();
            result = helper.insert(verification);
        }
        return result;
    }
}
