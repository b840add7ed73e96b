package cn.oa.android.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.oa.android.api.parsers.json.SmsVerifyParser;
import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.Group;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserTest {

    @Test
    public void refusedAnswerKeepsResultAndEmptyData() throws Exception {
        SmsVerifyInfo info = new SmsVerifyParser().parse(
                new JSONObject("{\"code\":101,\"msg\":\"no such user\",\"data\":\"\"}"));
        assertFalse(info.getResultInfo().isSuccess());
        assertEquals("no such user", info.getResultInfo().getMessage());
        assertNull(info.getPuserid());
    }

    @Test
    public void groupReadsListTotalAndSyncTime() throws Exception {
        Group<SmsVerifyInfo> group = new GroupParser<SmsVerifyInfo>(new SmsVerifyParser()).parse(new JSONObject(
                "{\"code\":100,\"msg\":\"\",\"data\":{\"list\":[{\"puserid\":\"1\"},{\"puserid\":\"2\"}],"
                        + "\"total\":9,\"synctime\":77}}"));
        assertTrue(group.getResultInfo().isSuccess());
        assertEquals(2, group.size());
        assertEquals("2", group.get(1).getPuserid());
        assertEquals(9, group.getTotal());
        assertEquals(77L, group.getUpdateTime());
    }

    @Test
    public void groupOfBareArrayCountsItems() throws Exception {
        Group<SmsVerifyInfo> group = new GroupParser<SmsVerifyInfo>(new SmsVerifyParser())
                .parse(new JSONArray("[{\"puserid\":\"a\"}]"));
        assertEquals(1, group.getTotal());
        assertEquals("a", group.get(0).getPuserid());
    }
}
