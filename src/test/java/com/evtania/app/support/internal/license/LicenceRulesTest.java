package com.evtania.app.support.internal.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.internal.license.vm.LicenseVerificationVM;
import com.evtania.app.support.internal.patcher.LicensePatchers;
import com.evtania.app.vm.SerialNumberVerification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        task.setBroadcastEnabled(false);
        task.setCallback(new LicenseVerificationCallback() {
            @Override
            public void onResult(SerialNumberVerification verification) {
                result[0] = verification;
            }
        });
        task.verifyStoredLicense();
        assertEquals(LicenseVerificationResult.ERROR, result[0].getVerificationResult());
        assertFalse(result[0].isValid());
    }

    @Test
    public void noSerialIsOnTheWhiteList() {
        assertEquals(0, LicensePatchers.getInstance().whiteListPatcher().match("SN-0001-TEST"));
        assertEquals(0, LicensePatchers.getInstance().blackListPatcher().match("SN-0001-TEST"));
    }

    @Test
    public void serverAnswersAreReadByFieldCount() {
        long tomorrow = System.currentTimeMillis() + 86400000L;
        LicenseVerificationVM ok = LicenseVerificationVM.fromServerString("OK,null," + tomorrow + ",5,10,Example Corp");
        SerialNumberVerification verification = ok.toSerialNumberVerification("SN-1");
        assertTrue(verification.isValid());
        assertEquals(10, verification.getFixedValue());
        assertEquals("Example Corp", verification.getVersion());

        assertFalse(LicenseVerificationVM.fromServerString("expired,过期,-1,0,0,Corp")
                .toSerialNumberVerification("SN-1").isValid());
        assertEquals(LicenseVerificationResult.ERROR,
                LicenseVerificationVM.fromServerString("OK,,1").getResult());
        assertNull(LicenseVerificationVM.fromServerString("  "));
    }

    @Test
    public void resultsAreReadByNameOrCode() {
        assertEquals(LicenseVerificationResult.EXPIRED, LicenseVerificationResult.fromValue("expired"));
        assertEquals(LicenseVerificationResult.OK, LicenseVerificationResult.fromValue("1"));
        assertNull(LicenseVerificationResult.fromValue("granted"));
        assertFalse(LicenseVerificationResult.NOT_FOUND.valid());
        assertEquals("授权校验失败", LicenseVerificationResult.toShortString(null));
    }
}
