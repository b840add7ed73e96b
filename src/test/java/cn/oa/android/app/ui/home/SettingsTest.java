package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.v3.R;
import officeserver.OfficeServer;

/** J9 and J10: the settings pages, signature, feedback and about, after a login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SettingsTest extends ScreenTestBase {

    private void type(final Activity a, final int id, final String text) {
        onMain(new Runnable() {
            public void run() {
                ((TextView) a.findViewById(id)).setText(text);
            }
        });
    }

    private String userField(String account, String field) {
        return OfficeServer.store().find("users", "account", account).get(field).getAsString();
    }

    @Test
    public void signatureIsSavedOnTheServer() throws Exception {
        loginAs("zhangsan", "123456");
        SignatureActivity sign = launch(SignatureActivity.class, new Intent("cn.oa.android.app.SignatureAction"));
        type(sign, R.id.etContent, "  ");
        ShadowToast.reset();
        click(sign.getRightView().findViewById(R.id.btnRightText));
        assertEquals(sign.getString(R.string.sign_isEmpty), waitForToast());

        type(sign, R.id.etContent, "今天也要加油");
        ShadowToast.reset();
        click(sign.getRightView().findViewById(R.id.btnRightText));
        assertEquals(sign.getString(R.string.edit_success), waitForToast());
        assertEquals("今天也要加油", userField("zhangsan", "signature"));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loginAs("zhangsan", "123456");
        final FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent("cn.oa.android.app.FeedBackAction"));
        ShadowToast.reset();
        click(feedback.getRightView().findViewById(R.id.btnRightText));
        assertEquals(feedback.getString(R.string.idea_empty), waitForToast());

        type(feedback, R.id.etContent, "希望增加夜间模式");
        click(feedback.getRightView().findViewById(R.id.btnRightText));
        waitFor(new Condition() {
            public boolean met() {
                return feedback.isFinishing();
            }
        });
        String log = OfficeServer.store().rows("logs").get(OfficeServer.store().rows("logs").size() - 1)
                .get("content").getAsString();
        assertTrue(log, log.startsWith("feedback ") && log.endsWith("希望增加夜间模式"));
    }

    @Test
    public void aboutChecksForANewerVersion() throws Exception {
        loginAs("zhangsan", "123456");
        AboutActivity about = launch(AboutActivity.class, new Intent("cn.oa.android.app.AboutAction"));
        ShadowToast.reset();
        click(about.findViewById(R.id.layCheckUpdate));
        assertEquals(about.getString(R.string.latest_version), waitForToast());

        // a newer version on the server: its upgrade page opens
        OfficeServer.store().object("version").addProperty("version", "99.0");
        click(about.findViewById(R.id.layCheckUpdate));
        Intent page = nextStarted(about);
        assertEquals("cn.oa.android.app.AuthenticationTipsAction", page.getAction());
        assertTrue(page.getStringExtra("url").contains("html/sys/page/upgrade"));
    }

    @Test
    public void pushClickShowsTheMessage() throws Exception {
        Intent intent = loginAs("zhangsan", "123456");
        intent.putExtra("tpush_clicked_title", "通知");
        intent.putExtra("tpush_clicked_content", "<p>明天上午<b>九点</b>开会</p>");
        MainActivity main = launch(MainActivity.class, intent);
        Intent detail = nextStarted(main);
        assertEquals("cn.oa.android.app.SystemMessageDetailAction", detail.getAction());
        SystemMessageDetailActivity page = launch(SystemMessageDetailActivity.class, detail);
        assertEquals("明天上午九点开会", ((TextView) page.findViewById(R.id.content)).getText().toString().trim());
    }
}
