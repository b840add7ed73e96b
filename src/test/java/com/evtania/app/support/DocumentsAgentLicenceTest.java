/*
 * Drives the documents SDK the way the app does, under Robolectric, with the licence server
 * property pointed at a local port where nothing listens, so licence requests get no answer. The
 * test object subscribes to the app event bus and gathers each DocumentEvent, and waitFor polls
 * the main looper until a condition holds. The tests cover four cases: the manager's open path
 * ends in event CODE_5102 with the serial stored but unverified and no agent made; an initialised
 * agent starts LicenseInputActivity and fails its open call; a stored verification for another
 * serial or with a past expiry is still an invalid licence; and Word parameter restrictions reach
 * the agent. tearDown undoes setUp and clears the manager and library singletons so no state
 * carries into the next test.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.oa.android.app.component.types.event.DocumentEvent;
import cn.oa.android.app.component.util.DocumentsCompatAgentManager;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.host.ShadowFireLooper;
import cn.oa.android.support.app.AppContextBase;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.LicenseConfiguration;
import com.evtania.app.support.internal.license.LicenseInputActivity;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.vm.ActivationType;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.LicenseSource;
import com.evtania.app.vm.LicenseStatus;
import com.evtania.app.vm.LicenseType;
import com.evtania.app.vm.OverdueStrategy;
import com.evtania.app.vm.ProductType;
import com.evtania.app.vm.SerialNumberVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The documents job through the SDK as the app drives it: DocumentsCompatAgentManager asks the SDK to activate the
 * serial number the office server gave, the licence server refuses it and the app gets its refusal
 * event; an agent initialised with that serial shows the licence screen and refuses to open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFireLooper.class)
public class DocumentsAgentLicenceTest {
    private Application app;
    private Activity activity;
    /**
     * Filled only by onEvent, in arrival order; tests read the first entry as the event the open
     * path produced.
     */
    private final List<DocumentEvent> received = new ArrayList<>();

    /**
     * Reached through the event bus once setUp has registered this object; it must stay public for
     * the bus to deliver to it.
     */
    public void onEvent(DocumentEvent event) {
        received.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the SDK gets a running
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The licence server setting points at a port on this machine where nothing answers.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        // Closing the socket before the property is set leaves the port unbound, so connections to
        // it are refused; the port is only likely to stay free, not reserved.
        socket.close();
        System.setProperty(LicenseConfiguration.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        // Registered last, after the property is in place, so any event the test triggers reaches
        // onEvent.
        AppContextBase.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first stops late events from a previous test landing in the list of the
        // next one.
        AppContextBase.getInstance().getEventBus().unregister(this);
        System.clearProperty(LicenseConfiguration.SERVER_PROPERTY);
        // Destroying the manager's state and resetting the library clears the static agent and the
        // cached agents, which the assertNull checks on the agent depend on.
        DocumentsCompatAgentManager.destroy(activity);
        DocumentsLibrary.getInstance().reset();
    }

    /** Runs main-looper work until the condition holds (network answers arrive on other threads). */
    static boolean waitFor(Condition condition) throws InterruptedException {
        // At most 200 rounds with a 50 ms sleep, about 10 seconds. Each round idles the main
        // looper so callbacks posted from network threads run before the check, and a timeout
        // returns false so the caller's assertTrue fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * One-method interface so tests can pass a lambda to waitFor.
     */
    interface Condition {
        boolean holds();
    }

    @Test
    public void openingADocumentIsRefusedByTheLicenceServer() throws Exception {
        // The value stored under this preference key before the open call is the same serial found
        // later in the serial table.
        SharedPreferencesUtils.setParam(activity, "oa_ntko_code", "NTKO-2024-0001");

        DocumentsCompatAgentManager.openDocument(activity, "doc-7", "http://127.0.0.1/doc/7.docx",
                "http://127.0.0.1/upload/7", "会议纪要.docx", "{\"username\":\"张三\"}");

        // Waits for at least one event; only the first is checked.
        assertTrue(waitFor(() -> !received.isEmpty()));
        assertEquals(DocumentEvent.CODE_5102, received.get(0).what);
        // The serial was activated against the server and stays unverified; no agent was made.
        assertEquals("NTKO-2024-0001", new SQLitDbHelper(activity).serialNumber().findAll().get(0).getSerialNumber());
        assertTrue(new SQLitDbHelper(activity).serialNumberVerification().findAll().isEmpty());
        assertNull(DocumentsCompatAgentManager.agent);

        // The licence query the app makes finds no licence for that code.
        final boolean[] notFound = new boolean[1];
        // The assertion right after this call needs the callback to have run before queryLicense
        // returns, since nothing waits in between.
        DocumentsLibrary.getInstance().queryLicense(activity, "NTKO-2024-0001", new DocumentsLibrary.LicenseCallback() {
            @Override
            public void onLicenseRetrieved(String v, String l, int f, int x, Date e) {
            }

            @Override
            public void onLicenseNotValid(String reason) {
            }

            @Override
            public void onLicenseNotFound() {
                notFound[0] = true;
            }
        });
        assertTrue(notFound[0]);
    }

    @Test
    public void anAgentWithARefusedSerialShowsTheLicenceScreenAndOpensNothing() throws Exception {
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        // The agent the app gets for its activity, initialised with the same serial.
        DocumentsCompatAgent agent = library.obtainAgent(activity).initWithSerialNumbers(Product.OFFICE_ENT, "SN-0001-TEST", "");
        // Shows findAgent returns the very instance obtainAgent handed out for this activity.
        assertSame(agent, library.findAgent(activity));
        // The agent reports itself available right after init, before the refused activation is
        // seen.
        assertTrue(agent.isAvailable());
        final Throwable[] openFailure = new Throwable[1];
        agent.addLifecycleListener(new LifecycleListenerImpl() {
            @Override
            public void onDocumentOpenFailed(Throwable t) {
                openFailure[0] = t;
            }
        });
        // Its own activation is refused too: the SDK shows the licence input screen.
        assertTrue(waitFor(() -> {
            // peek leaves the intent queued, so each polling round looks at it again until it is
            // the licence screen.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LicenseInputActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // getNext removes the licence intent, so the drain loop below does not see it.
        Intent licenceInput = shadowOf(app).getNextStartedActivity();
        // The refusal travels to the licence screen as a parcelable InvalidLicenseEvent under the
        // "LicenseArgs" extra.
        InvalidLicenseEvent event = licenceInput.getParcelableExtra("LicenseArgs");
        assertEquals(LicenseVerificationResult.ERROR, event.getResult());

        // Opening a remote Word document as the app does: refused before anything is downloaded.
        agent.wordService(new WPSWordParametersCallback() {
            @Override
            public WPSWordParameters prepare() {
                WPSWordParameters config = new WPSWordParameters();
                config.setWatermark("张三");
                config.setMode("ReadOnly");
                return config;
            }
        }).exportAs("doc-1", "http://127.0.0.1/doc.docx", "http://127.0.0.1/upload", null, Params.OfficeVersion.LATEST);
        // A single idle is enough here, so the failure callback must already be posted to the main
        // looper when exportAs returns.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(openFailure[0]);
        assertEquals("无效的序列号", openFailure[0].getMessage());
        // The toast text is the short form of ERROR, the same result the licence screen carried.
        assertEquals(LicenseVerificationResult.toShortString(LicenseVerificationResult.ERROR), ShadowToast.getTextOfLatestToast());
        Intent next;
        // Drains every remaining started activity; none may be a component whose class name
        // contains FileDownloading.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse("nothing is downloaded or opened",
                    next.getComponent() != null && next.getComponent().getClassName().contains("FileDownloading"));
        }

        // Releasing the activity removes its agent.
        library.destroyInstance(activity);
        // destroyInstance drops the agent, so a later lookup for the same activity finds nothing.
        assertNull(library.findAgent(activity));
    }

    @Test
    public void anExpiredOrForeignVerificationDoesNotCount() {
        // Obtained without initWithSerialNumbers, so its licence state comes only from the
        // database rows written below.
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().obtainAgent(activity);
        // With a stored serial SN-A and no verification row, the licence is invalid.
        new SQLitDbHelper(app).serialNumber().insert(new AppSerialNumbers("OFFICE_ENT", "SN-A", ""));
        assertTrue(agent.isLicenseInvalid());
        SQLitDbHelper db = new SQLitDbHelper(app);
        db.serialNumberVerification().close();
        // This row expires one day ahead (86400000 ms) but names SN-B, so it does not count for
        // SN-A.
        db.serialNumberVerification().insert(verified("SN-B", 86400000L));
        assertTrue("a record of another serial", agent.isLicenseInvalid());
        // Clearing the table leaves the SN-A row below as the only verification the agent can
        // find.
        db.serialNumberVerification().deleteAll();
        // The serial matches this time, but the expiry lies 1000 ms in the past.
        db.serialNumberVerification().insert(verified("SN-A", -1000L));
        assertTrue("an expired record", agent.isLicenseInvalid());
    }

    /**
     * Builds a verification whose result is OK and whose expiry is now plus expiresIn
     * milliseconds; a negative expiresIn gives a past date.
     */
    private static SerialNumberVerification verified(String serial, long expiresIn) {
        return new SerialNumberVerification(serial, "1.0", "Example Corp",
                new Date(System.currentTimeMillis() + expiresIn), LicenseVerificationResult.OK, 1, 1,
                OverdueStrategy.NOTIFY, LicenseStatus.UNKNOWN, LicenseType.UNKNOWN, LicenseSource.UNKNOWN,
                ActivationType.UNKNOWN, "", ProductType.UNKNOWN);
    }

    @Test
    public void theWordParametersRestrictionsReachTheAgent() {
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().obtainAgent(activity);
        final WPSWordParameters config = new WPSWordParameters();
        // One disallowed action and one hidden menu are set; every other entry keeps its default.
        config.getDisallowedActionList().setItem(WPSDisallowedActionList.NamedMenuItem.AT_PRINT, true);
        config.getMenuBarViewHiddenList().set(WPSMenuBarViewHiddenList.Names.SHARE_MENU, true);
        // The lambda hands back the prepared config as the parameters callback.
        agent.wordService(() -> config).exportAs("doc-1", "http://127.0.0.1/doc.docx", "http://127.0.0.1/upload",
                null, Params.OfficeVersion.LATEST);
        // Idling runs whatever exportAs posted, so the agent holds the parameters before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WPSDisallowedActionList disallowed = agent.getDisallowedActions();
        // Print was set and reads true; save was never set and stays false.
        assertTrue(disallowed.print);
        assertFalse(disallowed.save);
        // Only the share menu was hidden; the file menu stays visible.
        assertTrue(agent.getMenuBarHiddenList().get(WPSMenuBarViewHiddenList.Names.SHARE_MENU));
        assertFalse(agent.getMenuBarHiddenList().get(WPSMenuBarViewHiddenList.Names.FILE_MENU));
    }
}
