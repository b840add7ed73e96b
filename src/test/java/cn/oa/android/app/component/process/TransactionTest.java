package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.KeyAndTag;
import officeserver.OfficeServer;

import java.util.ArrayList;

/** J13: a case step handled: next undertaker picked through the next-node and undertaker screens, then passed on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TransactionTest extends ComponentTestBase {

    /** A leave case (workflow 70001) at its step 1, waiting for 赵六; its next step 人事备案 has two undertakers. */
    private long newCase() {
        JsonObject c = new JsonParser().parse("{\"formid\":60001,\"moduleid\":2002,\"objid\":80001,"
                + "\"wfversionid\":\"70001\",\"userid\":30001,\"title\":\"张三的请假\",\"step\":1,\"nodeid\":71001,"
                + "\"casenodeid\":99001,\"undertakers\":\"30004\",\"state\":20021000}").getAsJsonObject();
        OfficeServer.store().insert("cases", "caseid", c);
        return c.get("caseid").getAsLong();
    }

    private TransactionActivityV3 open(long caseId) throws InterruptedException {
        signIn(20004, 30004, 40001);
        Intent intent = new Intent("cn.oa.android.app.component.process.TransactionV3Action");
        intent.putExtra("moduleid", 2002L);
        intent.putExtra("formID", 60001L);
        intent.putExtra("caseID", caseId);
        intent.putExtra("flowID", "70001");
        intent.putExtra("actionInfo", "{\"casenodeid\":\"99001\",\"caseuserid\":\"30004\"}");
        final TransactionActivityV3 activity = launch(TransactionActivityV3.class, intent);
        waitFor(new Condition() {
            public boolean met() {
                return activity.findViewById(R.id.layNextNode).isShown();
            }
        });
        return activity;
    }

    /** Hands the picker's result back to the screen that started it. */
    private void receive(final Activity to, final Intent started, final Intent result) {
        onMain(new Runnable() {
            public void run() {
                shadowOf(to).receiveResult(started, Activity.RESULT_OK, result);
            }
        });
    }

    private static TextView rightButton(Activity activity) {
        return (TextView) activity.findViewById(R.id.btnRightText);
    }

    @Test
    public void caseIsPassedOnToThePickedUndertaker() throws Exception {
        final long caseId = newCase();
        final TransactionActivityV3 activity = open(caseId);
        assertTrue(((TextView) activity.findViewById(R.id.tvNextNode)).getText().toString().startsWith("人事备案"));

        // next steps -> the step's undertakers -> pick 王五
        click(activity.findViewById(R.id.layNextNode));
        final Intent listIntent = nextStarted(activity);
        final ProcessListActivity list = launch(ProcessListActivity.class, new Intent(listIntent));
        waitFor(new Condition() {
            public boolean met() {
                return list.findViewById(R.id.layTaker) != null;
            }
        });
        click(list.findViewById(R.id.layTaker));
        final Intent pickIntent = nextStarted(list);
        final SelectUnderTakerActivity pick = launch(SelectUnderTakerActivity.class, new Intent(pickIntent));
        onMain(new Runnable() {
            public void run() {
                ListView lv = (ListView) pick.findViewById(R.id.lvTaker);
                lv.performItemClick(lv.getChildAt(0), 0, 0);
            }
        });
        click(rightButton(pick));
        receive(list, pickIntent, shadowOf(pick).getResultIntent());
        click(rightButton(list));
        receive(activity, listIntent, shadowOf(list).getResultIntent());
        assertTrue(((TextView) activity.findViewById(R.id.tvNextNode)).getText().toString().contains("王五"));

        click(rightButton(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitFor(new Condition() {
            public boolean met() {
                JsonObject c = OfficeServer.store().find("cases", "caseid", caseId);
                return c.get("step").getAsInt() == 2;
            }
        });
        assertEquals("30003", OfficeServer.store().find("cases", "caseid", caseId).get("undertakers").getAsString());
    }

    @Test
    public void submitWithoutUndertakerAsksForOne() throws Exception {
        TransactionActivityV3 activity = open(newCase());
        ShadowToast.reset();
        click(rightButton(activity));
        assertEquals("请选择下一步承办人员", waitForToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void handlingAStepFromItsOpinionGoesToTheStepHandlingScreen() throws Exception {
        long caseId = newCase();
        signIn(20004, 30004, 40001);
        Intent intent = new Intent("cn.oa.android.app.component.process.TransactionAction");
        intent.putExtra("submitType", TransactionActivity.SUBMIT_TYPE_OPINION);
        intent.putExtra("caseID", caseId);
        intent.putExtra("moduleid", 2002L);
        intent.putExtra("actionInfo", "{\"casenodeid\":\"99001\",\"caseuserid\":\"30004\"}");
        TransactionActivity handle = launch(TransactionActivity.class, intent);
        Intent next = nextStarted(handle);
        assertEquals(TransactionActivityV3.class.getName(), next.getComponent().getClassName());
        assertEquals(caseId, next.getLongExtra("caseID", 0));
        assertTrue(next.getStringExtra("actionInfo").contains("99001"));
        assertTrue(handle.isFinishing());
    }

    @Test
    public void choiceScreenReturnsThePickedOption() throws Exception {
        signIn();
        ArrayList<KeyAndTag> options = new ArrayList<KeyAndTag>();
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
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("自由节点", result.getStringExtra("choosed_key"));
        assertEquals("3", result.getStringExtra("choosed_tag"));
        assertEquals(2, result.getIntExtra("node_index", -1));
    }

    @Test
    public void insertedStepNeedsAName() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.process.AddNodeAction");
        intent.putExtra("key_stepaction", "[{\"stepactionid\":\"1\",\"name\":\"审批\"}]");
        intent.putExtra("key_pass", "[{\"pass\":\"1\",\"name\":\"全部通过\"}]");
        final AddNodeActivity add = launch(AddNodeActivity.class, intent);
        ShadowToast.reset();
        click(rightButton(add));
        assertEquals("请输入步骤名称", waitForToast());
    }
}
