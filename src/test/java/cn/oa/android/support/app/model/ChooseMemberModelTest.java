/*
 * Checks the member picker model against colleagues stored in the local database. Each test starts
 * from a fresh model singleton, with logged-in user 100 in enterprise 7, five members and two
 * departments. Selections are stored per key, so a member can be chosen under one key and not
 * under another. Group selection by subordinate, superior or department tree follows the leader,
 * deptid and parentid values set up here. Members passed as locked are skipped when a group is
 * added and kept when a department is removed.
 */
package cn.oa.android.support.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.user.LoginConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member picker's selection, kept per key, over colleagues stored as a sync stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMemberModelTest {

    private static final long ME = 100, ENT = 7;

    private ChooseMemberModel model;

    /**
     * Builds a member the way the store holds it; ownerid and entid tie the row to the logged-in
     * user and enterprise set in colleagues(). The udp is userid*deptid*posnid, so member(103, 2,
     * 0, "cwang") gives "103*2*1", the value the udp assertions compare against.
     */
    private static MemberInfo member(long userid, long deptid, long leader, String pinyin) {
        MemberInfo m = new MemberInfo();
        m.setId(userid);
        m.setUserid(userid);
        m.setCid(5000 + userid);
        m.setDeptid(deptid);
        m.setPosnid(1);
        m.setLeader(leader);
        m.setProfname("u" + userid);
        m.setPinyin(pinyin);
        // First letter of the pinyin in upper case, so "azhang" gives "A".
        m.setPinyinfirst(pinyin.substring(0, 1).toUpperCase());
        m.setUdp(userid + "*" + deptid + "*1");
        m.setEntid(ENT);
        m.setOwnerid(ME);
        m.setIsmain(1);
        m.setIsvisiabled(1);
        m.setState(1);
        return m;
    }

    private static DepartmentInfo dept(long deptid, long parentid) {
        DepartmentInfo d = new DepartmentInfo();
        d.setDeptid(deptid);
        d.setParentid(parentid);
        d.setCid(6000 + deptid);
        d.setEntid(ENT);
        return d;
    }

    @Before
    public void colleagues() throws Exception {
        // The model is a singleton. Clearing its static instance field makes the getInstance()
        // call at the end of this method build a new one, so selections from an earlier test do
        // not carry over.
        Field instance = ChooseMemberModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppContextBase app = AppContextBase.getInstance();
        // Member 100 is the logged-in user, so subordinate and superior groups are resolved
        // relative to it.
        LoginConfig.setUserid(app, ME);
        app.setEnterpriseNo(ENT);
        // me (100) in dept 1 under leader 90; 101 and 102 report to me; 103 in dept 2 below dept 1
        app.getDaoSession().getMemberInfoDao().insertInTx(Arrays.asList(member(ME, 1, 90, "wo"),
                member(90, 1, 0, "lingdao"), member(101, 1, ME, "azhang"), member(102, 1, ME, "bli"),
                member(103, 2, 0, "cwang")));
        app.getDaoSession().getDepartmentInfoDao().insertInTx(Arrays.asList(dept(1, 0), dept(2, 1)));
        model = ChooseMemberModel.getInstance();
    }

    @Test
    public void selectionIsKeptPerKeyAndMarkedOnLoadedMembers() {
        MemberInfo azhang = member(101, 1, ME, "azhang");
        model.addOrDeleteSelected(azhang, true, "");
        // Adding the same member a second time under the same key leaves the count at 1, as
        // asserted below.
        model.addOrDeleteSelected(azhang, true, "");
        model.addOrDeleteSelected(member(103, 2, 0, "cwang"), true, "usualgroup");

        assertEquals(1, model.getSelectCount(""));
        assertEquals(1, model.getSelectCount("usualgroup"));
        // Page 1 of size 2 under key "": 101 is expected first, marked with its userid as
        // selected. The second row was not chosen under this key, so its selected field stays
        // null.
        List<MemberInfo> page = model.loadMemberList("", 1, 2, false, true, "", "");
        assertEquals(2, page.size());
        assertEquals("101", page.get(0).getSelected());
        assertNull(page.get(1).getSelected());

        // Removing 101 clears it from key "" only; 103 stays selected under "usualgroup".
        model.addOrDeleteSelected(azhang, false, "");
        assertEquals(0, model.getSelectCount(""));
        assertEquals(Arrays.asList("103*2*1"), model.getUdpColumn("usualgroup"));
    }

    @Test
    public void groupsFollowTheOrganisationAndSkipLockedUsers() {
        // Members 101 and 102 both have 100 as leader, which gives 2 subordinates of the logged-in
        // user.
        assertEquals(2, model.countMemberByCondition(1, ChooseMemberModel.TYPE_SUBORDINATE, 1, "", "", ""));
        // 102 is locked (chosen before and not to be changed), so only 101 joins.
        model.insertSelectedMemberByCondition(1, ChooseMemberModel.TYPE_SUBORDINATE, 1, "102", "");
        assertEquals(Arrays.asList("101*1*1"), model.getUdpColumn(""));
        assertFalse(model.getSubordinateSelected(true, ""));
        // With 101 now selected, the same count reads 1, one fewer than before.
        assertEquals(1, model.countMemberByCondition(1, ChooseMemberModel.TYPE_SUBORDINATE, 1, "", "", ""));

        // Member 100's leader is 90, so the superior group is member 90.
        model.insertSelectedMemberByCondition(0, ChooseMemberModel.TYPE_SUPERIOR, 1, "", "");
        assertTrue(model.getSuperiorSelected(true, ""));

        // dept 1 with its sub-department 2 holds all five
        assertEquals(5, model.getChildDeptMemberSum(1, true));
        model.insertSelectedMemberByCondition(1, ChooseMemberModel.TYPE_DEPT_TREE, 1, "", "");
        assertTrue(model.getDepartmentSelected(1, true));
        // Listing the selected members of key "" with an unbounded page size returns all five that
        // the department tree added.
        assertEquals(5, model.loadMemberListByCondition(0, 0, Integer.MAX_VALUE, ChooseMemberModel.TYPE_SELECTED,
                false, true, "").size());
        // Removes department 1's tree from key "" but keeps the locked 103, which is then the only
        // udp left.
        model.deleteSelectedMemberByDeptid(1, "", "103");
        assertEquals(Arrays.asList("103*2*1"), model.getUdpColumn(""));

        List<ChooseMemberInfo> rows = new ArrayList<ChooseMemberInfo>();
        ChooseMemberInfo row = new ChooseMemberInfo();
        row.setKey("form");
        row.setUdp("90*1*1");
        rows.add(row);
        // A saved row carries its own key, so this one lands under "form" and survives
        // deleteByKey("").
        model.save(rows);
        model.deleteByKey("");
        assertEquals(0, model.getSelectCount(""));
        assertEquals(1, model.getSelectCount("form"));
        // Of "90,abc" only 90 comes back as an id; the non-numeric entry adds nothing.
        assertEquals(Arrays.asList(90L), model.getMemberIdsByUserids("90,abc", true));
    }
}
