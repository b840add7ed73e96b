package cn.oa.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONUtilsTest {

    private static final String JSON = "{\"age\":\"30\",\"list\":\"[1,2]\"}";

    @Test
    public void missingKeyGivesDefault() {
        assertEquals(1, JSONUtils.getInt(JSON, "readOnly", 1));
    }

    @Test
    public void valuesAreConvertedBetweenTextAndNumbers() throws Exception {
        assertEquals(30, JSONUtils.getInt(JSON, "age", 0));
        JSONArray list = JSONUtils.getJSONArray(new JSONObject(JSON), "list", null);
        assertEquals(2, list.length());
    }

    @Test
    public void toJsonAndFromJsonRoundTrip() throws Exception {
        Holder h = new Holder();
        h.age = 3;
        assertEquals(3, JSONUtils.fromJson(JSONUtils.toJson(h), Holder.class).age);
        assertNull(JSONUtils.fromJson("", Holder.class));
    }

    static class Holder {
        int age;
    }
}
