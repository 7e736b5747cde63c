/*
 * Extends the base JSON helper with null-tolerant parsers for org.json data, mostly for a
 * selection payload whose "user" array holds objects keyed "u", "d" and "p" with numeric ids. Two
 * styles exist side by side. parserUsers, parserDepartment and parserPosition read only the first
 * element of that array through parserUsersJson and split its field with StringUtil.splitUsers.
 * The ...ID methods and parserUsersComplete walk every element instead. Most helpers catch
 * JSONException, print the trace and return null, false, 0 or an empty list.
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
     * 判断字符串是否为JSON并且是否包含某键
     */
    public static boolean containKey(String jsonStr, String key) {
        // Malformed JSON is caught and reported as false rather than thrown; the key check itself
        // is delegated to the JSONObject overload, which also rejects an empty key.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return containKey(jsonObject, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 构建JsonArray 防止String为null 则为null
     */
    public static JSONArray creatJSONArray(String member) {
        try {
            // A null or empty string returns null before parsing, so callers get null both for no
            // input and for text that is not a JSON array.
            if (TextUtils.isEmpty(member)) {
                return null;
            } else {
                return new JSONArray(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 避免 fromJson 异常
     */
    public static <T> T fromJsonWithoutException(String json, Type clazz) {
        // Catches every Exception, not only JSON ones, so a null result can mean bad input, a type
        // mismatch or an empty document alike.
        try {
            return fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取JSONArray中的Jsonobject 为空或size控制在index+1范围内则为null
     */
    public static JSONObject getJObjectFromJarray(JSONArray jsonArray, int index) {
        try {
            // The bound check is index < length written as length >= index + 1: with length 3,
            // index 2 returns the element and index 3 returns null without touching the array. An
            // element that is not an object also ends in null through the catch.
            if (jsonArray != null && jsonArray.length() >= index + 1) {
                return jsonArray.getJSONObject(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 以字符串读取长整型值，缺省为0
     */
    public static long getJsonLong(JSONObject json, String key) {
        // The value is read as a string with "0" as the default, so a missing key gives 0;
        // Long.valueOf throws NumberFormatException for non-numeric text, and that is not caught
        // here.
        return Long.valueOf(getString(json, key, "0"));
    }

    /**
     * 以字符串读取长整型值，缺省为0；JSON 无法解析时返回0
     */
    public static long getJsonLong(String jsonStr, String key) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Only JSONException from the constructor is caught; a non-numeric value still throws
            // NumberFormatException out of this method.
            return Long.valueOf(getString(json, key, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 解析部门
     */
    public static List<Long> parserDepartment(String allUsers)
            throws JSONException {
        List<Long> list = new ArrayList<Long>();
        // Unlike parserUsers, this has no empty-input guard or catch: it reads the "d" field of
        // the first user object only and hands it to StringUtil.splitUsers.
        list.addAll(StringUtil.splitUsers(
                cn.oa.android.lib.util.JSONUtils.getString(parserUsersJson(allUsers),
                        "d", ""), 1000));
        return list;
    }

    /**
     * 结构化解析部门取ID
     */
    public static List<Long> parserDepartmentID(String allUsers)
            throws JSONException {
        List<Long> list = new ArrayList<Long>();
        // Walks every element of the "user" array and keeps each "d" id. Elements without "d" read
        // as "0" and are skipped, so the result can be shorter than the array:
        // [{"d":"5"},{"u":"9"}] gives [5].
        JSONArray userlist = cn.oa.android.lib.util.JSONUtils.getJSONArray(allUsers, "user", null);
        if (userlist != null && userlist.length() > 0) {
            for (int i = 0; i < userlist.length(); i++) {
                JSONObject user = userlist.getJSONObject(i);
                long dep = Long.valueOf(cn.oa.android.lib.util.JSONUtils.getString(user, "d", "0"));
                if (dep != 0) {
                    list.add(dep);
                }
            }

        }
        return list;
    }

    /**
     * 解析职位
     */
    public static List<Long> parserPosition(String allUsers) throws JSONException {
        List<Long> list = new ArrayList<Long>();
        // Same path as parserDepartment, but for the "p" field of the first user object.
        list.addAll(StringUtil.splitUsers(
                cn.oa.android.lib.util.JSONUtils.getString(parserUsersJson(allUsers),
                        "p", ""), 1000));
        return list;
    }

    /**
     * 结构化解析取职位ID
     */
    public static List<Long> parserPositionID(String allUsers)
            throws JSONException {
        List<Long> list = new ArrayList<Long>();
        JSONArray userlist = cn.oa.android.lib.util.JSONUtils.getJSONArray(allUsers, "user", null);
        // Same loop as parserDepartmentID, but over "p"; zero or missing ids are dropped.
        if (userlist != null && userlist.length() > 0) {
            for (int i = 0; i < userlist.length(); i++) {
                JSONObject user = userlist.getJSONObject(i);
                long pst = Long.valueOf(cn.oa.android.lib.util.JSONUtils.getString(user,
                        "p", "0"));
                if (pst != 0) {
                    list.add(pst);
                }
            }

        }
        return list;
    }

    /**
     * 解析人员
     */
    public static List<Long> parserUsers(String allUsers) throws JSONException {

        List<Long> list = new ArrayList<Long>();

        // Null or empty input returns the empty list. Any exception during parsing is also turned
        // into an empty list by the catch below, despite the throws clause.
        if (allUsers == null || cn.oa.android.lib.util.StringUtil.isEmpty(allUsers)) {
            return list;
        }

        try {
            JSONObject json = parserUsersJson(allUsers);

            if (json != null) {
                // Reads "u" of the first user object; the split call gets 10000 here, where the
                // department and position variants pass 1000.
                list.addAll(StringUtil.splitUsers(
                        cn.oa.android.lib.util.JSONUtils.getString(json,
                                "u", ""), 10000));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 结构化处理取人员ID列表
     */
    public static List<Long> parserUsersID(String allUsers)
            throws JSONException {
        List<Long> list = new ArrayList<Long>();
        JSONArray userlist = cn.oa.android.lib.util.JSONUtils.getJSONArray(allUsers, "user", null);
        if (userlist != null && userlist.length() > 0) {
            for (int i = 0; i < userlist.length(); i++) {
                JSONObject user = userlist.getJSONObject(i);
                // Same loop as the other ...ID methods, but over "u"; entries whose id is 0 or
                // absent are skipped.
                long uid = Long.valueOf(cn.oa.android.lib.util.JSONUtils.getString(user, "u", "0"));
                if (uid != 0) {
                    list.add(uid);
                }
            }

        }
        return list;
    }

    /**
     * 解析人员json
     */
    public static JSONObject parserUsersJson(String allUsers) throws JSONException {
        if (allUsers == null || cn.oa.android.lib.util.StringUtil.isEmpty(allUsers)) {
            return null;
        }
        // Expects parseUdp to yield a "user" entry that is a JSONArray whose first element is a
        // JSONObject. An empty array or other types surface as exceptions to the caller, and only
        // the first element is ever returned.
        JSONArray jsonArray = (JSONArray) StringUtil.parseUdp(allUsers).get("user");

        return (JSONObject) jsonArray.get(0);
    }

    /************
     * 全部类型解析
     *
     * @param allUsers json 字符串
     * @throws JSONException
     */
    public static HashMap<String, List<Long>> parserUsersComplete(String allUsers)
            throws JSONException {
        HashMap<String, List<Long>> hashMap = new HashMap<String, List<Long>>();
        List<Long> us = new ArrayList<Long>();
        List<Long> ds = new ArrayList<Long>();
        List<Long> ps = new ArrayList<Long>();
        // 字符串转jsonarray
        JSONArray jarray = cn.oa.android.lib.util.JSONUtils.getJSONArray(allUsers, "user", null);

        // Unlike the ...ID methods, zeros are kept, so the three lists stay index-aligned and
        // element i of "u", "d" and "p" comes from the same user object. For example, [{"u":"3"}]
        // gives u=[3], d=[0], p=[0].
        if (jarray != null && jarray.length() > 0) {
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject object = jarray.getJSONObject(i);
                us.add(getJsonLong(object, "u"));
                ds.add(getJsonLong(object, "d"));
                ps.add(getJsonLong(object, "p"));
            }
        }
        // The map always gets all three keys, holding empty lists when the "user" array is missing
        // or empty.
        hashMap.put("u", us);
        hashMap.put("d", ds);
        hashMap.put("p", ps);
        return hashMap;
    }

    /**
     * 兼容JSONArray的低版本
     *
     * @param jsonArray 需要删除的JSONArray
     * @param index     需要删除的角标
     * @return 删除后的JSONArray
     */
    public static JSONArray remove(JSONArray jsonArray, int index) {
        // JSONArray.remove 仅在 API 19 及以上可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later the given array is changed in place and returned. On older
            // versions a new array is built and the input is left unchanged, so callers must use
            // the return value.
            jsonArray.remove(index);
            return jsonArray;
        }

        JSONArray newJsonArray = new JSONArray();
        // A negative index gives an empty array instead of a copy.
        if (index < 0) {
            return newJsonArray;
        }
        int size = jsonArray.length();
        if (index > size) {
            return newJsonArray;
        }

        // Copies the elements before and after index into the new array. Because getJSONObject is
        // used, an element that is not an object throws, is caught and is left out of the copy.
        for (int i = 0; i < index; i++) {
            try {
                newJsonArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = index + 1; i < jsonArray.length(); i++) {
            try {
                newJsonArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newJsonArray;
    }

    /**
     * 判断是否含有Key(基于JsonObject)
     *
     * @return true: 含有该键   false: 参数为空或不含该键
     */
    public static boolean containKey(JSONObject json, String key) {
        // A null object or an empty key returns false without calling has.
        if (json == null || TextUtils.isEmpty(key)) {
            return false;
        } else {
            return json.has(key);
        }
    }
}
