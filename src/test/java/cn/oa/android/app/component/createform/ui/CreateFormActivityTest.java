/*
 * Drives CreateFormActivity against the OfficeServer store. Each test seeds or reuses a form,
 * opens it, fills fields on the main thread and presses save, then checks the toast, the stored
 * record or the next started activity. open() signs in, builds the CreateFormAction intent and
 * holds through waitFor until an AppEditFormFragment with a view shows the field of the given key,
 * so later page() lookups find a ready fragment. Dialog tests press startLay, take the latest
 * dialog from ShadowDialog and confirm it through tvConfirm or btnConfirm.
 */
package cn.oa.android.app.component.createform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectcategory.ui.MeetingPlaceActivity;
import cn.oa.android.app.component.view.WebOrEditView;
import cn.oa.android.support.app.model.ColleagueModel;
import officeserver.OfficeServer;

/** A record made in the form that the server gives, filled in and saved; required fields checked. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CreateFormActivityTest extends ComponentTestBase {

    /**
     * Opens a new record with objid 0, so no objid extra is sent, and waits on the title field.
     */
    private CreateFormActivity open(long formid, long moduleid) throws InterruptedException {
        return open(formid, moduleid, 0, "title");
    }

    /** Opens the form, with the saved record objid if not 0, and waits for the field of the key. */
    private CreateFormActivity open(long formid, long moduleid, long objid, final String key) throws InterruptedException {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.createform.ui.CreateFormAction");
        intent.putExtra("formid", formid);
        intent.putExtra("moduleid", moduleid);
        // An objid of 0 means a new record, so the extra is left out rather than sent as 0.
        if (objid != 0) {
            intent.putExtra("objid", objid);
        }
        final CreateFormActivity form = launch(CreateFormActivity.class, intent);
        // The fragment is looked up again on every check, because it may have no view yet when
        // launch returns.
        waitFor(new Condition() {
            public boolean met() {
                return page(form) != null && page(form).findViewByKey(key) != null;
            }
        });
        return form;
    }

    /**
     * Returns the first AppEditFormFragment that has a view, or null; a fragment without a view is
     * skipped.
     */
    private static AppEditFormFragment page(CreateFormActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppEditFormFragment && f.getView() != null) {
                return (AppEditFormFragment) f;
            }
        }
        return null;
    }

    private void type(final CreateFormActivity form, final String key, final String text) {
        // The text is set through onMain, and the key's view is cast to EditText, so this helper
        // only fits text inputs.
        onMain(new Runnable() {
            public void run() {
                ((EditText) page(form).findViewByKey(key)).setText(text);
            }
        });
    }

    /**
     * The inserted form has an empty wfversionid, and saving is expected to finish the activity,
     * unlike form 60002 below, which goes on to a workflow screen.
     */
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
        // 30001 is the userid the saved record must carry; content is read from the record's
        // nested data object, not its top level.
        assertEquals(30001, rec.get("userid").getAsLong());
        assertEquals("本周完成接口联调", rec.getAsJsonObject("data").get("content").getAsString());
    }

    @Test
    public void emptyRequiredFieldShowsItsMessageAndNothingIsSent() throws Exception {
        // Only reason is filled and title is left empty, so the save should stop on the required
        // title.
        CreateFormActivity form = open(60001, 2002);
        type(form, "reason", "家中有事");
        click(form.getSaveButton());
        assertEquals("标题不能为空", waitForToast());
        assertFalse(form.isFinishing());
        // No activity was started, so the failed check ended the save there.
        assertNull(shadowOf((Application) app).getNextStartedActivity());
    }

    @Test
    public void formWithAWorkflowGoesOnToTheWorkflowsSubmitScreen() throws Exception {
        // Saving form 60002 is expected to start TransactionAction, with flowID passed as a string
        // and formID as a long.
        CreateFormActivity form = open(60002, 2002);
        type(form, "title", "出差报销");
        type(form, "amount", "320");
        click(form.getSaveButton());
        Intent next = nextStarted();
        assertEquals("cn.oa.android.app.component.process.TransactionAction", next.getAction());
        assertEquals("70002", next.getStringExtra("flowID"));
        assertEquals(60002, next.getLongExtra("formID", 0));
    }

    @Test
    public void unknownFormShowsTheServersMessage() throws Exception {
        signIn();
        // This intent has no action and a formid with no stored form; the server's message must
        // come as a toast and the save button must stay disabled.
        Intent intent = new Intent();
        intent.putExtra("formid", 1L);
        CreateFormActivity form = launch(CreateFormActivity.class, intent);
        assertEquals("表单不存在", waitForToast());
        assertFalse(form.getSaveButton().isEnabled());
    }

    /** The meeting form's start time from the time dialog, then its place from the places free at that time. */
    @Test
    public void meetingTimeAndPlaceArePickedAndKept() throws Exception {
        final CreateFormActivity form = open(60003, 2017);
        click(page(form).findViewByParentKey("datetime").findViewById(R.id.startLay));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Confirming without turning the pickers keeps the time the dialog opened with, so only
        // the value's format is checked.
        click(dialog.findViewById(R.id.tvConfirm));
        String time = page(form).getField("step1", "datetime").getValue();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // the picked time opens the dialog again
        click(page(form).findViewByParentKey("datetime").findViewById(R.id.startLay));
        // The second press must build a new, showing dialog instead of reusing the first; its
        // confirmed time is compared with later values.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));

        click(page(form).findViewByKey("venueid"));
        Intent pick = nextStarted();
        assertEquals("cn.oa.android.app.component.selectcategory.ui.MeetingPlaceAction", pick.getAction());
        // The place picker receives the chosen time as meet_time and lists places by their state
        // at that time.
        assertEquals(time, pick.getStringExtra("meet_time"));
        // A copy of the intent is launched, so pick stays intact as the request handed to
        // receiveResult below.
        final MeetingPlaceActivity places = launch(MeetingPlaceActivity.class, new Intent(pick));
        final ListView list = (ListView) places.findViewById(R.id.listView);
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == 2;
            }
        });
        onMain(new Runnable() {
            public void run() {
                // performItemClick needs a row view, and getView(0, null, list) builds one for
                // position 0 with id 0.
                list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        onMain(new Runnable() {
            public void run() {
                // The places activity's result intent is handed to the form as the answer to pick,
                // and that is how venueid becomes 87001.
                shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
            }
        });
        assertEquals("87001", page(form).getField("step1", "venueid").getValue());

        type(form, "title", "项目周例会");
        click(form.getSaveButton());
        assertEquals("提交成功", waitForToast());
        JsonObject data = OfficeServer.store().find("records", "title", "项目周例会").getAsJsonObject("data");
        assertEquals("87001", data.get("venueid").getAsString());
        assertEquals(time, data.get("datetime").getAsString());

        // at that time the place is now taken
        final MeetingPlaceActivity again = launch(MeetingPlaceActivity.class, new Intent(pick));
        // The same meet_time is asked for again after the save: the first place must now report
        // istaken 1 and the second 0.
        waitFor(new Condition() {
            public boolean met() {
                return again.getParamInfos().size() == 2;
            }
        });
        assertEquals(1, again.getParamInfos().get(0).getIstaken());
        assertEquals(0, again.getParamInfos().get(1).getIstaken());
    }

    /** The week period's dialog opens on the week its text names (weeks counted from the month's first Sunday), also past the month's end. */
    @Test
    public void weekPeriodDialogOpensOnTheWeekItNames() throws Exception {
        final CreateFormActivity form = open(60005, 2015);
        // The value is set straight on the field, with start and end joined by ☉: Sunday 13 to
        // Friday 18 December 2026.
        page(form).getField("step1", "report").setValue("{\"datetype\":\"week\",\"reportdate\":\"2026-12-13 00:00:00☉"
                + "2026-12-18 23:59:59\"}");
        final View startLay = page(form).findViewByParentKey("report").findViewById(R.id.startLay);
        final TextView text = (TextView) startLay.findViewById(R.id.etStartText);
        click(startLay);
        // December's first Sunday is the 6th: the 13th starts week 2
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Child 2 of the date picker is the week column, and the 13th is two Sundays after the
        // 6th, so it shows week 2.
        assertEquals(2, ((NumberPicker) ((ViewGroup) dialog.findViewById(R.id.datepicker)).getChildAt(2)).getValue());
        // turn sets a picker column by index; week 4 starts on 27 December and runs to 2 January,
        // past the month's end.
        turn(dialog.findViewById(R.id.datepicker), 2, 4);
        click(dialog.findViewById(R.id.tvConfirm));
        assertEquals("2026-12 第4周(12.27-1.2)", text.getText().toString());

        click(startLay);
        dialog = ShadowDialog.getLatestDialog();
        // Reopening reads the text just written, so the week column starts at 4.
        assertEquals(4, ((NumberPicker) ((ViewGroup) dialog.findViewById(R.id.datepicker)).getChildAt(2)).getValue());
        // Columns 0 and 1 hold the year and month; 1 January 2027 is a Friday, so week 1 runs from
        // Sunday 3 to Saturday 9.
        turn(dialog.findViewById(R.id.datepicker), 0, 2027);
        turn(dialog.findViewById(R.id.datepicker), 1, 1);
        turn(dialog.findViewById(R.id.datepicker), 2, 1);
        click(dialog.findViewById(R.id.tvConfirm));
        assertEquals("2027-1 第1周(1.3-1.9)", text.getText().toString());
    }

    /** A picked week period is kept from its Sunday to its Saturday, as its text names it. */
    @Test
    public void pickedWeekPeriodEndsOnSaturday() throws Exception {
        final CreateFormActivity form = open(60005, 2015);
        click(page(form).findViewByParentKey("report").findViewById(R.id.startLay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        turn(dialog.findViewById(R.id.datepicker), 0, 2026);
        turn(dialog.findViewById(R.id.datepicker), 1, 12);
        turn(dialog.findViewById(R.id.datepicker), 2, 4);
        click(dialog.findViewById(R.id.tvConfirm));
        String value = page(form).getField("step1", "report").getValue();
        // The stored span runs from 27 December at 00:00:00 to 2 January at 23:59:59, the same
        // days the week text 12.27-1.2 names.
        assertTrue(value, value.contains("2026-12-27 00:00:00☉2027-01-02 23:59:59"));
    }

    /** A reminder kept at 不提醒 is saved with no alarm times; the record opened again still shows its 提醒 field. */
    @Test
    public void reminderWithoutTimesStillShowsWhenTheRecordIsOpenedAgain() throws Exception {
        CreateFormActivity form = open(60005, 2015);
        type(form, "title", "消防演练培训");
        click(page(form).findViewByParentKey("day").findViewById(R.id.startLay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        // The view keyed alarm☉0 opens the reminder dialog, and btnConfirm leaves it at 不提醒 with
        // no times chosen.
        click(page(form).findViewByKey("alarm☉0"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        click(form.getSaveButton());
        assertEquals("提交成功", waitForToast());
        JsonObject rec = OfficeServer.store().find("records", "title", "消防演练培训");
        // The alarm is kept as a JSON string inside data, so the check searches its text for an
        // empty alarmtime array.
        assertTrue(rec.getAsJsonObject("data").get("alarm").getAsString().contains("\"alarmtime\":[]"));

        // The record is reopened by its saved objid, waiting on title, and the alarm view must
        // still be found by its key.
        CreateFormActivity again = open(60005, 2015, rec.get("objid").getAsLong(), "title");
        assertNotNull(page(again).findViewByKey("alarm"));
    }

    /** A saved 陪同人员 of a department and a position, opened again: both names are shown. */
    @Test
    public void rolesOfADepartmentAndAPositionShowBothNames() throws Exception {
        // The escort value is a JSON string with one entry: an empty u, department 40003 and
        // position 50001.
        OfficeServer.store().insert("records", "objid", new JsonParser().parse("{\"objid\":80031,\"formid\":60006,"
                + "\"moduleid\":2015,\"userid\":30001,\"title\":\"走访华南客户\",\"data\":{\"title\":\"走访华南客户\","
                + "\"escort\":\"{\\\"user\\\":[{\\\"u\\\":\\\"\\\",\\\"d\\\":\\\"40003\\\",\\\"p\\\":\\\"50001\\\"}]}\"}}").getAsJsonObject());
        signIn();
        // Colleague data is synced and polled until user 30004 loads, before the form resolves the
        // escort names.
        ColleagueModel.getInstance().syncColleagueJob("1", true);
        waitFor(new Condition() {
            public boolean met() {
                return ColleagueModel.getInstance().loadInfo(30004).getUserid() == 30004;
            }
        });
        CreateFormActivity form = open(60006, 2015, 80031, "escort");
        // The department name comes first, then the position name, joined by a comma.
        assertEquals("市场部,工程师", ((TextView) page(form).findViewByKey("escort")).getText().toString());
    }

    /** A saved record opened again: the detail table's sum shows its rows' total at once. */
    @Test
    public void detailTableSumShowsTheSavedRowsTotal() throws Exception {
        CreateFormActivity form = open(60004, 2015, 80021, "worklog");
        ViewGroup table = (ViewGroup) page(form).findViewByKey("worklog");
        // the summaries come last, below the rows
        View sum = ((ViewGroup) table.getChildAt(table.getChildCount() - 1)).findViewWithTag("hours");
        // The sum cell, found by the tag hours in the table's last child, must read 4.0 right
        // after opening, with no edit.
        assertEquals("4.0", ((TextView) sum).getText().toString());
    }

    /**
     * A saved record's rich text opened again: a double tap on its page reaches the form, and the
     * page still makes its own offer to edit the text.
     */
    @Test
    public void doubleTapOnTheRichTextReachesTheForm() throws Exception {
        CreateFormActivity form = open(60004, 2015, 80021, "description");
        final View web = ((WebOrEditView) page(form).findViewByKey("description")).getOaWebView();
        // For a saved record the rich text must show as a web view.
        assertEquals(View.VISIBLE, web.getVisibility());
        onMain(new Runnable() {
            public void run() {
                // Two down/up pairs at (20,20), dispatched on the main thread: down at t, up at
                // t+50, down at t+100, up at t+150.
                long t = SystemClock.uptimeMillis();
                for (int i = 0; i < 4; i++) {
                    int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
                    web.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 20, 20, 0));
                }
            }
        });
        boolean heard = false;
        // The tap counts as heard if any log line under the tag JsonFormFragmentPresenter starts
        // with onDoubleClick.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsonFormFragmentPresenter")) {
            heard |= item.msg.startsWith("onDoubleClick");
        }
        assertTrue(heard);
        // The page's own offer is the latest dialog, and its message is read through the
        // tvAlertMessage id of cn.oa.android.support.app.R.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("编辑原文可能丢失部分格式，建议到网页端修改",
                ((TextView) offer.findViewById(cn.oa.android.support.app.R.id.tvAlertMessage)).getText().toString());
    }
}
