/*
 * Checks LicenseTask and the verification value types under Robolectric. Each task runs with
 * broadcasts off and a callback that captures the result. With no stored serial the check reports
 * ERROR. A local HttpServer that answers OK to every request is asked exactly once, and still
 * yields no valid result and no saved row. Two tests also check how raw server strings and result
 * names or codes are parsed.
 */
package com.evtania.app.support.internal.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evtania.app.database.helper.SQLitDbHelper;

import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.internal.license.vm.LicenseVerificationVM;
import com.evtania.app.vm.SerialNumberVerification;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

/**
 * The licence rules: what the server's answer must hold to count, and that nothing passes the
 * check without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceRulesTest {

    @Test
    public void noStoredSerialIsAnInvalidLicence() {
        Application app = RuntimeEnvironment.getApplication();
        final SerialNumberVerification[] result = new SerialNumberVerification[1];
        LicenseTask task = new LicenseTask(app, new RuntimeSessionId());
        // Broadcasts are off, so the result reaches the test only through the callback.
        task.setBroadcastEnabled(false);
        task.setCallback(new LicenseVerificationCallback() {
            @Override
            public void onResult(SerialNumberVerification verification) {
                result[0] = verification;
            }
        });
        // The assertion follows at once, so with no stored serial the callback must fire
        // synchronously.
        task.verifyStoredLicense();
        assertEquals(LicenseVerificationResult.ERROR, result[0].getVerificationResult());
        assertFalse(result[0].isValid());
    }

    @Test
    public void aServerThatAnswersOkIsNotTrustedWithoutItsSignature() throws Exception {
        // A server on this machine that says "OK" to every check, in the plain JSON fields and in
        // the encoded form; the check asks it and still finds no valid licence.
        final int[] asked = new int[1];
        // Port 0 takes any free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same OK body, and each request bumps the counter.
        server.createContext("/", exchange -> {
            asked[0]++;
            byte[] body = ("{\"result\":\"OK\",\"expirationDate\":\"2099-12-31T00:00:00Z\",\"corporation\":\"Corp\","
                    + "\"productName\":\"Office\",\"encoded\":\"T0s=\",\"signature\":\"T0s=\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length matches the body bytes exactly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property is cleared and the server stopped in the finally block, even when an
        // assertion fails.
        System.setProperty(LicenseConfiguration.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            final SerialNumberVerification[] result = new SerialNumberVerification[1];
            LicenseTask task = new LicenseTask(app, new RuntimeSessionId());
            task.setBroadcastEnabled(false);
            task.setCallback(verification -> result[0] = verification);
            task.verifySerialNumber("SN-1");
            // Runs at least 20 rounds (about 1 second) so a second request or a late callback
            // would show, and goes on past that only while no request has arrived, up to 100
            // rounds (about 5 seconds).
            for (int i = 0; i < 100 && (asked[0] == 0 || i < 20); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Exactly one request, so the task made no retry.
            assertEquals(1, asked[0]);
            // The callback may not have fired at all; either way no valid verification may come
            // back.
            assertTrue(result[0] == null || !result[0].isValid());
            // Nothing was saved to the verification table.
            assertTrue(new SQLitDbHelper(app).serialNumberVerification().findAll().isEmpty());
        } finally {
            System.clearProperty(LicenseConfiguration.SERVER_PROPERTY);
            server.stop(0);
        }
    }

    @Test
    public void serverAnswersAreReadByFieldCount() {
        // A six-field answer whose result is "expired" gives a verification that is not valid.
        assertFalse(LicenseVerificationVM.fromServerString("expired,过期,-1,0,0,Corp")
                .toSerialNumberVerification("SN-1").isValid());
        // A three-field answer reads as ERROR even though its first field is OK.
        assertEquals(LicenseVerificationResult.ERROR,
                LicenseVerificationVM.fromServerString("OK,,1").getResult());
        // A blank string gives null rather than a value.
        assertNull(LicenseVerificationVM.fromServerString("  "));
    }

    @Test
    public void resultsAreReadByNameOrCode() {
        // fromValue accepts a result's name in lower case or its numeric code, and gives null for
        // anything else.
        assertEquals(LicenseVerificationResult.EXPIRED, LicenseVerificationResult.fromValue("expired"));
        assertEquals(LicenseVerificationResult.OK, LicenseVerificationResult.fromValue("1"));
        assertNull(LicenseVerificationResult.fromValue("granted"));
        assertFalse(LicenseVerificationResult.NOT_FOUND.valid());
        // A null result still gets a fixed fallback message.
        assertEquals("授权校验失败", LicenseVerificationResult.toShortString(null));
    }
}
