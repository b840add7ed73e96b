package officeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.app.Instrumentation;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.CommentAttachmentInfo;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.CommentInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The app's own clients against the server stand-in: log in, lists, and posts that show in the
 * next list. The app's crash handler runs the main loop, so the test thread is not the main one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OfficeServerClientTest {

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private final Activity[] activity = new Activity[1];

    /** Waits for the client's answer, running the main looper that delivers it. */
    private static class Answer extends HttpCallBack {
        volatile boolean done;
        Object value;
        Throwable error;

        @Override
        public void onSuccess(Object t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(Throwable t) {
            error = t;
            done = true;
        }

        Object get() throws Throwable {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                InstrumentationRegistry.getInstrumentation().waitForIdleSync();
            }
            if (error != null) {
                throw error;
            }
            assertTrue("no answer", done);
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        OfficeServer.start(0);
        AfinalClient.getInstance().setUserApiUrl(OfficeServer.baseUrl());
        instrumentation.runOnMainSync(new Runnable() {
            public void run() {
                activity[0] = Robolectric.buildActivity(Activity.class).setup().get();
            }
        });
    }

    @After
    public void tearDown() {
        OfficeServer.stop();
    }

    private UserInfo login(String account, String password) throws Throwable {
        Answer a = new Answer();
        AfinalClient.getInstance().login(activity[0], account, password, "android", "1.0", "", "", "", a);
        return (UserInfo) a.get();
    }

    /** Personal then company login of the account; later requests carry its token. */
    private ComLoginInfo enter(String account) throws Throwable {
        UserInfo u = login(account, "123456");
        AppContextBase.getInstance().setUserInfo(u);
        Answer a = new Answer();
        AfinalClient.getInstance().comLogin(activity[0], u.getEntapi(), u.getPuserid(), u.getEntid(), "android", "1.0", a);
        return (ComLoginInfo) a.get();
    }

    private TodayListInfo today() throws Throwable {
        Answer a = new Answer();
        ApiClient.getInstance().getTodayList(1, 20, 0, 0, a);
        return (TodayListInfo) a.get();
    }

    @Test
    public void loginChecksThePassword() throws Throwable {
        UserInfo bad = login("zhangsan", "654321");
        assertFalse(bad.getResultInfo().isSuccess());
        assertEquals("帐号或密码错误", bad.getResultInfo().getMessage());

        UserInfo good = login("zhangsan", "123456");
        assertTrue(good.getResultInfo().isSuccess());
        assertEquals(30001, good.getUserid());
        assertEquals(OfficeServer.baseUrl() + "/", good.getEntapi());
        assertFalse(good.getToken().isEmpty());
    }

    @Test
    public void companyLoginGivesTheModulesAndACommentShowsInTheNextList() throws Throwable {
        ComLoginInfo com = enter("zhangsan");
        assertTrue(com.getResultInfo().isSuccess());
        assertTrue(com.getModulelist().contains("签到"));

        ApiClient api = ApiClient.getInstance();
        AjaxParams list = api.getCommentListParams("0", "0", "0", "20", "2017", "80001", true, true);
        assertEquals(1, api.getCommentList(list, 2017, 80001).getTotal());

        CommentInfo posted = api.addCommentData(api.getAddCommentParams("0", "材料已备好", "2017", "80001", 0),
                new CommentParser(2017, 80001));
        assertTrue(posted.getCommentid() > 0);

        CommentAttachmentInfo after = api.getCommentList(list, 2017, 80001);
        assertEquals(2, after.getTotal());
        assertEquals("材料已备好", after.getCommentInfos().get(0).getContent());
        assertEquals("张三", after.getCommentInfos().get(0).getUsername());
    }

    @Test
    public void anEmptyCommentIsRefusedAndAStaleTokenIsExpired() throws Throwable {
        enter("zhangsan");
        ApiClient api = ApiClient.getInstance();
        CommentInfo empty = api.addCommentData(api.getAddCommentParams("0", " ", "2017", "80001", 0),
                new CommentParser(2017, 80001));
        assertEquals(0, empty.getCommentid());

        OfficeServer.start(0); // a new server knows no session
        AfinalClient.getInstance().setUserApiUrl(OfficeServer.baseUrl());
        cn.oa.android.support.app.user.LoginConfig.setEnterpriseAPI(activity[0], OfficeServer.baseUrl() + "/");
        ResultInfo r = api.deleteComment(api.getDeleteCommentParams("0", "83001", "2017", "80001"),
                new cn.oa.android.lib.api.parsers.json.ResultParser());
        assertEquals(OfficeServer.TOKEN_EXPIRED, r.getRet());
    }

    @Test
    public void aSubmittedLeaveRequestGoesToTheApproversToDoList() throws Throwable {
        enter("zhangsan");
        AjaxParams p = ApiClient.getInstance().getAjaxParams();
        p.put("formdata", "{\"formid\":\"60001\",\"moduleid\":\"2002\",\"title\":\"年假三天\",\"reason\":\"探亲\"}");
        p.put("wfdata", "{\"opstate\":\"0\",\"wfversionid\":\"70001\"}");
        p.put("savetype", "1101");
        ResultInfo sent = (ResultInfo) ApiClient.getInstance().postCaseInDataSync(p);
        assertTrue(sent.getMessage(), sent.isSuccess());

        enter("zhaoliu");
        TodayListInfo todo = today();
        TodayInfo first = todo.getList().get(0);
        assertEquals("[部门审批]年假三天", first.getTitle());
        assertEquals("20373000", first.getOpstate());

        // a leave request without its reason is refused
        enter("zhangsan");
        AjaxParams missing = ApiClient.getInstance().getAjaxParams();
        missing.put("formdata", "{\"formid\":\"60001\",\"title\":\"事假\"}");
        missing.put("wfdata", "{\"wfversionid\":\"70001\"}");
        ResultInfo refused = (ResultInfo) ApiClient.getInstance().postCaseInDataSync(missing);
        assertFalse(refused.isSuccess());
        assertEquals("请假事由不能为空", refused.getMessage());
    }
}
