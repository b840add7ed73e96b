/*
 * Logs in, writes a new PKCS#12 file for the account under the certificate folder with a known
 * password, and then submits the password-change screen twice. The first submit uses a wrong old
 * password and expects a failure toast, with the file still refusing the new password. The second
 * uses the right old password and expects the success toast, a file that opens with the new
 * password, and the certificate login being started. The file must exist before either submit, and
 * it is deleted after the test because every test of the run shares the folder.
 */
package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import cn.com.dorreDex.DorreDex;
import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;

/** The password of the account's certificate file (PKCS#12) is changed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CertificatePasswordTest extends ScreenTestBase {

    /**
     * Sets the text on the main thread and waits until the main thread is idle, so the screen's
     * listeners have run before the next step.
     */
    private void type(final Activity a, final int id, final String text) {
        onMain(new Runnable() {
            public void run() {
                ((TextView) a.findViewById(id)).setText(text);
            }
        });
    }

    /** The account's certificate file under the certificate folder, with the password. */
    private void certificateFile(String account, String password) throws Exception {
        // The key pair and a self-signed certificate are made for each run, so no key material is
        // kept with the test.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Subject and issuer are both "CN=" plus the account, with serial 1. It is valid from one
        // minute before now to 86400000 ms (24 h) after, so it is current while the test runs.
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new X509v3CertificateBuilder(
                new X500Name("CN=" + account), BigInteger.ONE, new Date(System.currentTimeMillis() - 60000L),
                new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=" + account),
                SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        // The folder may not exist yet on a fresh run; the result of mkdirs is ignored because an
        // existing folder is fine too.
        new File(Tools.CER_DIR).mkdirs();
        // The file is named after the account, e.g. "zhangsan.pfx", which is the name that
        // verifyPwd and the removal after the test use.
        FileOutputStream out = new FileOutputStream(new File(Tools.CER_DIR, account + ".pfx"));
        out.write(DorreDex.generatePfxEncoded(pair.getPrivate(), cert, password));
        out.close();
    }

    /** The certificate folder is a static path, the same for all tests of a run: the file goes with this one. */
    @After
    public void removeCertificateFile() {
        // Only zhangsan's file is removed, matching the single account this class writes; a
        // missing file just makes delete return false.
        new File(Tools.CER_DIR, "zhangsan.pfx").delete();
    }

    @Test
    public void certificatePasswordIsChanged() throws Exception {
        // The login must finish (the main screen's intent is started) before the certificate
        // screen is opened for that account.
        loginAs("zhangsan", "123456");
        certificateFile("zhangsan", "111111");
        CertificatePasswordActivity page = launch(CertificatePasswordActivity.class,
                new Intent("cn.oa.android.app.ui.home.CertificatePasswordAction"));
        // "222222" differs from the file's "111111", so this submit takes the failure path.
        type(page, R.id.etOldPwd, "222222");
        type(page, R.id.etNewPwd, "abc123");
        type(page, R.id.etRepeatPwd, "abc123");
        // Toasts from the login are cleared, so waitForToast only sees what this submit shows.
        ShadowToast.reset();
        click(page.findViewById(R.id.btnSubmit));
        // a wrong password does not open the file
        assertTrue(waitForToast().contains("解析pfx证书失败"));
        // The failed attempt must leave the file under its old password, so the new password still
        // does not open it.
        assertFalse(new DorreDex().verifyPwd(Tools.CER_DIR, "zhangsan.pfx", "abc123"));

        // Only the old password is corrected; the new and repeat fields keep "abc123" from before.
        type(page, R.id.etOldPwd, "111111");
        // Without this reset the failure toast would still be the latest, and waitForToast would
        // return it at once.
        ShadowToast.reset();
        click(page.findViewById(R.id.btnSubmit));
        assertEquals(page.getString(R.string.change_certificate_success), waitForToast());
        assertTrue(new DorreDex().verifyPwd(Tools.CER_DIR, "zhangsan.pfx", "abc123"));
        // with the file there, the certificate login opens
        assertEquals("cn.oa.android.app.ui.user.CertificateLoginAction", nextStarted(page).getAction());
    }
}
