package cn.oa.android.support.app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The schema made by DaoMaster on a real SQLite database, written and read back through the DAOs
 * with the queries the models and screens run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRoundTripTest {

    private static final long ENT = 7, OWNER = 100;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession session;

    @Before
    public void open() {
        helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db", null);
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @After
    public void close() {
        helper.close();
        RuntimeEnvironment.getApplication().deleteDatabase("dao-test.db");
    }

    private static MemberInfo member(long userid, long deptid, String name, String pinyin) {
        MemberInfo m = new MemberInfo();
        m.setId(userid);
        m.setUserid(userid);
        m.setCid(1000 + userid);
        m.setDeptid(deptid);
        m.setProfname(name);
        m.setPinyin(pinyin);
        m.setPinyinfirst(pinyin.substring(0, 1).toUpperCase());
        m.setUdp(userid + "*" + deptid + "*1");
        m.setEntid(ENT);
        m.setOwnerid(OWNER);
        m.setIsmain(1);
        m.setIsvisiabled(1);
        m.setState(1);
        return m;
    }

    private static DepartmentInfo dept(long deptid, long parentid, String name) {
        DepartmentInfo d = new DepartmentInfo();
        d.setDeptid(deptid);
        d.setParentid(parentid);
        d.setDeptname(name);
        d.setCid(2000 + deptid);
        d.setEntid(ENT);
        return d;
    }

    @Test
    public void memberRoundTripKeepsEveryColumnAndGetsItsRowid() {
        MemberInfo m = member(5, 3, "张三", "zhangsan");
        m.setPhone("13800000000");
        m.setCornet("606");
        m.setLeader(9);
        long rowid = session.getMemberInfoDao().insert(m);
        assertEquals(Long.valueOf(rowid), m.getLocalid());

        MemberInfo back = session.getMemberInfoDao().queryBuilder()
                .where(MemberInfoDao.Properties.Entid.eq(ENT), MemberInfoDao.Properties.Ownerid.eq(OWNER),
                        MemberInfoDao.Properties.Userid.eq(5L), MemberInfoDao.Properties.Ismain.eq(1))
                .unique();
        assertEquals("张三", back.getProfname());
        assertEquals("13800000000", back.getPhone());
        assertEquals("606", back.getCornet());
        assertEquals(9, back.getLeader());
        assertEquals("5*3*1", back.getUdp());
        assertNull(back.getExtdata());
        // Text columns never set come back as the empty default, not null.
        assertEquals("", back.getEmail());
    }

    @Test
    public void colleagueListIsFilteredAndSortedAsTheScreensAsk() {
        session.getMemberInfoDao().insertInTx(Arrays.asList(member(1, 3, "王五", "wangwu"),
                member(2, 3, "李四", "lisi"), member(3, 4, "赵六", "zhaoliu")));
        MemberInfo other = member(4, 3, "外企", "waiqi");
        other.setEntid(ENT + 1);
        session.getMemberInfoDao().insert(other);

        List<MemberInfo> list = session.getMemberInfoDao().queryBuilder()
                .where(MemberInfoDao.Properties.Entid.eq(ENT), MemberInfoDao.Properties.Ownerid.eq(OWNER),
                        MemberInfoDao.Properties.Deptid.in(Arrays.asList(3L)))
                .orderAsc(MemberInfoDao.Properties.Pinyinfirst, MemberInfoDao.Properties.Pinyin).list();
        assertEquals(2, list.size());
        assertEquals("李四", list.get(0).getProfname());
        assertEquals("王五", list.get(1).getProfname());
    }

    @Test
    public void rawSelectStarIsReadInColumnOrder() {
        session.getMemberInfoDao().insert(member(8, 3, "钱八", "qianba"));
        SQLiteDatabase db = session.getDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + MemberInfoDao.TABLENAME + " WHERE deptid = ?", new String[] {"3"});
        try {
            assertTrue(cursor.moveToNext());
            MemberInfo m = session.getMemberInfoDao().readEntity(cursor, 0);
            assertEquals("钱八", m.getProfname());
            assertEquals(8, m.getUserid());
            assertEquals(1008, m.getCid());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void departmentChildrenResolveThroughTheSession() {
        session.getDepartmentInfoDao().insertInTx(Arrays.asList(dept(1, 0, "总部"), dept(2, 1, "研发"), dept(3, 1, "销售"),
                dept(4, 2, "测试")));
        DepartmentInfo root = session.getDepartmentInfoDao().queryBuilder()
                .where(DepartmentInfoDao.Properties.Deptid.eq(1L)).unique();
        List<DepartmentInfo> children = root.getDepartmentInfoList();
        assertEquals(2, children.size());
        assertEquals(1, children.get(0).getDepartmentInfoList().size());
        assertEquals(0, children.get(1).getDepartmentInfoList().size());

        DepartmentInfo detached = dept(9, 0, "离线");
        try {
            detached.getDepartmentInfoList();
            fail("a department never loaded has no session to ask");
        } catch (DaoException expected) {
        }
    }

    @Test
    public void cidIsUniqueSoAPlainInsertOfTheSameCidFails() {
        session.getMemberInfoDao().insert(member(1, 3, "a", "a"));
        MemberInfo twin = member(2, 3, "b", "b");
        twin.setCid(1001);
        try {
            session.getMemberInfoDao().insert(twin);
            fail("CID is UNIQUE");
        } catch (SQLiteConstraintException expected) {
        }
        // insertOrReplace replaces the row holding that cid instead.
        session.getMemberInfoDao().insertOrReplace(twin);
        assertEquals(1, session.getMemberInfoDao().count());
        assertEquals("b", session.getMemberInfoDao().loadAll().get(0).getProfname());
    }

    @Test
    public void aNullNotNullTextIsRefusedBeforeSqlite() {
        MemberInfo m = member(1, 3, "a", "a");
        m.setPhone(null);
        try {
            session.getMemberInfoDao().insert(m);
            fail("PHONE is NOT NULL");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, session.getMemberInfoDao().count());
    }

    @Test
    public void attachmentsAreFoundByServerIdAndKeepTheirState() {
        AttachmentInfo a = new AttachmentInfo();
        a.setCid(11);
        a.setAttachmentid(501);
        a.setFilename("a.jpg");
        a.setFilepath("/sdcard/a.jpg");
        a.setIsimage(true);
        a.setState(3);
        AttachmentInfo b = new AttachmentInfo();
        b.setCid(12);
        b.setAttachmentid(502);
        b.setFilename("b.pdf");
        session.getAttachmentInfoDao().insertInTx(Arrays.asList(a, b));

        List<AttachmentInfo> found = session.getAttachmentInfoDao().queryBuilder()
                .where(AttachmentInfoDao.Properties.Attachmentid.in(Arrays.asList(501L, 999L))).list();
        assertEquals(1, found.size());
        assertTrue(found.get(0).getIsimage());
        assertEquals("/sdcard/a.jpg", found.get(0).getFilepath());

        found.get(0).setState(4);
        found.get(0).setProgress(100);
        session.getAttachmentInfoDao().update(found.get(0));
        session.clear();
        AttachmentInfo again = session.getAttachmentInfoDao().queryBuilder()
                .where(AttachmentInfoDao.Properties.Cid.eq(11L)).unique();
        assertEquals(4, again.getState());
        assertEquals(100, again.getProgress());
    }

    @Test
    public void commentsPageNewestFirstWithoutTheDeleted() {
        List<CommentInfo> list = new ArrayList<CommentInfo>();
        for (int i = 1; i <= 5; i++) {
            CommentInfo c = new CommentInfo();
            c.setCid(i);
            c.setCommentid(i);
            c.setContent("c" + i);
            c.setType(1);
            c.setModuleid(2000);
            c.setObjid(9);
            c.setOwnerid(OWNER);
            c.setEntid(ENT);
            c.setCrtime(i * 10);
            c.setState(i == 4 ? 99 : 1);
            list.add(c);
        }
        session.getCommentInfoDao().insertInTx(list);

        List<CommentInfo> page = session.getCommentInfoDao().queryBuilder()
                .where(CommentInfoDao.Properties.Type.eq(1), CommentInfoDao.Properties.State.notEq(99),
                        CommentInfoDao.Properties.Moduleid.eq(2000L), CommentInfoDao.Properties.Objid.eq(9L),
                        CommentInfoDao.Properties.Ownerid.eq(OWNER), CommentInfoDao.Properties.Entid.eq(ENT))
                .orderDesc(CommentInfoDao.Properties.Crtime).offset(1).limit(2).list();
        assertEquals(2, page.size());
        assertEquals("c3", page.get(0).getContent());
        assertEquals("c2", page.get(1).getContent());
    }

    @Test
    public void modulesOfAnEnterpriseAreReplacedInOneTransaction() {
        ModuleInfo m = new ModuleInfo();
        m.setCid(1);
        m.setModuleid(2028);
        m.setMname("内部邮件");
        m.setEntid(ENT);
        session.getModuleInfoDao().insert(m);

        final List<ModuleInfo> fresh = new ArrayList<ModuleInfo>();
        for (int i = 0; i < 3; i++) {
            ModuleInfo n = new ModuleInfo();
            n.setCid(10 + i);
            n.setModuleid(2010 + i);
            n.setMsort(3 - i);
            n.setEntid(ENT);
            fresh.add(n);
        }
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                session.getModuleInfoDao().queryBuilder().where(ModuleInfoDao.Properties.Entid.eq(ENT))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                session.getModuleInfoDao().insertInTx(fresh);
            }
        });
        List<ModuleInfo> list = session.getModuleInfoDao().queryBuilder()
                .where(ModuleInfoDao.Properties.Entid.eq(ENT)).orderAsc(ModuleInfoDao.Properties.Msort).list();
        assertEquals(3, list.size());
        assertEquals(2012, list.get(0).getModuleid());
        assertNull(session.getModuleInfoDao().queryBuilder()
                .where(ModuleInfoDao.Properties.Moduleid.eq(2028L)).unique());
    }

    @Test
    public void aPostedJobIsKeptAsBytes() {
        PostDataInfo p = new PostDataInfo();
        p.setCid(77);
        p.setTitle("提交");
        p.setJob(new byte[] {1, 2, 3});
        session.getPostDataInfoDao().insert(p);
        session.clear();
        PostDataInfo back = session.getPostDataInfoDao().queryBuilder()
                .where(PostDataInfoDao.Properties.Cid.eq(77L)).unique();
        assertEquals(3, back.getJob().length);
        assertNull(back.getAttid());
        assertFalse(back.getIsdown());
    }

    @Test
    public void aReadingSessionWithoutIdentityScopeSeesTheWritersChanges() {
        DaoSession reader = new DaoMaster(helper.getReadableDatabase()).newSession(IdentityScopeType.None);
        session.getMemberInfoDao().insert(member(1, 3, "旧名", "jiu"));
        MemberInfo first = reader.getMemberInfoDao().loadAll().get(0);
        MemberInfo m = session.getMemberInfoDao().loadAll().get(0);
        m.setProfname("新名");
        session.getMemberInfoDao().update(m);
        assertEquals("旧名", first.getProfname());
        assertEquals("新名", reader.getMemberInfoDao().loadAll().get(0).getProfname());
    }

    @Test
    public void upgradeDropsAndRecreatesTheSchema() {
        session.getMemberInfoDao().insert(member(1, 3, "a", "a"));
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);
        DaoSession fresh = new DaoMaster(db).newSession();
        assertEquals(0, fresh.getMemberInfoDao().count());
        assertNotNull(fresh.getChooseMemberInfoDao());
        ChooseMemberInfo pick = new ChooseMemberInfo();
        pick.setKey("form1");
        pick.setUdp("1*3*1");
        fresh.getChooseMemberInfoDao().insert(pick);
        assertEquals(1, fresh.getChooseMemberInfoDao().queryBuilder()
                .where(ChooseMemberInfoDao.Properties.Key.eq("form1")).count());
    }
}
