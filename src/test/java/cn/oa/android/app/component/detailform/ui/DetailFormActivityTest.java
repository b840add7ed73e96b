/*
 * Opens records in DetailFormActivity from the OfficeServer store and inspects what
 * AppDetailFormFragment builds. texts() flattens the visible TextViews of a subtree into one
 * string for contains checks, and collect() finds widgets of a given class, such as read-state,
 * comment and check-in views. Some tests seed records, steps or attachments first; others rely on
 * records already in the store, such as 80001. Taps go through click, and started intents are read
 * from nextStarted and, where needed, launched as the next screen.
 */
package cn.oa.android.app.component.detailform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.generic.ui.GeneralUDPListActivity;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.app.component.view.DetailCommentList;
import cn.oa.android.app.component.view.ReadStatesItemView;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import officeserver.OfficeServer;

/**
 * A record shown by the detail widget factories from the server's items: its values, its
 * attachments (opening their list), who has read it (opening marks it read) and its comments; and
 * its many people's read-only list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DetailFormActivityTest extends ComponentTestBase {

    /**
     * open always sends moduleid 2017 with DetailAction, whatever the record's module; the module
     * 2015 tests build their own intent.
     */
    private DetailFormActivity open(long objid) {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.meeting.ui.DetailAction");
        intent.putExtra("objid", objid);
        intent.putExtra("moduleid", 2017L);
        return launch(DetailFormActivity.class, intent);
    }

    /**
     * Returns the first AppDetailFormFragment that has a view, or null while none has one.
     */
    private static AppDetailFormFragment page(DetailFormActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppDetailFormFragment && f.getView() != null) {
                return (AppDetailFormFragment) f;
            }
        }
        return null;
    }

    /**
     * Walks depth-first from the root, adding every instance of cls, root included, to out in
     * layout order; out is only appended to.
     */
    private static void collect(View v, Class<?> cls, ArrayList<View> out) {
        if (cls.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /**
     * Each visible TextView's text is followed by '|', so "a|b|" means b's view came right after
     * a's; only each view's own visibility is checked, not its parents'.
     */
    private static String texts(View root) {
        ArrayList<View> views = new ArrayList<View>();
        collect(root, TextView.class, views);
        StringBuilder sb = new StringBuilder();
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                sb.append(((TextView) v).getText()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void recordIsShownWithItsItemsAndMarkedRead() throws Exception {
        // Its modules and objids fields tie the attachment to module 2017 and record 80001, the
        // one file the 查看1附件 link is expected to count.
        OfficeServer.store().insert("attachments", "attachmentid", new JsonParser().parse("{\"filename\":\"议程.txt\","
                + "\"filetype\":\"txt\",\"filesize\":12,\"modules\":\"2017\",\"objids\":\"80001\"}").getAsJsonObject());
        // Record 80001 is not inserted here; the test relies on it already being in the store.
        final DetailFormActivity detail = open(80001);
        waitFor(new Condition() {
            public boolean met() {
                return page(detail) != null && page(detail).findViewByParentKey("title") != null;
            }
        });
        View root = page(detail).getView();
        String shown = texts(root);
        assertTrue(shown, shown.contains("季度经营分析会") && shown.contains("一号会议室"));
        assertTrue(shown, shown.contains("查看1附件"));

        ArrayList<View> readStates = new ArrayList<View>();
        collect(root, ReadStatesItemView.class, readStates);
        // Exactly one read-state widget and one comment list must appear on the page.
        assertEquals(1, readStates.size());
        // written by 赵六, a to-do of 张三: neither had read it when it was fetched
        assertTrue(texts(readStates.get(0)), texts(readStates.get(0)).contains("未阅(2)"));
        ArrayList<View> comments = new ArrayList<View>();
        collect(root, DetailCommentList.class, comments);
        assertEquals(1, comments.size());

        // opening it told the server that 张三 has read it
        waitFor(new Condition() {
            public boolean met() {
                // The read is sent after the page opens, so the store is polled until one reads
                // row for 80001 exists.
                return OfficeServer.store().where("reads", "objid", 80001).size() == 1;
            }
        });
        assertEquals(30001, OfficeServer.store().find("reads", "objid", 80001).get("userid").getAsLong());

        click(page(detail).findViewByKey("attachment"));
        Intent list = nextStarted();
        assertEquals("cn.oa.android.app.component.ui.AttachmentsMoreListAction", list.getAction());
        // The attachments list gets the files as a parcelable list under fileList, holding only
        // the seeded file.
        assertEquals(1, list.getParcelableArrayListExtra("fileList").size());
    }

    @Test
    public void caseRecordShowsTheOpinionsOfItsSteps() throws Exception {
        // caseid links this record to the step inserted next, which carries the approver's
        // attitude and remark.
        OfficeServer.store().insert("records", "objid", new JsonParser().parse("{\"objid\":80002,\"formid\":60001,"
                + "\"moduleid\":2002,\"userid\":30001,\"title\":\"年假申请\",\"caseid\":90001,"
                + "\"data\":{\"title\":\"年假申请\",\"reason\":\"回家探亲\"}}").getAsJsonObject());
        OfficeServer.store().insert("steps", "stepid", new JsonParser().parse("{\"caseid\":90001,\"casenodeid\":1,"
                + "\"userid\":30004,\"undertakername\":\"赵六\",\"attitudetxt\":\"同意\",\"remark\":\"注意交接\"}")
                .getAsJsonObject());
        final DetailFormActivity detail = open(80002);
        waitFor(new Condition() {
            public boolean met() {
                return page(detail) != null && page(detail).findViewByParentKey("reason") != null;
            }
        });
        String shown = texts(page(detail).getView());
        // Attitude and remark are expected to show run together as 同意注意交接, with no separator.
        assertTrue(shown, shown.contains("审批意见") && shown.contains("赵六") && shown.contains("同意注意交接"));
    }

    /** A member field of more than three people opens their read-only list on a tap of the names. */
    @Test
    public void manyPayeesOpenTheirReadOnlyList() throws Exception {
        // payee holds four user ids in one u string, in the order 30002, 30003, 30004, 30001.
        OfficeServer.store().insert("records", "objid", new JsonParser().parse("{\"objid\":80003,\"formid\":60002,"
                + "\"moduleid\":2002,\"userid\":30001,\"title\":\"团建报销\",\"data\":{\"title\":\"团建报销\","
                + "\"amount\":\"900\",\"payee\":\"{\\\"user\\\":[{\\\"u\\\":\\\"30002,30003,30004,30001\\\"}]}\"}}").getAsJsonObject());
        signIn();
        // Colleagues are synced and awaited first so the ids can show as names.
        ColleagueModel.getInstance().syncColleagueJob("1", true);
        waitFor(new Condition() {
            public boolean met() {
                return ColleagueModel.getInstance().loadInfo(30004).getUserid() == 30004;
            }
        });
        final DetailFormActivity detail = open(80003);
        // A one-slot array lets the anonymous Condition hand the found view back, and the whole
        // decor view is searched, not just the fragment.
        final View[] names = new View[1];
        waitFor(new Condition() {
            public boolean met() {
                ArrayList<View> views = new ArrayList<View>();
                collect(detail.getWindow().getDecorView(), TextView.class, views);
                for (View v : views) {
                    if ("李四,王五,赵六,张三".equals(((TextView) v).getText().toString())) {
                        names[0] = v;
                    }
                }
                return names[0] != null;
            }
        });
        click(names[0]);
        Intent intent = nextStarted();
        // The started intent is resolved through the package manager, so the check is on the
        // activity it reaches, not on its action string.
        assertEquals(GeneralUDPListActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final ListView list = (ListView) launch(GeneralUDPListActivity.class, intent).findViewById(R.id.listview);
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        // Rows follow the id order, so the fourth id, 30001, is at index 3.
        assertEquals("张三", ((MemberInfo) list.getAdapter().getItem(3)).getProfname());
    }

    /** A 客户走访's on-site check-in is shown as a read-only card: it offers no 删除. */
    @Test
    public void checkInCardOffersNoDelete() throws Exception {
        // sign holds one check-in as a JSON string with time, address and coordinates.
        OfficeServer.store().insert("records", "objid", new JsonParser().parse("{\"objid\":80031,\"formid\":60006,"
                + "\"moduleid\":2015,\"userid\":30004,\"title\":\"回访客户\",\"data\":{\"title\":\"回访客户\","
                + "\"sign\":\"{\\\"crtime\\\":\\\"2024-01-15 09:30:00\\\",\\\"addr\\\":\\\"客户大楼\\\","
                + "\\\"lat\\\":\\\"23.1064\\\",\\\"lng\\\":\\\"113.3245\\\"}\"}}").getAsJsonObject());
        signIn();
        final DetailFormActivity detail = launch(DetailFormActivity.class,
                new Intent("cn.oa.android.app.meeting.ui.DetailAction").putExtra("objid", 80031L).putExtra("moduleid", 2015L));
        final ArrayList<View> cards = new ArrayList<View>();
        // The page is searched on each poll until a check-in card appears; only cards.get(0) is
        // checked.
        waitFor(new Condition() {
            public boolean met() {
                if (page(detail) != null) {
                    collect(page(detail).getView(), CheckInOrOutLay.class, cards);
                }
                return !cards.isEmpty();
            }
        });
        assertTrue(texts(cards.get(0)), texts(cards.get(0)).contains("客户大楼"));
        // The delete icon must be GONE on this card.
        assertEquals(View.GONE, cards.get(0).findViewById(R.id.ivDelete).getVisibility());
    }

    @Test
    public void unknownRecordShowsTheServersMessage() throws Exception {
        // Record 1 is not in the store, so the server's message is expected as a toast.
        open(1);
        assertEquals("记录不存在", waitForToast());
    }

    /** A date-time section whose end was cleared shows its start. */
    @Test
    public void sectionWithoutEndShowsItsStart() throws Exception {
        // checkin ends with ☉ and nothing after it, so the start is set and the end is empty.
        OfficeServer.store().insert("records", "objid", new JsonParser().parse("{\"objid\":80032,\"formid\":60005,"
                + "\"moduleid\":2015,\"userid\":30001,\"title\":\"消防培训\",\"data\":{\"title\":\"消防培训\","
                + "\"checkin\":\"2026-12-01 09:30:00☉\"}}").getAsJsonObject());
        signIn();
        final DetailFormActivity detail = launch(DetailFormActivity.class,
                new Intent("cn.oa.android.app.meeting.ui.DetailAction").putExtra("objid", 80032L).putExtra("moduleid", 2015L));
        waitFor(new Condition() {
            public boolean met() {
                return page(detail) != null && page(detail).findViewByParentKey("title") != null;
            }
        });
        String shown = texts(page(detail).getView());
        // The label and the date must be adjacent visible TextViews; the match stops at the date,
        // so any time shown after it is not checked.
        assertTrue(shown, shown.contains("签到时间|2026-12-01"));
    }
}
