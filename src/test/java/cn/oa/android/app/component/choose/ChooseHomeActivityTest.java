package cn.oa.android.app.component.choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.ui.HomeActivity;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;

/** J14: a colleague chosen from the list of all colleagues is returned to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ChooseHomeActivityTest extends ComponentTestBase {

    @Test
    public void chosenColleagueIsReturned() throws Exception {
        signIn();
        ColleagueModel.getInstance().syncColleagueJob("1", true);
        waitFor(new Condition() {
            public boolean met() {
                return ColleagueModel.getInstance().loadInfo(30003).getUserid() == 30003;
            }
        });
        Intent intent = new Intent("cn.oa.android.app.component.choose.ui.HomeAction");
        intent.putExtra("formitem", "approver");
        intent.putExtra("choose_permission", "p_member");
        intent.putExtra("maxCanSelected", 1);
        final HomeActivity home = launch(HomeActivity.class, intent);
        final ListView list = (ListView) home.findViewById(R.id.listview);
        tap(list, "王五");
        click(home.findViewById(R.id.btnSubmit));
        waitFor(new Condition() {
            public boolean met() {
                return home.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        Intent result = shadowOf(home).getResultIntent();
        assertEquals("approver", result.getStringExtra("formitem"));
        ArrayList<MemberInfo> chosen = (ArrayList<MemberInfo>) result.getSerializableExtra("select_member");
        assertEquals(1, chosen.size());
        assertEquals(30003, chosen.get(0).getUserid());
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
                list.setSelection(position(list, name));
            }
        });
        onMain(new Runnable() {
            public void run() {
                int p = position(list, name);
                list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
            }
        });
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MemberInfo && name.equals(((MemberInfo) item).getProfname())) {
                return i;
            }
        }
        return -1;
    }
}
