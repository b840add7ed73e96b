/*
 * Robolectric tests of the member picker, which work by tapping rows by display name and checking
 * the selection kept in the ChooseMemberModel singleton. That selection is read per key: "" for
 * the main picker and "usualgroup" for the group form's own picker. Each test starts from
 * openPicker, which signs in, syncs colleague data and launches HomeActivity for the "copyto" form
 * item with at most 5 picks. Sub-screens are launched from the intent the previous screen started.
 * Their results are handed back explicitly, through receiveResult or a reflective onActivityResult
 * call, because Robolectric only records started activities and does not run them.
 */
package cn.oa.android.app.component.selectmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormFragment;
import cn.oa.android.app.component.selectmember.ui.CreateGroupActivity;
import cn.oa.android.app.component.selectmember.ui.HomeActivity;
import cn.oa.android.app.component.selectmember.ui.SubcollectionActivity;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

/** Members picked from all contacts and the sub-screens are kept as the selection and confirmed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SelectMemberHomeActivityTest extends ComponentTestBase {

    @Test
    public void pickedMembersAreTheSelection() throws Exception {
        final HomeActivity home = openPicker();
        final ListView list = findList(home.getWindow().getDecorView());
        tap(list, "李四");
        tap(list, "王五");
        // Two taps on different rows give a count of 2 under the empty key, which is the key the
        // main picker's selection lives under.
        assertEquals(2, ChooseMemberModel.getInstance().getSelectCount(""));
        assertTrue(ChooseMemberModel.getInstance().getUdpColumn("").toString().contains("30003*"));
        // 按部门选择 shows the count of the picks once its list has loaded, before any tap there
        click(home.findViewById(R.id.organizationItem));
        // Robolectric records the intent that the organisation tap started without starting it, so
        // launch creates SubcollectionActivity from that recorded intent.
        final SubcollectionActivity dept = launch(SubcollectionActivity.class, nextStarted(home));
        waitFor(new Condition() {
            public boolean met() {
                ListView l = findList(dept.getWindow().getDecorView());
                // The list counts as loaded only when it holds more rows than its header and
                // footer views together, so a list showing just a header does not pass the wait.
                return l != null && l.getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount();
            }
        });
        // The 2 is the two picks made above and the 5 is the maxCanSelected extra passed by
        // openPicker, so the label reads 已选(2/5) before anything is tapped on this screen.
        assertEquals("已选(2/5)", ((android.widget.TextView) dept.findViewById(R.id.tvSelected)).getText().toString());

        // The confirm button of the home screen, not of the sub-screen, finishes the picker; its
        // result echoes the formitem extra that openPicker set.
        click(home.findViewById(R.id.btnConfirm));
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals("copyto", shadowOf(home).getResultIntent().getStringExtra("formitem"));
    }

    /** 已选 (a sub-screen with its bottom bar): a pick taken back there is gone from the list on return. */
    @Test
    public void pickTakenBackUnderSelectedIsGoneOnReturn() throws Exception {
        final HomeActivity home = openPicker();
        final ListView list = findList(home.getWindow().getDecorView());
        tap(list, "李四");
        // This tap opens the selected-members sub-screen, which lists only the current picks.
        click(home.findViewById(R.id.tvSelected));
        SubcollectionActivity sub = launch(SubcollectionActivity.class, nextStarted(home));
        tap(findList(sub.getWindow().getDecorView()), "李四");
        // Tapping a row that is already picked toggles it off in the shared model, so the count
        // under "" falls from 1 to 0.
        assertEquals(0, ChooseMemberModel.getInstance().getSelectCount(""));
        click(sub.findViewById(R.id.btnConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());

        // the sub-screen's result comes back to the picker (request code 0) as on a device
        final Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // onActivityResult is protected on Activity, so it is reached by reflection with
        // setAccessible.
        onResult.setAccessible(true);
        // The call runs on the main thread, as a real result delivery would. A reflective failure
        // is rethrown as AssertionError so the test fails instead of carrying on silently. The
        // result intent is null, so the refresh the test then waits for can only come from the
        // shared selection.
        onMain(new Runnable() {
            public void run() {
                try {
                    onResult.invoke(home, 0, Activity.RESULT_OK, null);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                int p = position(list, "李四");
                // TextUtils.isEmpty treats null and "" alike, so either unselected form of
                // getSelected() passes.
                return p >= 0 && TextUtils.isEmpty(((MemberInfo) list.getItemAtPosition(p)).getSelected());
            }
        });
    }

    /** 常用分组 → 新建: the group form's member picker keeps a selection of its own; the picks made before stay. */
    @Test
    public void newGroupsPickerLeavesThePicksMadeBefore() throws Exception {
        final HomeActivity home = openPicker();
        final ListView list = findList(home.getWindow().getDecorView());
        tap(list, "李四");
        tap(list, "王五");
        // The group form is launched straight from its action intent rather than through the
        // picker's 常用分组 entry.
        final CreateGroupActivity group = launch(CreateGroupActivity.class,
                new Intent("cn.oa.android.app.component.selectmember.ui.CreateGroupAction"));
        // The form's fields exist only after its fragment has a view, so the wait polls members()
        // until it stops returning null.
        waitFor(new Condition() {
            public boolean met() {
                return members(group) != null;
            }
        });
        click(members(group));
        // The recorded intent is kept as asked, because receiveResult later has to match the inner
        // picker's answer to this exact request; the inner picker is launched from a copy of it.
        final Intent asked = nextStarted(group);
        final HomeActivity inner = launch(HomeActivity.class, new Intent(asked));
        // Opening the inner picker leaves the main selection untouched, at 2 under "".
        assertEquals(2, ChooseMemberModel.getInstance().getSelectCount(""));
        tap(findList(inner.getWindow().getDecorView()), "赵六");
        // The inner pick is counted under "usualgroup" while "" stays at 2, so the two keys are
        // separate selections inside the same singleton.
        assertEquals(1, ChooseMemberModel.getInstance().getSelectCount("usualgroup"));
        assertEquals(2, ChooseMemberModel.getInstance().getSelectCount(""));
        // the group's member is handed back to its form: the picks made before are still there
        click(inner.findViewById(R.id.btnConfirm));
        onMain(new Runnable() {
            public void run() {
                // The inner picker's result code and intent are delivered to the group form as its
                // answer to asked, on the main thread.
                shadowOf(group).receiveResult(asked, shadowOf(inner).getResultCode(), shadowOf(inner).getResultIntent());
            }
        });
        assertTrue(((android.widget.TextView) members(group)).getText().toString().contains("赵六"));
        assertEquals(2, ChooseMemberModel.getInstance().getSelectCount(""));
    }

    /** The group form's 分组成员 field. */
    private static android.view.View members(CreateGroupActivity group) {
        // Returns the members field of the first AppEditFormFragment whose view already exists. It
        // returns null while no such fragment has a view, which is the case the group test waits
        // out.
        for (android.support.v4.app.Fragment f : group.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppEditFormFragment && f.getView() != null) {
                return ((AppEditFormFragment) f).findViewByKey("members");
            }
        }
        return null;
    }

    private HomeActivity openPicker() throws InterruptedException {
        // The sync is followed by a wait until colleague 30002 loads with that same userid, so the
        // picker is not opened over an empty colleague table.
        signIn();
        ColleagueModel.getInstance().syncColleagueJob("1", true);
        waitFor(new Condition() {
            public boolean met() {
                return ColleagueModel.getInstance().loadInfo(30002).getUserid() == 30002;
            }
        });
        Intent intent = new Intent("cn.oa.android.app.component.selectmember.ui.HomeAction");
        // formitem comes back unchanged in the confirmed result, and maxCanSelected is the
        // denominator of the 已选 label.
        intent.putExtra("formitem", "copyto");
        intent.putExtra("maxCanSelected", 5);
        return launch(HomeActivity.class, intent);
    }

    /** Scrolls the list to the colleague's row and taps it. */
    private void tap(final ListView list, final String name) throws InterruptedException {
        // Rows can arrive asynchronously, so the tap first waits until a row with the name is in
        // the adapter.
        waitFor(new Condition() {
            public boolean met() {
                return position(list, name) >= 0;
            }
        });
        onMain(new Runnable() {
            public void run() {
                // A ListView has child views only for visible rows, so the list is scrolled to the
                // row before it is clicked.
                list.setSelection(position(list, name));
            }
        });
        onMain(new Runnable() {
            public void run() {
                // The position is looked up again inside this second main-thread run, because the
                // list may have changed since the scroll. Subtracting the first visible position
                // turns the adapter position into a child index: row 12 with row 10 first on
                // screen is child 2.
                int p = position(list, name);
                list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
            }
        });
    }

    /**
     * Gives the first adapter position, headers included, whose item is a MemberInfo with exactly
     * that profname, or -1 if there is none. Items that are not MemberInfo are skipped, and when
     * two rows share a name the earlier one wins.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MemberInfo && name.equals(((MemberInfo) item).getProfname())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search in child order that returns the view itself if it is a ListView,
     * otherwise the first ListView found among its descendants. It returns null when there is
     * none, and also for a null view, since instanceof is false for null.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
