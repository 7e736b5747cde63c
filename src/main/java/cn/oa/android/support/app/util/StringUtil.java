/*
 * Provides string helpers for blank checks, lenient number parsing, random non-negative ids,
 * comma-separated id lists, JSON checks and conversion, JSON-valued request parameters, file-size
 * text, pinyin and WebView HTML. Most helpers answer null or blank input with a default, an empty
 * result or null instead of throwing; parseUdp passes JSONException on to its caller. The only
 * shared state is the pinyin transliterator, which is created lazily.
 */
package cn.oa.android.support.app.util;

import android.icu.text.Transliterator;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.oa.android.lib.api.AjaxParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * Created on the first getPinyin call and reused afterwards.
     */
    private static Transliterator pinyinTransliterator;

    public static boolean isEmpty(CharSequence str) {
        // Whitespace-only text counts as empty.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNumber(String str) {
        // After trimming, accepts only an optional minus followed by digits: "-12" passes, while
        // "1.5" and "1e3" fail.
        return !isEmpty(str) && str.trim().matches("-?\\d+");
    }

    /**
     * 转为 long，无法转换时返回默认值
     */
    public static long getLong(Object value, long defValue) {
        if (value == null) {
            return defValue;
        }
        if (value instanceof Number) {
            // Number values are truncated, so 3.9 gives 3.
            return ((Number) value).longValue();
        }
        String str = value.toString().trim();
        if (str.length() == 0) {
            return defValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            try {
                // Decimal text falls back to double parsing and truncation, so "3.7" gives 3,
                // while "abc" gives defValue.
                return (long) Double.parseDouble(str);
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    /**
     * 转为 int，无法转换时返回默认值
     */
    public static int getInt(Object value, int defValue) {
        if (value == null) {
            return defValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String str = value.toString().trim();
        if (str.length() == 0) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            try {
                // Out-of-range text such as "3000000000" fails parseInt, parses as a double and is
                // clamped by the cast to Integer.MAX_VALUE.
                return (int) Double.parseDouble(str);
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    /**
     * 生成唯一的正 long 值
     */
    public static long getLongUUID() {
        UUID uuid = UUID.randomUUID();
        // XOR folds both halves of the random UUID into one long, and the mask clears the sign
        // bit, keeping the value between 0 and Long.MAX_VALUE.
        return (uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits()) & Long.MAX_VALUE;
    }

    /**
     * 生成唯一的正 int 值
     */
    public static int getIntUUID() {
        // Masking the sign bit keeps the hash between 0 and Integer.MAX_VALUE.
        return UUID.randomUUID().hashCode() & Integer.MAX_VALUE;
    }

    /**
     * 拆分逗号分隔的 id 串，忽略非数字项
     */
    public static ArrayList<Long> splitIds(String ids) {
        // Integer.MAX_VALUE serves as no limit.
        return splitUsers(ids, Integer.MAX_VALUE);
    }

    /**
     * 拆分逗号分隔的 id 串，最多取 max 个
     */
    public static ArrayList<Long> splitUsers(String ids, int max) {
        ArrayList<Long> list = new ArrayList<Long>();
        if (isEmpty(ids)) {
            return list;
        }
        for (String id : ids.split(",")) {
            // Checked before each segment, so a max of 0 or less returns an empty list; only
            // accepted ids count toward max.
            if (list.size() >= max) {
                break;
            }
            id = id.trim();
            // Non-numeric and empty segments are skipped, so "1, a,,3" gives [1, 3].
            if (isNumber(id)) {
                list.add(Long.parseLong(id));
            }
        }
        return list;
    }

    public static String join(Collection<?> list, char separator) {
        return join(list, String.valueOf(separator));
    }

    public static String join(Collection<?> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Items are appended through their string form, so a null item appears as "null".
        for (Object o : list) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * 是否为可解析的 json 对象或数组
     */
    public static boolean isGoodJson(String json) {
        if (isEmpty(json)) {
            return false;
        }
        try {
            String trimmed = json.trim();
            // Only object or array text counts; scalars such as "1" or "true" return false.
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            } else if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
            return false;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 解析 json 对象为 HashMap，嵌套的对象与数组保持 json 形式；无法解析时返回 null
     */
    public static HashMap<String, Object> parserArg(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            // Only a top-level object is accepted; a JSON array here throws JSONException, and the
            // method returns null.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析 json 数组为 HashMap 列表；无法解析时返回 null
     */
    public static List<HashMap<String, Object>> parserArgs(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(toMap(obj));
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject obj) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps values as org.json gives them: a nested JSONObject or JSONArray, boxed
            // numbers and booleans, and JSONObject.NULL for a JSON null.
            map.put(key, obj.opt(key));
        }
        return map;
    }

    /**
     * 解析人员/部门/岗位选择串，如 {"user":[{"u":"1,2","d":"3","p":""}]}
     */
    public static JSONObject parseUdp(String udp) throws JSONException {
        return new JSONObject(udp);
    }

    /**
     * 在 json 形式的参数值（如 formdata、wfdata）中替换 key 对应的值
     */
    public static void replaceInAjaxParams(AjaxParams params, String key, String value) {
        if (params == null || key == null) {
            return;
        }
        // Each parameter whose text starts with "{" is parsed; plain values and unparsable ones
        // are left as they were.
        for (Map.Entry<String, Object> entry : params.getParamsMap().entrySet()) {
            String str = String.valueOf(entry.getValue()).trim();
            if (!str.startsWith("{")) {
                continue;
            }
            try {
                JSONObject obj = new JSONObject(str);
                // Only a top-level key that already exists is replaced; new keys are never added.
                if (obj.has(key)) {
                    obj.put(key, value);
                    // The serialized object is written back through the entry of the map that
                    // getParamsMap returns.
                    entry.setValue(obj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 地址是否为可用的网络地址
     */
    public static boolean FileUrlAvailable(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        // Only the scheme prefix is checked; no network request is made.
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 文件大小格式化，如 1.25MB
     */
    public static String formetFileSize(Long size) {
        // Null is treated as 0 bytes.
        long s = size == null ? 0 : size;
        if (s < 1024) {
            return s + "B";
        } else if (s < 1024 * 1024) {
            // Each unit is 1024 times the one before: 1310720 bytes is 1.25 times 1048576, giving
            // "1.25MB", and 1024 gives "1.00KB".
            return scale(s / 1024d) + "KB";
        } else if (s < 1024 * 1024 * 1024) {
            return scale(s / (1024d * 1024)) + "MB";
        }
        return scale(s / (1024d * 1024 * 1024)) + "GB";
    }

    private static String scale(double d) {
        // Rounds half-up to two places; toPlainString keeps trailing zeros and avoids exponent
        // form.
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 汉字转拼音（小写，无空格），非汉字原样保留
     */
    public static String getPinyin(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            if (pinyinTransliterator == null) {
                // Han-Latin gives toned syllables separated by spaces, Latin-ASCII strips the tone
                // marks, and the replace joins the syllables, so "中国" becomes "zhongguo".
                pinyinTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return pinyinTransliterator.transliterate(str).replace(" ", "").toLowerCase(Locale.US);
        } catch (Throwable e) {
            return str.toLowerCase(Locale.US);
        }
    }

    /**
     * 图片按宽度缩放的脚本，附加在网页内容之后
     */
    public static String getImageScaleJS(WebView webView, int width) {
        // The script runs once when parsed, so it affects only img elements placed before it;
        // images wider than width are set to width pixels, and their height scales automatically.
        return "<script type=\"text/javascript\">"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){"
                + "if(imgs[i].width>" + width + "){imgs[i].style.width='" + width + "px';imgs[i].style.height='auto';}"
                + "}</script>";
    }

    /**
     * 以网页形式显示内容，watermarkUrl 不为空时作为背景水印
     */
    public static void getContentToHtml(String content, WebView webView, String watermarkUrl) {
        if (webView == null) {
            return;
        }
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"/>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>")
                .append("</head><body style=\"word-wrap:break-word;");
        // The watermark image repeats to tile the whole body background.
        if (!TextUtils.isEmpty(watermarkUrl)) {
            html.append("background-image:url('").append(watermarkUrl).append("');background-repeat:repeat;");
        }
        // Content is inserted as raw HTML without escaping; null content gives an empty body.
        html.append("\">").append(content == null ? "" : content).append("</body></html>");
        // With a null base URL the page loads as about:blank, so relative links in the content
        // have nothing to resolve against.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    /**
     * HTML 内容转为纯文本（去标签、解码实体）
     */
    public static String HtmlDecodeToText(String html) {
        if (html == null) {
            return "";
        }
        // Tags are dropped, and entities such as &amp; become their characters.
        return Html.fromHtml(html).toString();
    }
}
