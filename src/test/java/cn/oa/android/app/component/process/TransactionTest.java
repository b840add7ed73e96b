/*
 * Exercises the case-handling screens against the in-process OfficeServer store. These are the
 * detail screen opened as the waiting undertaker, the transaction screen that its 指纹审批 row opens,
 * and the node, undertaker, applicant, choice and insert-step screens around it. The helpers chain
 * in order: detail waits for a shown finger row, handle clicks that row and passes the started
 * intent to transaction, and transaction resolves and launches the matching screen. Results travel
 * back by hand through receive, innermost screen first. Assertions check the shown views, the
 * toasts, the server store and the local post queue.
 */
package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.DetailFormActivity;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PostDataModel;
import officeserver.OfficeServer;

import java.util.ArrayList;

/**
 * A case step handled from the opinions of its detail (指纹审批) on the transaction screen: the
 * next step's undertaker picked through the next-node and undertaker screens, then passed on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TransactionTest extends ComponentTestBase {

    /** The detail of 张三's leave (case 90011, waiting for 赵六 at 部门审批), as 赵六 opens it. */
    private DetailFormActivity detail() throws InterruptedException {
        signIn(20004, 30004, 40001);
        Intent intent = new Intent("cn.oa.android.app.component.CasesDetailAction");
        intent.putExtra("objid", 80011L);
        intent.putExtra("moduleid", 2002L);
        final DetailFormActivity detail = launch(DetailFormActivity.class, intent);
        // The wait ends only once a shown finger row exists, because handle clicks exactly that
        // row.
        waitFor(new Condition() {
            public boolean met() {
                return finger(detail.getWindow().getDecorView()) != null;
            }
        });
        return detail;
    }

    /** The shown 指纹审批 of the opinions: that of the step waiting to be handled. */
    private static View finger(View v) {
        // A layfinger that is not shown is skipped, so a hidden row with the same id never counts.
        if (v.getId() == R.id.layfinger && v.isShown()) {
            return v;
        }
        View found = null;
        // The search is depth first and stops at the first match, so when several rows are shown
        // the earliest in child order wins.
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = finger(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** The transaction screen that the app's action starts, with that intent. */
    private TransactionActivity transaction(Intent started) throws Exception {
        // The intent carries only an action. The package manager resolves it to an activity class
        // name, which is loaded and launched. The cast to TransactionActivity throws
        // ClassCastException if the action maps to any other screen.
        String screen = app.getPackageManager().resolveActivity(started, 0).activityInfo.name;
        final TransactionActivity activity = (TransactionActivity) launch(Class.forName(screen)
                .asSubclass(Activity.class), started);
        waitFor(new Condition() {
            public boolean met() {
                // The screen counts as ready once bottom_layout is shown.
                return activity.findViewById(R.id.bottom_layout).isShown();
            }
        });
        return activity;
    }

    /** 指纹审批 on the waiting step. */
    private TransactionActivity handle(DetailFormActivity detail) throws Exception {
        click(finger(detail.getWindow().getDecorView()));
        return transaction(nextStarted(detail));
    }

    /** Hands the picker's result back to the screen that started it. */
    private void receive(final Activity to, final Intent started, final Intent result) {
        onMain(new Runnable() {
            public void run() {
                // The result code is always RESULT_OK. The started intent must be the one that
                // screen launched so the result is matched to its request.
                shadowOf(to).receiveResult(started, Activity.RESULT_OK, result);
            }
        });
    }

    private static TextView rightButton(Activity activity) {
        return (TextView) activity.findViewById(R.id.btnRightText);
    }

    /**
     * Joins the text of every shown TextView under v, depth first, each followed by '|'. EditText
     * and Button count too, since they are TextViews. Hidden views add nothing, so a contains
     * check on the result sees only what is on screen.
     */
    private static String texts(View v) {
        if (v instanceof TextView && v.isShown()) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void caseIsPassedOnToThePickedUndertaker() throws Exception {
        final DetailFormActivity detail = detail();
        final TransactionActivity activity = handle(detail);

        // 下一步: the next steps page, where the next step's undertakers are picked
        click(activity.findViewById(R.id.bottom_button));
        assertTrue(activity.findViewById(R.id.nodes_scroll_view).isShown());
        // The first next node is 人事备案, and the undertaker is picked through it.
        assertTrue(((TextView) activity.findViewById(R.id.tvNextNode)).getText().toString().startsWith("人事备案"));
        click(activity.findViewById(R.id.layNextNode));
        final Intent listIntent = nextStarted(activity);
        // Each started intent is launched as a copy, and the original is kept so receive can match
        // the result to it.
        final ProcessListActivity list = launch(ProcessListActivity.class, new Intent(listIntent));
        waitFor(new Condition() {
            public boolean met() {
                // layTaker is waited for instead of asserted, because it may not exist right after
                // the launch.
                return list.findViewById(R.id.layTaker) != null;
            }
        });
        click(list.findViewById(R.id.layTaker));
        final Intent pickIntent = nextStarted(list);
        final SelectUnderTakerActivity pick = launch(SelectUnderTakerActivity.class, new Intent(pickIntent));
        onMain(new Runnable() {
            public void run() {
                ListView lv = (ListView) pick.findViewById(R.id.lvTaker);
                // Picks the first undertaker row. That choice is 王五, who shows in tvNextNode once
                // both results are back.
                lv.performItemClick(lv.getChildAt(0), 0, 0);
            }
        });
        click(rightButton(pick));
        // Results return from the inside out: first the undertaker picker's to the process list,
        // then the list's to the transaction screen. The list's right button is pressed only after
        // the list has the pick, so its result carries it.
        receive(list, pickIntent, shadowOf(pick).getResultIntent());
        click(rightButton(list));
        receive(activity, listIntent, shadowOf(list).getResultIntent());
        assertTrue(((TextView) activity.findViewById(R.id.tvNextNode)).getText().toString().contains("王五"));

        // 提交 finishes the screen with RESULT_OK. The post reaches the store asynchronously, so the
        // store is polled until the case is at step 2.
        click(rightButton(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitFor(new Condition() {
            public boolean met() {
                JsonObject c = OfficeServer.store().find("cases", "caseid", 90011);
                return c.get("step").getAsInt() == 2;
            }
        });
        // The case's undertakers field then holds the picked 王五's id, 30003, as a string.
        assertEquals("30003", OfficeServer.store().find("cases", "caseid", 90011).get("undertakers").getAsString());
        // the detail is read again once the step is posted
        waitFor(new Condition() {
            public boolean met() {
                return texts(detail.getWindow().getDecorView()).contains("[人事备案]待办理");
            }
        });
    }

    @Test
    public void submitWithoutUndertakerAsksForOne() throws Exception {
        TransactionActivity activity = handle(detail());
        // 提交 is offered on the next steps page, not on the form page
        assertEquals("", rightButton(activity).getText().toString());
        click(activity.findViewById(R.id.bottom_button));
        // Toasts are reset after the switch to the next steps page, so waitForToast sees only the
        // toast that the 提交 click raises.
        ShadowToast.reset();
        click(rightButton(activity));
        // No undertaker was picked, so the screen stays open and shows this prompt.
        assertEquals("请选择下一步承办人员", waitForToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void presetOpinionsAreThoseOfTheStepsNode() throws Exception {
        final TransactionActivity activity = handle(detail());
        click(activity.findViewById(R.id.tvPreOpinion));
        waitFor(new Condition() {
            public boolean met() {
                // The preset opinions open in a dialog, found as Robolectric's latest dialog. The
                // wait ends once its texts include the node's preset opinion.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && texts(d.getWindow().getDecorView()).contains("同意请假，注意交接工作");
            }
        });
    }

    /** A new 请假申请 case of 李四 (positions 专员 50002 and 工程师 50001), in that position. */
    private TransactionActivity newCase(long positionId) throws Exception {
        // Signs in as 李四 and starts the transaction screen for flow 70001 and form 60001. The form
        // data set is empty, as for a new case.
        signIn(20002, 30002, 40002);
        Intent intent = new Intent("cn.oa.android.app.component.process.TransactionAction");
        intent.putExtra("flowID", "70001");
        intent.putExtra("formID", 60001L);
        intent.putExtra("formName", "请假申请");
        intent.putExtra("applyPositionID", positionId);
        intent.putExtra("moduleid", 2002L);
        intent.putExtra("cases_form_data", new AjaxParams());
        return transaction(intent);
    }

    @Test
    public void newCaseOffersTheApplicantsPositionsAndPostsThePosition() throws Exception {
        final TransactionActivity activity = newCase(50001L);
        assertTrue(activity.findViewById(R.id.applicant_layout).isShown());
        click(activity.findViewById(R.id.bottom_button));
        // The first node, 部门审批, is listed on the next steps page inside 【】.
        assertTrue(texts(activity.findViewById(R.id.nodes_layout)).contains("【部门审批】"));

        click(rightButton(activity));
        // The submission is read as the first entry loaded from the local post queue. Its params
        // hold JSON escaped inside a string, which is why the quotes around applicant_posnid are
        // backslashed.
        PostDataInfo posted = PostDataModel.getInstance().loadDataList(false, false, 1, 1).get(0);
        assertTrue(posted.getParams(), posted.getParams().contains("\\\"applicant_posnid\\\":\\\"50001\\\""));
    }

    /** 申请职位: the position picked in the dialog is the one posted. */
    @Test
    public void pickedPositionIsPosted() throws Exception {
        // The case starts in position 专员 (50002). Picking 工程师 in the dialog must change the posted
        // id to 50001.
        TransactionActivity activity = newCase(50002L);
        click(activity.findViewById(R.id.applicant_name));
        ArrayList<View> rows = new ArrayList<View>();
        // The click goes to the parent of the text view showing 工程师, which is the row inside the
        // alert's content.
        waitForAlert(android.R.id.content, "工程师").findViewById(android.R.id.content)
                .findViewsWithText(rows, "工程师", View.FIND_VIEWS_WITH_TEXT);
        click((View) rows.get(0).getParent());
        click(activity.findViewById(R.id.bottom_button));
        click(rightButton(activity));
        PostDataInfo posted = PostDataModel.getInstance().loadDataList(false, false, 1, 1).get(0);
        assertTrue(posted.getParams(), posted.getParams().contains("\\\"applicant_posnid\\\":\\\"50001\\\""));
    }

    /** 申请人 (the applicant list): every position the server gives 李四 is offered, and the one picked is returned. */
    @Test
    public void applicantListOffersEveryPositionOfTheApplicant() throws Exception {
        signIn(20002, 30002, 40002);
        // Colleague jobs are synced so that loadInfo(30002) returns 李四 with his positions. The
        // wait ends once the stored user id is 30002.
        ColleagueModel.getInstance().syncColleagueJob("1", true);
        waitFor(new Condition() {
            public boolean met() {
                return ColleagueModel.getInstance().loadInfo(30002).getUserid() == 30002;
            }
        });
        Intent intent = new Intent("cn.oa.android.app.component.process.ProcessListAction");
        intent.putExtra("list_type", 3);
        intent.putExtra("default_list", ColleagueModel.getInstance().loadInfo(30002));
        final ProcessListActivity list = launch(ProcessListActivity.class, intent);
        final StringBuilder offered = new StringBuilder();
        waitFor(new Condition() {
            public boolean met() {
                ListView lv = (ListView) list.findViewById(android.R.id.list);
                // The builder is cleared on each poll so that repeated polls do not append twice.
                // Rows that are not MemberInfo are skipped.
                offered.setLength(0);
                for (int i = 0; lv != null && i < lv.getCount(); i++) {
                    if (lv.getItemAtPosition(i) instanceof MemberInfo) {
                        offered.append(((MemberInfo) lv.getItemAtPosition(i)).getPosnname()).append('|');
                    }
                }
                return offered.length() > 0;
            }
        });
        // Both positions are offered, exactly these two and in this order.
        assertEquals("专员|工程师|", offered.toString());
        onMain(new Runnable() {
            public void run() {
                ListView lv = (ListView) list.findViewById(android.R.id.list);
                // p is the adapter position of the second member, counted after the header views.
                // The child index subtracts the first visible position. For example, with one
                // header and nothing scrolled, p is 2, so child 2 is clicked, and that row is 工程师
                // (50001).
                int p = lv.getHeaderViewsCount() + 1;
                lv.performItemClick(lv.getChildAt(p - lv.getFirstVisiblePosition()), p, 0);
            }
        });
        click(rightButton(list));
        assertEquals(50001, ((MemberInfo) shadowOf(list).getResultIntent().getSerializableExtra("default_list")).getPosnid());
    }

    @Test
    public void choiceScreenReturnsThePickedOption() throws Exception {
        signIn();
        ArrayList<KeyAndTag> options = new ArrayList<KeyAndTag>();
        // Each option pairs a shown key with a tag. Picking row 1 must return 自由节点 with its tag 3
        // as a string, and node_index 2 must come back unchanged.
        options.add(new KeyAndTag("常规节点", 1));
        options.add(new KeyAndTag("自由节点", 3));
        Intent intent = new Intent("cn.oa.android.app.component.process.TransactionChooseAction");
        intent.putExtra("transaction_choose_data", options);
        intent.putExtra("activity_title", "选择节点类型");
        intent.putExtra("node_index", 2);
        final TransactionChooseActivity choose = launch(TransactionChooseActivity.class, intent);
        onMain(new Runnable() {
            public void run() {
                ListView lv = (ListView) choose.findViewById(R.id.lv);
                lv.performItemClick(lv.getChildAt(1), 1, 1);
            }
        });
        // The item click alone sets the result; no confirm button is pressed.
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("自由节点", result.getStringExtra("choosed_key"));
        assertEquals("3", result.getStringExtra("choosed_tag"));
        assertEquals(2, result.getIntExtra("node_index", -1));
    }

    /** The insert-step screen for a node with the given step actions and one pass rule. */
    private AddNodeActivity addNode(String stepActions) throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.process.AddNodeAction");
        intent.putExtra("key_stepaction", stepActions);
        // The same single pass rule is supplied every time, and only the step actions vary between
        // tests.
        intent.putExtra("key_pass", "[{\"pass\":\"1\",\"name\":\"全部通过\"}]");
        return launch(AddNodeActivity.class, intent);
    }

    @Test
    public void insertedStepNeedsAName() throws Exception {
        // Step actions are given but no name is typed, so 提交 must ask for the step name.
        final AddNodeActivity add = addNode("[{\"stepactionid\":\"1\",\"name\":\"审批\"}]");
        ShadowToast.reset();
        click(rightButton(add));
        assertEquals("请输入步骤名称", waitForToast());
    }

    @Test
    public void insertedStepOpensForANodeWithoutStepActions() throws Exception {
        // An empty step actions string must still open the screen, and the name check then fires
        // as usual.
        final AddNodeActivity add = addNode("");
        ShadowToast.reset();
        click(rightButton(add));
        assertEquals("请输入步骤名称", waitForToast());
    }
}
