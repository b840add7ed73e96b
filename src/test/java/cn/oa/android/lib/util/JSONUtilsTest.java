package cn.oa.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONUtilsTest {

    private static final String JSON = "{\"name\":\"li\",\"age\":\"30\",\"n\":null,\"obj\":{\"a\":1},"
            + "\"flag\":1,\"list\":\"[1,2]\",\"big\":12345678901}";

    @Test
    public void missingKeyGivesDefault() {
        assertEquals("none", JSONUtils.getString(JSON, "nope", "none"));
        assertEquals(-1, JSONUtils.getInt(JSON, "nope", -1));
        assertEquals(5L, JSONUtils.getLong(JSON, "nope", 5L));
        assertTrue(JSONUtils.getBoolean(JSON, "nope", true));
        assertNull(JSONUtils.getJSONArray(JSON, "nope", null));
    }

    @Test
    public void nullValueGivesDefault() {
        assertEquals("d", JSONUtils.getString(JSON, "n", "d"));
        assertEquals(3, JSONUtils.getInt(JSON, "n", 3));
    }

    @Test
    public void badOrMissingJsonGivesDefault() {
        assertEquals("d", JSONUtils.getString("{not json", "name", "d"));
        assertEquals("d", JSONUtils.getString("[1,2]", "name", "d"));
        assertEquals("d", JSONUtils.getString((String) null, "name", "d"));
        assertEquals(9, JSONUtils.getInt("", "age", 9));
        assertEquals(2.5, JSONUtils.getDouble((JSONObject) null, "age", 2.5), 0);
    }

    @Test
    public void valueOfWrongTypeGivesDefault() {
        assertEquals(4, JSONUtils.getInt(JSON, "name", 4));
        assertEquals(4, JSONUtils.getInt(JSON, "obj", 4));
        assertNull(JSONUtils.getJSONObject(JSON, "name", null));
        assertFalse(JSONUtils.getBoolean(JSON, "name", false));
    }

    @Test
    public void valuesAreConvertedBetweenTextAndNumbers() throws Exception {
        assertEquals(30, JSONUtils.getInt(JSON, "age", 0));
        assertEquals(12345678901L, JSONUtils.getLong(JSON, "big", 0));
        assertTrue(JSONUtils.getBoolean(JSON, "flag", false));
        assertEquals("{\"a\":1}", JSONUtils.getString(JSON, "obj", ""));
        JSONArray list = JSONUtils.getJSONArray(new JSONObject(JSON), "list", null);
        assertEquals(2, list.length());
    }

    @Test
    public void fromJsonThrowsOnTextOfWrongShape() {
        try {
            JSONUtils.fromJson("{\"age\":\"old\"}", Holder.class);
            fail();
        } catch (JSONException expected) {
        }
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
