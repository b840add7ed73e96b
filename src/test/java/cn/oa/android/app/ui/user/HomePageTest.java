/*
 * Checks that HomePageActivity, launched with a MemberInfo extra, shows the member's name and
 * phone and then fills its short-number list and position rows from the server's detail. Each test
 * signs in, builds a MemberInfo and launches the page. Because the detail shows up after launch,
 * the tests wait with waitFor conditions before reading the list or the position layout.
 */
package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.dao.MemberInfo;

/** A colleague's page shows the member and the server's detail (positions, short numbers). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class HomePageTest extends ScreenTestBase {

    @Test
    public void colleaguePageShowsPositionsAndShortNumbers() throws Exception {
        loginAs("zhangsan", "123456");
        // userid 30004 is the colleague whose detail supplies the short numbers and positions; the
        // name and phone set here are what the header views are checked against.
        MemberInfo member = new MemberInfo();
        member.setUserid(30004);
        member.setProfname("赵六");
        member.setPhone("13800000004");
        member.setEmail("zhaoliu@demo.example");
        final HomePageActivity page = launch(HomePageActivity.class,
                new Intent("cn.oa.android.app.ui.user.HomePageAction").putExtra("memberinfo", member).putExtra("id", 30004L));
        // Name and phone are asserted at once, before any waiting, so they must come straight from
        // the MemberInfo extra.
        assertEquals("赵六", ((TextView) page.findViewById(R.id.tvHomeName)).getText().toString());
        assertEquals("13800000004", ((TextView) page.findViewById(R.id.tvHomePhone)).getText().toString());

        final ListView cornets = (ListView) page.findViewById(R.id.lvCornet);
        // The list has no adapter until the detail is in; reading getCount before this wait would
        // fail on a null adapter.
        waitFor(new Condition() {
            public boolean met() {
                return cornets.getAdapter() != null;
            }
        });
        // "6000,6100": two short numbers
        assertEquals(2, cornets.getAdapter().getCount());
        // Index 1 is the second entry of "6000,6100", so the numbers keep the order they have in
        // that string.
        assertEquals("6100", cornets.getAdapter().getItem(1));
        LinearLayout positions = (LinearLayout) page.findViewById(R.id.layPosition);
        // A single position gives exactly one row in the layout.
        assertEquals(1, positions.getChildCount());
        assertEquals("总经理办公室 总经理",
                ((TextView) positions.getChildAt(0).findViewById(R.id.tvPosition)).getText().toString());
    }

    /** 李四 holds two positions: the page shows the second one as 兼职. */
    @Test
    public void secondPositionIsShownAsPartTime() throws Exception {
        loginAs("zhangsan", "123456");
        MemberInfo member = new MemberInfo();
        member.setUserid(30002);
        // Only userid is set and no "id" extra is passed, so the positions must come from the load
        // for 30002.
        HomePageActivity page = launch(HomePageActivity.class,
                new Intent("cn.oa.android.app.ui.user.HomePageAction").putExtra("memberinfo", member));
        final LinearLayout positions = (LinearLayout) page.findViewById(R.id.layPosition);
        waitFor(new Condition() {
            public boolean met() {
                // Waits for both position rows; checking before then could see zero or one child.
                return positions.getChildCount() == 2;
            }
        });
        // Row index 1 is the second position, the one carrying the part-time label.
        assertEquals("兼职", ((TextView) positions.getChildAt(1).findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("研发部 工程师", ((TextView) positions.getChildAt(1).findViewById(R.id.tvPosition)).getText().toString());
    }
}
