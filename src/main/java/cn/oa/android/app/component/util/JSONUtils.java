/*
 * Adds parsers to the library JSONUtils for a payload whose "user" array holds entries with "u",
 * "d" and "p" fields, plus helpers that turn JSON failures into null, false, 0 or a logged stack
 * trace. The parsers come in two kinds. parserDepartment, parserPosition and parserUsers read only
 * the first "user" entry through parserUsersJson and split one field with StringUtil.splitUsers.
 * The *ID methods and parserUsersComplete walk every entry of the array returned by the inherited
 * getJSONArray.
 */
package cn.oa.android.app.component.util;

import android.os.Build;
import android.text.TextUtils;

import cn.oa.android.support.app.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils extends cn.oa.android.lib.util.JSONUtils {

    /**
     * 解析发送页json,提取出部门,存入datas
     */
    public static List<Long> parserDepartment(String json) throws JSONException {
        // Reads only the first "user" entry's "d" string and leaves the splitting into ids to
        // StringUtil.splitUsers, with 1000 as its second argument; parse failures are not caught
        // here.
        List<Long> datas = new ArrayList<Long>();
        JSONObject jsonObject = parserUsersJson(json);
        String department = getString(jsonObject, "d", "");
        datas.addAll(StringUtil.splitUsers(department, 1000));
        return datas;
    }

    /**
     * 解析部门
     */
    public static List<Long> parserDepartmentID(String json) throws JSONException {
        List<Long> departmnetlist = new ArrayList<Long>();
        long departmentID = 0;

        JSONObject jsonObject = null;
        JSONArray userArray = getJSONArray(json, "user", null);
        // A missing or empty "user" array returns an empty list.
        if (userArray != null && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                jsonObject = userArray.getJSONObject(i);
                // A missing "d" defaults to "0" and is skipped; a non-numeric value throws
                // NumberFormatException from Long.valueOf. For example, [{"d":"5"},{"u":"7"}]
                // gives [5].
                departmentID = Long.valueOf(getString(jsonObject, "d", "0"));
                if (departmentID != 0)
                    departmnetlist.add(departmentID);
            }
        }
        return departmnetlist;
    }

    /**
     * 解析json,提取出职位,存入datas
     */
    public static List<Long> parserPosition(String json) throws JSONException {
        List<Long> datas = new ArrayList<Long>();

        JSONObject jsonObject = parserUsersJson(json);
        String position = getString(jsonObject, "p", "");
        // Same approach as parserDepartment, applied to the "p" field.
        datas.addAll(StringUtil.splitUsers(position, 1000));

        return datas;
    }

    /**
     * 解析职位
     */
    public static List<Long> parserPositionID(String json) throws JSONException {
        List<Long> postionlist = new ArrayList<Long>();
        long postionID = 0;

        JSONObject jsonObject = null;
        JSONArray userArray = getJSONArray(json, "user", null);
        if (userArray != null && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                jsonObject = userArray.getJSONObject(i);
                // Missing "p" values become 0 and are dropped; values are kept in array order.
                postionID = Long.valueOf(getString(jsonObject, "p", "0"));
                if (postionID != 0)
                    postionlist.add(postionID);
            }
        }
        return postionlist;
    }

    /**
     * 解析json,提取出用户id,存入datas
     */
    public static List<Long> parserUsers(String json) throws JSONException {
        List<Long> datas = new ArrayList<Long>();
        // Null or empty input returns an empty list, and so does any exception during parsing,
        // which is only logged.
        if(json == null || cn.oa.android.lib.util.StringUtil.isEmpty(json)){
            return datas;
        }
        try{
            JSONObject jsonObject = parserUsersJson(json);
            if (jsonObject != null) {
                String users = getString(jsonObject, "u", "");
                // Same splitting as the other single-entry parsers, but with 10000 as the second
                // argument.
                datas.addAll(StringUtil.splitUsers(users, 10000));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 解析用户ID字符串
     */
    public static List<Long> parserUsersID(String json) throws JSONException {
        List<Long> userlist = new ArrayList<Long>();
        long userID = 0;

        JSONObject jsonObject = null;
        JSONArray userArray = getJSONArray(json, "user", null);
        if (userArray != null && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                jsonObject = userArray.getJSONObject(i);
                // Zero or missing "u" values are dropped, so the list can be shorter than the
                // array.
                userID = Long.valueOf(getString(jsonObject, "u", "0"));
                if (userID != 0)
                    userlist.add(userID);
            }
        }
        return userlist;
    }


    public static JSONObject parserUsersJson(String json) throws JSONException {
        JSONObject jsonObject=null;
        // Null or empty input returns null instead of throwing.
        if(json == null || cn.oa.android.lib.util.StringUtil.isEmpty(json)){
            return jsonObject;
        }
        // The casts assume parseUdp yields a "user" value that is an array whose first element is
        // an object; only that first element is returned.
        JSONArray userlistArray = (JSONArray) StringUtil.parseUdp(json).get("user");
        jsonObject = (JSONObject) userlistArray.get(0);
        return jsonObject;
    }

    /**
     * Builds three parallel lists under the keys "u", "d" and "p". Zeros are kept, unlike in the
     * *ID methods, so index i in every list refers to the same entry. For example,
     * [{"u":"7","d":"5"}] gives u=[7], d=[5], p=[0].
     */
    public static HashMap<String, List<Long>> parserUsersComplete(String json) throws JSONException {
        HashMap<String, List<Long>> HashMap = new HashMap<String, List<Long>>();
        List<Long> uidlist = new ArrayList<Long>();
        List<Long> didlist = new ArrayList<Long>();
        List<Long> pidlist = new ArrayList<Long>();
        long did = 0;
        long pid = 0;
        long uid = 0;
        JSONObject jsonObject = null;
        JSONArray userArray = getJSONArray(json, "user", null);
        if (userArray != null && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                jsonObject = userArray.getJSONObject(i);
                uid = getJsonLong(jsonObject, "u");
                uidlist.add(uid);
                did = getJsonLong(jsonObject, "d");
                didlist.add(did);
                pid = getJsonLong(jsonObject, "p");
                pidlist.add(pid);
            }
        }
        HashMap.put("u", uidlist);
        HashMap.put("d", didlist);
        HashMap.put("p", pidlist);
        return HashMap;
    }

    /**
     * A missing key reads as "0" and returns 0; a non-numeric value throws NumberFormatException.
     */
    public static long getJsonLong(JSONObject json, String key) {
        String l = getString(json, key, "0");
        return Long.valueOf(l);
    }

    /**
     * 传入jsonArray,删除位置index元素
     */
    public static JSONArray remove(JSONArray jsonArray, int index) {
        // On API 19 and later, JSONArray.remove changes the given array in place and returns it.
        // Below that, a new array is built, so callers must always use the return value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsonArray.remove(index);
            return jsonArray;
        }
        JSONArray tempArray = new JSONArray();
        // A negative index or one past length() returns an empty array. An index equal to length()
        // copies everything. For example, with length 4 and index 1, elements 0, 2 and 3 are
        // copied.
        if (index < 0) return tempArray;
        if (index > jsonArray.length()) {
            return tempArray;
        }
        for (int i = 0; i < index; i++) {
            try {
                // An element that is not a JSONObject throws here, and it is logged and left out
                // of the copy.
                tempArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = index + 1; i < jsonArray.length(); i++) {
            try {
                tempArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tempArray;
    }

    public static boolean containKey(String jsonstring, String key) {
        try {
            // Unparseable JSON is logged and reported as false.
            return containKey(new JSONObject(jsonstring), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean containKey(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) return false;
        return json.has(key);
    }

    public static long getJsonLong(String jsonstring, String key) {
        try {
            // Only JSONException is caught, so invalid JSON gives 0 but a non-numeric value still
            // throws NumberFormatException.
            return getJsonLong(new JSONObject(jsonstring), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static JSONObject getJObjectFromJarray(JSONArray jsonArray, int index) {
        JSONObject json = null;
        try {
            if (jsonArray != null) {
                // Bounds check: with length 3, index 2 is read and index 3 returns null.
                if (jsonArray.length() >= index + 1) {
                    json = jsonArray.getJSONObject(index);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONArray creatJSONArray(String jsonString) {
        try {
            // Empty input and invalid JSON both return null.
            if (TextUtils.isEmpty(jsonString)) return null;
            return new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static <T> T fromJsonWithoutException(String json, Type type) {
        T t = null;
        try {
            // Any exception from the library fromJson is logged and turned into null; the result
            // is assigned to T without a check against type.
            t = cn.oa.android.lib.util.JSONUtils.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
