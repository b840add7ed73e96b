/*
 * Opens the member, department, position and usual-group pickers after signing in and syncing
 * colleagues. It picks rows and checks what the picker puts in its result or keeps in
 * ChooseMemberModel. syncColleagues blocks on the event bus until a SyncColleagueEvent with what
 * == 2 arrives, so no picker opens mid-sync. tap and tapNode wait until the named row is listed
 * and laid out before clicking it. Intent extras such as formitem, choose_permission,
 * maxCanSelected and canchooseselected set each picker's mode. The last test signs in a second
 * user and counts the member rows kept for that owner.
 */
package cn.oa.android.app.component.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.choose.ui.HomeActivity;
import cn.oa.android.app.component.choose.ui.UsualGroupActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;

/** Colleagues, departments and usual-group members chosen are returned to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ChooseHomeActivityTest extends ComponentTestBase {

    @Test
    public void chosenColleagueIsReturned() throws Exception {
        signIn();
        syncColleagues();
        Intent intent = new Intent("cn.oa.android.app.component.choose.ui.HomeAction");
        intent.putExtra("formitem", "approver");
        // The p_member permission with a maximum of 1 makes this a single-colleague choice.
        intent.putExtra("choose_permission", "p_member");
        intent.putExtra("maxCanSelected", 1);
        final HomeActivity home = launch(HomeActivity.class, intent);
        final ListView list = (ListView) home.findViewById(R.id.listview);
        // tap scrolls first, because the colleague may sit below the visible rows.
        tap(list, "王五");
        // Waiting for isFinishing means the result code and intent are read only after the picker
        // has set them.
        click(home.findViewById(R.id.btnSubmit));
        waitFor(new Condition() {
            public boolean met() {
                return home.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        Intent result = shadowOf(home).getResultIntent();
        assertEquals("approver", result.getStringExtra("formitem"));
        // select_member holds the chosen MemberInfo list: one entry, with user id 30003, the
        // colleague tapped.
        ArrayList<MemberInfo> chosen = (ArrayList<MemberInfo>) result.getSerializableExtra("select_member");
        assertEquals(1, chosen.size());
        assertEquals(30003, chosen.get(0).getUserid());
    }

    /**
     * 选部门: the screen shows no tab strip and no select-all bars (those belong to the outer
     * screen); a department ticked in the list is returned by the title's 确定.
     */
    @Test
    public void departmentTickedIsReturned() throws Exception {
        signIn();
        syncColleagues();
        Intent intent = new Intent("cn.oa.android.app.component.choose.ui.HomeAction");
        intent.putExtra("formitem", "department");
        intent.putExtra("choose_permission", "p_department");
        intent.putExtra("canchooseselected", true);
        final HomeActivity home = launch(HomeActivity.class, intent);
        // isShown is false when the view or any of its ancestors is hidden, so these checks cover
        // hiding at any level.
        assertFalse(home.getTabLayout().isShown());
        assertFalse(home.findViewById(R.id.layTitleBar).isShown());
        assertFalse(home.findViewById(R.id.layBottom).isShown());
        final ListView list = (ListView) home.findViewById(R.id.listview);
        waitFor(new Condition() {
            public boolean met() {
                return list.getChildCount() > 0;
            }
        });
        // The first row's checkbox is clicked, not the row itself; the title's right button then
        // returns what is ticked.
        click(list.getChildAt(0).findViewById(R.id.cbChecked));
        click(home.findViewById(R.id.btnRightText));
        waitFor(new Condition() {
            public boolean met() {
                return home.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        ArrayList<DepartmentInfo> chosen = (ArrayList<DepartmentInfo>) shadowOf(home).getResultIntent()
                .getSerializableExtra("select_department");
        // The first row ticked comes back as department 40001.
        assertEquals(40001, chosen.get(0).getDeptid());
    }

    /** 选职务 beside 选部门: the position tab lists the positions, not the departments. */
    @Test
    public void positionTabBesideDepartmentTabListsPositions() throws Exception {
        signIn();
        syncColleagues();
        Intent intent = new Intent("cn.oa.android.app.component.choose.ui.HomeAction");
        intent.putExtra("formitem", "position");
        // Both permissions are passed comma-joined with the position one first, and the list must
        // then hold positions.
        intent.putExtra("choose_permission", "p_position,p_department");
        intent.putExtra("canchooseselected", true);
        final HomeActivity home = launch(HomeActivity.class, intent);
        final ListView list = (ListView) home.findViewById(R.id.listview);
        waitFor(new Condition() {
            public boolean met() {
                return list.getCount() > 0;
            }
        });
        // Node.data holds each row's object, so a PositionInfo at row 0 shows that the position
        // tab is the one listed.
        assertTrue(((Node) list.getItemAtPosition(0)).data instanceof PositionInfo);
    }

    /** 常用分组: a member picked under a group is taken back to the picker with 保存. */
    @Test
    public void usualGroupPickIsSaved() throws Exception {
        signIn();
        syncColleagues();
        Intent intent = new Intent("cn.oa.android.app.component.choose.ui.UsualGroupAction");
        intent.putExtra("formitem", "approver");
        intent.putExtra("maxCanSelected", 5);
        // The usual-group screen is opened directly by its own action, not through HomeActivity.
        final UsualGroupActivity groups = launch(UsualGroupActivity.class, intent);
        final ListView list = (ListView) groups.findViewById(R.id.listview);
        // The member is looked up in the same list after the group row is tapped.
        tapNode(list, "项目组");
        tapNode(list, "王五");
        View save = groups.findViewById(R.id.btnSave);
        // Save must be visible after the pick before it is pressed.
        assertTrue(save.isShown());
        click(save);
        waitFor(new Condition() {
            public boolean met() {
                return groups.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        // The pick is kept under the approver form item, where the member appears as 30003
        // followed by an asterisk.
        assertTrue(ChooseMemberModel.getInstance().getUdpColumn("approver").toString().contains("30003*"));
    }

    /** A second user of the device syncs from the start: the first user's full sync emptied the tables. */
    @Test
    public void secondUserOfTheDeviceGetsAllColleagues() throws Exception {
        signIn();
        syncColleagues();
        // The second sign-in gets its own sync, and its result is counted by the member rows whose
        // Ownerid is 30003.
        signIn(20003, 30003, 40003);
        syncColleagues();
        // five colleagues, 李四 with two positions: six identities
        assertEquals(6, AppContextBase.getInstance().getDaoSession().getMemberInfoDao().queryBuilder()
                .where(cn.oa.android.support.app.dao.MemberInfoDao.Properties.Ownerid.eq(30003L)).count());
    }

    /**
     * Syncs the colleagues and waits for the sync's end: a picker open at its end reloads its list
     * (HomeActivity's SyncColleagueEvent), so none opens before.
     */
    private void syncColleagues() throws InterruptedException {
        // The listener is registered before the job starts, so an end event raised right away is
        // not missed.
        final SyncEnd end = new SyncEnd();
        AppContextBase.getInstance().getEventBus().register(end);
        ColleagueModel.getInstance().syncColleagueJob("1", true);
        waitFor(new Condition() {
            public boolean met() {
                return end.done;
            }
        });
        // The listener is unregistered once done, so a second sync in the same test gets a fresh
        // one starting at false.
        AppContextBase.getInstance().getEventBus().unregister(end);
    }

    /** Public, as the event bus calls onEvent by reflection. */
    public static class SyncEnd {
        /**
         * volatile, since onEvent sets the flag while the polling condition reads it.
         */
        volatile boolean done;

        public void onEvent(SyncColleagueEvent event) {
            // The |= keeps done true once a what == 2 event has arrived, whatever events follow.
            done |= event.what == 2;
        }
    }

    /** Taps the row of the usual group or member with that name. */
    private void tapNode(final ListView list, final String name) throws InterruptedException {
        // A one-element array carries the found position out of the anonymous classes, which can
        // capture only final locals.
        final int[] p = {-1};
        waitFor(new Condition() {
            public boolean met() {
                // The loop stops once p[0] is set, and later polls skip the search entirely.
                for (int i = 0; i < list.getCount() && p[0] < 0; i++) {
                    Object data = ((Node) list.getItemAtPosition(i)).data;
                    // Group rows are matched by group name; any other row is cast to MemberInfo
                    // and matched by profname.
                    if (data instanceof GetGroupListItemInfo ? name.equals(((GetGroupListItemInfo) data).getName())
                            : name.equals(((MemberInfo) data).getProfname())) {
                        p[0] = i;
                    }
                }
                // The position must also fall among the laid-out children, since getChildAt is
                // indexed by child, not by adapter position.
                return p[0] >= 0 && p[0] < list.getChildCount();
            }
        });
        onMain(new Runnable() {
            public void run() {
                list.performItemClick(list.getChildAt(p[0]), p[0], p[0]);
            }
        });
    }

    /** Scrolls the list to the colleague's row and taps it. */
    private void tap(final ListView list, final String name) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return position(list, name) >= 0;
            }
        });
        onMain(new Runnable() {
            public void run() {
                // setSelection brings the row into view, and the click comes in a separate onMain
                // call so getChildAt sees the scrolled layout.
                list.setSelection(position(list, name));
            }
        });
        onMain(new Runnable() {
            public void run() {
                int p = position(list, name);
                // The child index is the adapter position minus the first visible one: position 12
                // with row 9 first on screen is child 3.
                list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
            }
        });
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only MemberInfo rows can match; -1 tells the waiting condition that the name is not
            // listed yet.
            if (item instanceof MemberInfo && name.equals(((MemberInfo) item).getProfname())) {
                return i;
            }
        }
        return -1;
    }
}
