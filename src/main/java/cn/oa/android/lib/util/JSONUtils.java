/*
 * Reads typed values out of JSON text or org.json objects without throwing, and maps between JSON
 * and Java objects with Gson. Each getter that takes a JSON string parses it into a JSONObject and
 * hands off to the JSONObject overload of the same name, which looks up the key; overloads with a
 * primitive default box it and unbox the result. Any parse failure, missing key or wrong type is
 * printed and turns into the caller's default. consume runs a server response through optional
 * decryption, JSON parsing and an IParser, and turns each failing stage into an ApiError with its
 * own code.
 */
package cn.oa.android.lib.util;

import android.text.TextUtils;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {


    /**
     * Empty or null text returns the default without parsing. Otherwise the text is parsed and the
     * lookup is delegated to the JSONObject overload. Malformed text makes the constructor throw
     * JSONException, which is caught and printed, so the default is returned. The other String
     * overloads below follow the same steps.
     */
    public static boolean getBoolean(String jsonString, String key, Boolean defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        Boolean result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getBoolean(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * A null object or an empty key returns the default at once. org.json accepts a JSON boolean
     * or the strings "true" and "false" in any letter case; any other value, or a missing key,
     * throws and leaves result at the default.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, Boolean defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        Boolean result = defaultValue;
        try {
            result = jsonObject.getBoolean(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static Double getDouble(String jsonString, String key, Double defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        Double result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getDouble(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Boxes the primitive default so the wrapper overload does the work, then unboxes the result.
     * With a non-null default and a primitive lookup result, the wrapper never returns null here.
     */
    public static double getDouble(String jsonString, String key, double defaultValue) {

        return getDouble(jsonString, key, Double.valueOf(defaultValue)).doubleValue();
    }

    public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {

        return getDouble(jsonObject, key, Double.valueOf(defaultValue)).doubleValue();
    }

    public static Double getDouble(JSONObject jsonObject, String key, Double defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        Double result = defaultValue;
        try {
            // org.json coerces numbers and numeric strings, so both 2.5 and "2.5" give 2.5.
            result = jsonObject.getDouble(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static int getInt(String jsonString, String key, int defaultValue) {

        return getInt(jsonString, key, Integer.valueOf(defaultValue)).intValue();
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {

        return getInt(jsonObject, key, Integer.valueOf(defaultValue)).intValue();
    }

    public static Integer getInt(String jsonString, String key, Integer defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        Integer result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getInt(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static Integer getInt(JSONObject jsonObject, String key, Integer defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        Integer result = defaultValue;

        try {
            // org.json narrows other numbers and numeric strings to int, so 3.9 or "3.9" gives 3.
            // A non-numeric value throws, and the default stays.
            result = jsonObject.getInt(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static JSONArray getJSONArray(String jsonString, String key, JSONArray defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        JSONArray result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getJSONArray(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        JSONArray result = defaultValue;
        try {
            // Only a stored JSONArray succeeds. A JSON string that holds array text is not parsed
            // and yields the default.
            result = jsonObject.getJSONArray(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static JSONObject getJSONObject(String jsonString, String key, JSONObject defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        JSONObject result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getJSONObject(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        JSONObject result = defaultValue;
        try {
            result = jsonObject.getJSONObject(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static long getLong(String jsonString, String key, long defaultValue) {

        return getLong(jsonString, key, Long.valueOf(defaultValue)).longValue();
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {

        return getLong(jsonObject, key, Long.valueOf(defaultValue)).longValue();
    }

    public static Long getLong(String jsonString, String key, Long defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        Long result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getLong(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static Long getLong(JSONObject jsonObject, String key, Long defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        Long result = defaultValue;
        try {
            // As in getInt, a fractional value is truncated, so 7.8 gives 7.
            result = jsonObject.getLong(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static Object getObject(String jsonString, String key, Object defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        Object result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getObject(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static Object getObject(JSONObject jsonObject, String key, Object defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        Object result = defaultValue;
        try {
            // Returns the stored value as it is. This may be a JSONObject, a JSONArray, a boxed
            // number, a String, a Boolean, or the JSONObject.NULL sentinel for a JSON null rather
            // than Java null.
            result = jsonObject.get(key);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static String getString(String jsonString, String key, String defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        String result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getString(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        String result = defaultValue;
        try {
            // getString turns non-string values into text and a JSON null into the word "null". So
            // an empty string, a JSON null and the literal string "null" all give the default,
            // while {"a":3} gives "3".
            result = jsonObject.getString(key);
            if (TextUtils.isEmpty(result) || "null".equals(result))
                result = defaultValue;
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


    public static String[] getStringArray(String jsonString, String key,
                                          String[] defaultValue) {
        if (StringUtil.isEmpty(jsonString)) {
            return defaultValue;
        }

        String[] result = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = getStringArray(jsonObject, key, defaultValue);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static String[] getStringArray(JSONObject jsonObject, String key,
                                          String[] defaultValue) {
        if (null == jsonObject || StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        String[] result = defaultValue;

        try {
            JSONArray array = jsonObject.getJSONArray(key);
            if (null != array) {
                // Values are collected in a separate array and given to result only after the
                // loop. If any element fails, the partial copy is dropped and the default is
                // returned. An empty JSON array gives a zero-length array, not the default.
                String[] values = new String[array.length()];

                for (int i = 0; i < array.length(); ++i) {
                    // org.json coerces each element to text, so [1,true] gives {"1","true"}.
                    values[i] = array.getString(i);
                }
                result = values;
            }
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Empty or null text throws JSONException instead of returning null. Otherwise Gson maps the
     * text onto clazz, using the redeclared-field rule of gsonFor. Gson's own unchecked exceptions
     * for malformed text reach the caller.
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) throws JSONException {
        if (StringUtil.isEmpty(jsonString)) {
            throw new JSONException("json data is empty");
        }

        return gsonFor(clazz).fromJson(jsonString, clazz);
    }

    /**
     * Gson for the class: a field that a subclass declares again (AddVenueInfo's sort, entid and
     * userid over ParamInfo's) is read into the subclass's field only.
     */
    private static Gson gsonFor(final Class<?> clazz) {
        // A fresh Gson is built on every call, because the exclusion strategy closes over clazz.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Fields declared outside clazz's own class chain, such as those of nested member
                // types, are never skipped.
                if (!f.getDeclaringClass().isAssignableFrom(clazz)) {
                    return false;
                }
                // Walks from clazz up to, but not including, the class that declares f; if any
                // class on the way declares a field with the same name, f is skipped. Example: B
                // extends A and both declare x. For A.x the walk visits B, finds x and skips A.x;
                // for B.x the walk is empty, so B.x is kept. Without this step, Gson rejects a
                // class that declares the same JSON name twice.
                for (Class<?> c = clazz; c != f.getDeclaringClass(); c = c.getSuperclass()) {
                    for (java.lang.reflect.Field declared : c.getDeclaredFields()) {
                        if (declared.getName().equals(f.getName())) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> c) {
                // No whole class is excluded; only redeclared fields are handled.
                return false;
            }
        }).create();
    }

    /**
     * A null object gives the empty string rather than "null". The runtime class, not the declared
     * type, decides which redeclared fields are hidden.
     */
    public static String toJson(Object obj) {
        if (null == obj) {
            return "";
        }

        return gsonFor(obj.getClass()).toJson(obj);
    }

    /**
     * Serves generic targets such as a TypeToken list type. It uses a plain Gson, so the
     * redeclared-field exclusion of gsonFor does not apply. Empty text throws JSONException, as in
     * the Class overload.
     */
    public static <T> T fromJson(String jsonString, Type type) throws JSONException {
        if (StringUtil.isEmpty(jsonString)) {
            throw new JSONException("json data is empty");
        }

        return new Gson().fromJson(jsonString, type);
    }

    /**
     * Turns a raw server response into the parser's result in fixed stages, and maps each failure
     * to its own ApiError code: 0 for empty input, -1 for empty data after decryption, -2 for text
     * that is not a JSON object, -98 for a JSONException inside the parser and -99 for any other
     * Exception from it.
     */
    public static ApiDataType consume(IParser<? extends ApiDataType> parser, String data) throws Throwable {

        Logger.getLogger().d("\n====JSONUtils consume decrypt begin===\n" + data);

        if (StringUtil.isEmpty(data)) {
            throw ApiError.dataError("", 0, "服务器响应数据为空,无法解析(0)");
        }

        boolean needDecrypt = parser.needDecrypt();
        // Decryption runs before the second emptiness check. Data that decrypts to empty text is
        // therefore reported as -1 and never reaches the JSON parser.
        if (needDecrypt) {
            // 解密
            data = AES.decrypt(data, parser.getDecryptKey());
        }
        if (StringUtil.isEmpty(data)) {
            throw ApiError.dataError("", -1, "服务器响应数据无效，无法解析(-1)");
        }

        Logger.getLogger().d("\n====JSONUtils consume decrypt end===\n" + data);

        JSONObject jso = null;
        try {
            jso = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jso stays null only when the JSONObject constructor failed, for example on array text.
        // That caught failure becomes the -2 parser error here.
        if (null == jso) {
            throw ApiError.parserError("", -2, "服务器响应数据无效,无法解析(-2)");
        }

        ApiDataType result;
        try {
            // The parser's exception message is passed through as the ApiError message.
            result = parser.parse(jso);
        } catch (JSONException e) {
            e.printStackTrace();
            throw ApiError.parserError("", -98, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw ApiError.parserError("", -99, e.getMessage());
        }
        return result;
    }

}
