package cn.oa.android.app.component.createform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import officeserver.OfficeServer;

/** J11: a record made in the form that the server gives, filled in and saved; required fields checked. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CreateFormActivityTest extends ComponentTestBase {

    private CreateFormActivity open(long formid, long moduleid) throws InterruptedException {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.createform.ui.CreateFormAction");
        intent.putExtra("formid", formid);
        intent.putExtra("moduleid", moduleid);
        final CreateFormActivity form = launch(CreateFormActivity.class, intent);
        waitFor(new Condition() {
            public boolean met() {
                return page(form) != null && page(form).findViewByKey("title") != null;
            }
        });
        return form;
    }

    private static AppEditFormFragment page(CreateFormActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppEditFormFragment && f.getView() != null) {
                return (AppEditFormFragment) f;
            }
        }
        return null;
    }

    private void type(final CreateFormActivity form, final String key, final String text) {
        onMain(new Runnable() {
            public void run() {
                ((EditText) page(form).findViewByKey(key)).setText(text);
            }
        });
    }

    @Test
    public void filledFormIsSavedAndTheServerKeepsTheRecord() throws Exception {
        // a form of the meeting module without a workflow
        OfficeServer.store().insert("forms", "formid", new JsonParser().parse("{\"formid\":60009,\"moduleid\":2017,"
                + "\"name\":\"会议纪要\",\"wfversionid\":\"\",\"titlefield\":\"title\",\"fields\":["
                + "{\"key\":\"title\",\"label\":\"标题\",\"type\":\"input\",\"required\":1},"
                + "{\"key\":\"content\",\"label\":\"内容\",\"type\":\"textarea\",\"required\":0}]}").getAsJsonObject());
        final CreateFormActivity form = open(60009, 2017);
        assertEquals("会议纪要", form.getTitleText());
        type(form, "title", "周会纪要");
        type(form, "content", "本周完成接口联调");
        click(form.getSaveButton());
        waitFor(new Condition() {
            public boolean met() {
                return form.isFinishing();
            }
        });
        assertEquals("提交成功", waitForToast());
        JsonObject rec = OfficeServer.store().find("records", "title", "周会纪要");
        assertNotNull(rec);
        assertEquals(60009, rec.get("formid").getAsLong());
        assertEquals(30001, rec.get("userid").getAsLong());
        assertEquals("本周完成接口联调", rec.getAsJsonObject("data").get("content").getAsString());
    }

    @Test
    public void emptyRequiredFieldShowsItsMessageAndNothingIsSent() throws Exception {
        CreateFormActivity form = open(60001, 2002);
        type(form, "reason", "家中有事");
        click(form.getSaveButton());
        assertEquals("标题不能为空", waitForToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf((Application) app).getNextStartedActivity());
    }

    @Test
    public void formWithAWorkflowGoesOnToTheWorkflowsSubmitScreen() throws Exception {
        CreateFormActivity form = open(60001, 2002);
        type(form, "title", "年假申请");
        type(form, "reason", "回家探亲");
        click(form.getSaveButton());
        Intent next = nextStarted();
        assertEquals("cn.oa.android.app.component.process.TransactionAction", next.getAction());
        assertEquals("70001", next.getStringExtra("flowID"));
        assertEquals(60001, next.getLongExtra("formID", 0));
    }

    @Test
    public void unknownFormShowsTheServersMessage() throws Exception {
        signIn();
        Intent intent = new Intent();
        intent.putExtra("formid", 1L);
        CreateFormActivity form = launch(CreateFormActivity.class, intent);
        assertEquals("表单不存在", waitForToast());
        assertFalse(form.getSaveButton().isEnabled());
    }
}
