/*
 * Walks the password screens: phone number to SMS code to new password, resending the code after
 * the countdown, finding a password by phone, and changing it with the old one. The helpers read
 * the SMS code and stored password straight from OfficeServer's store. This lets each test type
 * both a wrong and a right code, and confirm that the server kept the new password.
 * ShadowToast.reset before each click makes waitForToast return the toast caused by that click,
 * not an earlier one.
 */
package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.ui.home.InitPasswordActivity;
import cn.oa.android.app.ui.home.MobileVerificationActivity;
import cn.oa.android.app.ui.home.PasswordActivity;
import cn.oa.android.app.ui.home.VerificationSmsActivity;
import cn.oa.android.app.v3.R;
import officeserver.OfficeServer;

/** Passwords found again by phone or mail, reset after the SMS code, and changed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PasswordsTest extends ScreenTestBase {

    /**
     * EditText extends TextView, so this cast works for the input fields; setText runs on the main
     * thread through onMain.
     */
    private void type(final Activity a, final int id, final String text) {
        onMain(new Runnable() {
            public void run() {
                ((TextView) a.findViewById(id)).setText(text);
            }
        });
    }

    /**
     * Reads the code stored under the user's puserid in smscodes, the code the screens must be
     * given.
     */
    private String codeSentTo(String puserid) {
        return OfficeServer.store().find("smscodes", "puserid", puserid).get("code").getAsString();
    }

    /**
     * The stored password is compared with the plain text the test typed.
     */
    private String passwordOf(String account) {
        return OfficeServer.store().find("users", "account", account).get("password").getAsString();
    }

    /**
     * Clears recorded toasts first, so only one shown after this call is returned.
     */
    private String toast() throws InterruptedException {
        ShadowToast.reset();
        return waitForToast();
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSmsCode() throws Exception {
        MobileVerificationActivity mobile = launch(MobileVerificationActivity.class, new Intent("cn.oa.android.app.MobileVerificationAction"));
        type(mobile, R.id.etMobildeNumber, "13800000002");
        click(mobile.findViewById(R.id.layNextStep));
        Intent sms = nextStarted(mobile);
        assertEquals("cn.oa.android.app.VerificationSmsAction", sms.getAction());
        String puserid = sms.getStringExtra("puserid");
        // Phone 13800000002 belongs to puserid 20002.
        assertEquals("20002", puserid);

        VerificationSmsActivity verify = launch(VerificationSmsActivity.class, sms);
        // Picks whichever of "0000" and "1111" differs from the stored code, so the entry is wrong
        // for any code; a stored "0000" makes it type "1111".
        type(verify, R.id.pswView, codeSentTo(puserid).equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        click(verify.findViewById(R.id.layNextStep));
        assertEquals(verify.getString(R.string.wrong_sms), waitForToast());

        type(verify, R.id.pswView, codeSentTo(puserid));
        click(verify.findViewById(R.id.layNextStep));
        Intent init = nextStarted(verify);
        assertEquals("cn.oa.android.app.InitPasswordAction", init.getAction());

        InitPasswordActivity setPassword = launch(InitPasswordActivity.class, init);
        type(setPassword, R.id.etFirstPassWord, "abc123");
        type(setPassword, R.id.etSecondPassWord, "abc124");
        ShadowToast.reset();
        click(setPassword.findViewById(R.id.layComfirm));
        // The two entries differ only in their last character ("abc123" and "abc124"), which gives
        // the mismatch message.
        assertEquals(setPassword.getString(R.string.please_check_pwd), waitForToast());

        type(setPassword, R.id.etSecondPassWord, "abc123");
        click(setPassword.findViewById(R.id.layComfirm));
        // The reset flow ends on LoginActivity, checked by component class name because no action
        // is compared.
        assertEquals(LoginActivity.class.getName(), nextStarted(setPassword).getComponent().getClassName());
        // puserid 20002 is lisi, whose stored password is now the one typed twice.
        assertEquals("abc123", passwordOf("lisi"));
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() throws Exception {
        MobileVerificationActivity mobile = launch(MobileVerificationActivity.class, new Intent("cn.oa.android.app.MobileVerificationAction"));
        type(mobile, R.id.etMobildeNumber, "13800000002");
        click(mobile.findViewById(R.id.layNextStep));
        final VerificationSmsActivity verify = launch(VerificationSmsActivity.class, nextStarted(mobile));
        // The first smsid is kept so that a resend can be recognised by a changed id.
        final String firstSms = OfficeServer.store().find("smscodes", "puserid", "20002").get("smsid").getAsString();

        // no code came: the minute runs out and the user taps resend
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Lets posted UI updates finish before the resend label is read.
        instrumentation.waitForIdleSync();
        assertEquals(verify.getString(R.string.resend_sms), ((TextView) verify.findViewById(R.id.tvResendSms)).getText().toString());
        click(verify.findViewById(R.id.tvResendSms));
        waitFor(new Condition() {
            public boolean met() {
                JsonObject sms = OfficeServer.store().find("smscodes", "puserid", "20002");
                // The record may be missing while the wait runs, hence the null check before
                // reading smsid.
                return sms != null && !firstSms.equals(sms.get("smsid").getAsString());
            }
        });
    }

    @Test
    public void passwordFoundByPhoneChecksTheCodeSent() throws Exception {
        FindPasswordActivity find = launch(FindPasswordActivity.class,
                new Intent("cn.oa.android.app.FindPasswordAction").putExtra("type", 1));
        type(find, R.id.phoneEditText, "13800000003");
        click(find.findViewById(R.id.get_verification_btn));
        Intent modify = nextStarted(find);
        assertEquals("cn.oa.android.app.ModifyPasswordAction", modify.getAction());

        final ModifyPasswordActivity page = launch(ModifyPasswordActivity.class, modify);
        // puserid 20003 is wangwu, whose password is checked at the end.
        String code = codeSentTo("20003");
        // the server checks the code typed
        type(page, R.id.input_verification_et, code.equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        click(page.findViewById(R.id.phone_next_btn));
        assertEquals(page.getString(R.string.verificationFail), waitForToast());

        type(page, R.id.input_verification_et, code);
        click(page.findViewById(R.id.phone_next_btn));
        // The new-password section becomes visible only after the right code is accepted.
        waitFor(new Condition() {
            public boolean met() {
                return page.findViewById(R.id.new_password_lay).getVisibility() == View.VISIBLE;
            }
        });
        type(page, R.id.passwordEditText, "wangwu88");
        type(page, R.id.repasswordEditText, "wangwu88");
        click(page.findViewById(R.id.modification_btn));
        waitFor(new Condition() {
            public boolean met() {
                return page.isFinishing();
            }
        });
        // The screen finishes with RESULT_OK once the new password is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("wangwu88", passwordOf("wangwu"));
    }

    @Test
    public void changingThePasswordChecksTheOldOne() throws Exception {
        loginAs("zhangsan", "123456");
        PasswordActivity change = launch(PasswordActivity.class, new Intent("cn.oa.android.app.PasswordAction"));
        type(change, R.id.etOldPwd, "111111");
        // "abc" is under six characters, so the minimum-length message shows even though the old
        // password is also wrong; length is checked first.
        type(change, R.id.etNewPwd, "abc");
        type(change, R.id.etRepeatPwd, "abc");
        ShadowToast.reset();
        click(change.findViewById(R.id.btnSubmit));
        assertEquals(change.getString(R.string.pwd_min6), waitForToast());

        type(change, R.id.etNewPwd, "zhang2024");
        type(change, R.id.etRepeatPwd, "zhang2024");
        ShadowToast.reset();
        click(change.findViewById(R.id.btnSubmit));
        // With a valid new password, the wrong old one gets the server's message.
        assertEquals("原密码错误", waitForToast());

        type(change, R.id.etOldPwd, "123456");
        ShadowToast.reset();
        click(change.findViewById(R.id.btnSubmit));
        assertEquals(change.getString(R.string.edit_success), waitForToast());
        // The success toast comes before the screen finishes, and the store already holds the new
        // password.
        assertEquals("zhang2024", passwordOf("zhangsan"));
        waitFor(new Condition() {
            public boolean met() {
                return change.isFinishing();
            }
        });
    }
}
