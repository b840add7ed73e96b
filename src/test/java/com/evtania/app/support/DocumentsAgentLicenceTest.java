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

import com.evtania.app.database.helper.SQLitDbHelper;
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
import java.util.Date;
import java.util.List;

/**
 * J24 through the SDK as the app drives it: an agent is created for the activity, serial-number
 * activation asks the licence server, which refuses, and opening a document then takes the
 * licence refusal path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentsAgentLicenceTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The licence server setting points at a port on this machine where nothing answers.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty(LicenseConfiguration.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        System.clearProperty(LicenseConfiguration.SERVER_PROPERTY);
        DocumentsLibrary.getInstance().reset();
    }

    /** Runs main-looper work until the condition holds (network answers arrive on other threads). */
    static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    interface Condition {
        boolean holds();
    }

    @Test
    public void activationIsRefusedAndOpeningTakesTheRefusalPath() throws Exception {
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        final Boolean[] activated = new Boolean[1];
        library.a(activity, Product.OFFICE_ENT, "SN-0001-TEST", "", new DocumentsLibrary.ActivationCallback() {
            @Override
            public void onActivation(boolean active) {
                activated[0] = active;
            }
        });
        assertTrue(waitFor(() -> activated[0] != null));
        assertFalse(activated[0]);
        // The serial is kept, but no verification record makes it valid.
        List<AppSerialNumbers> stored = new SQLitDbHelper(app).serialNumber().findAll();
        assertEquals("SN-0001-TEST", stored.get(0).getSerialNumber());
        assertTrue(new SQLitDbHelper(app).serialNumberVerification().findAll().isEmpty());

        // The agent the app gets for its activity, initialised with the same serial.
        DocumentsCompatAgent agent = library.f(activity).b(Product.OFFICE_ENT, "SN-0001-TEST", "");
        assertSame(agent, library.findAgent(activity));
        assertTrue(agent.isAvailable());
        final Throwable[] openFailure = new Throwable[1];
        agent.c(new LifecycleListenerImpl() {
            @Override
            public void onDocumentOpenFailed(Throwable t) {
                openFailure[0] = t;
            }
        });
        // Its own activation is refused too: the SDK shows the licence input screen.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LicenseInputActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Intent licenceInput = shadowOf(app).getNextStartedActivity();
        InvalidLicenseEvent event = licenceInput.getParcelableExtra("LicenseArgs");
        assertEquals(LicenseVerificationResult.ERROR, event.getResult());

        // Opening a remote Word document as the app does: refused before anything is downloaded.
        agent.a(new WPSWordParametersCallback() {
            @Override
            public WPSWordParameters prepare() {
                WPSWordParameters config = new WPSWordParameters();
                config.d("张三");
                config.c("ReadOnly");
                return config;
            }
        }).b("doc-1", "http://127.0.0.1/doc.docx", "http://127.0.0.1/upload", null, Params.OfficeVersion.LATEST);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(openFailure[0]);
        assertEquals("无效的序列号", openFailure[0].getMessage());
        assertEquals(LicenseVerificationResult.toShortString(LicenseVerificationResult.ERROR), ShadowToast.getTextOfLatestToast());
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse("nothing is downloaded or opened",
                    next.getComponent() != null && next.getComponent().getClassName().contains("FileDownloading"));
        }

        // Releasing the activity removes its agent.
        library.b(activity);
        assertNull(library.findAgent(activity));
    }

    @Test
    public void anExpiredOrForeignVerificationDoesNotCount() {
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().f(activity);
        new SQLitDbHelper(app).serialNumber().insert(new AppSerialNumbers("OFFICE_ENT", "SN-A", ""));
        assertTrue(agent.isLicenseInvalid());
        SQLitDbHelper db = new SQLitDbHelper(app);
        db.serialNumberVerification().close();
        db.serialNumberVerification().insert(verified("SN-B", 86400000L));
        assertTrue("a record of another serial", agent.isLicenseInvalid());
        db.serialNumberVerification().deleteAll();
        db.serialNumberVerification().insert(verified("SN-A", -1000L));
        assertTrue("an expired record", agent.isLicenseInvalid());
    }

    private static SerialNumberVerification verified(String serial, long expiresIn) {
        return new SerialNumberVerification(serial, "1.0", "Example Corp",
                new Date(System.currentTimeMillis() + expiresIn), LicenseVerificationResult.OK, 1, 1,
                OverdueStrategy.NOTIFY, LicenseStatus.UNKNOWN, LicenseType.UNKNOWN, LicenseSource.UNKNOWN,
                ActivationType.UNKNOWN, "", ProductType.UNKNOWN);
    }
}
