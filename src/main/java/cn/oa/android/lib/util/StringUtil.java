/*
 * String checks built on isEmpty, which treats null and whitespace-only text alike. The pattern
 * checks trim their input first, so surrounding spaces are accepted.
 */
package cn.oa.android.lib.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 截取前 length 个字符，不足时原样返回
     */
    public static String cutString(String str, int length) {
        if (isEmpty(str)) {
            return "";
        }
        // length must not be negative, because substring would then throw for any non-blank text.
        return str.length() > length ? str.substring(0, length) : str;
    }

    public static boolean isMobileNo(String str) {
        // Accepts exactly 11 digits beginning with 1.
        return !isEmpty(str) && Pattern.matches("^1\\d{10}$", str.trim());
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str.trim());
    }

    public static boolean isNumber(String str) {
        // Accepts digits only: signs, decimal points and inner spaces all fail, so -1 and 1.5 are
        // rejected.
        return !isEmpty(str) && Pattern.matches("^\\d+$", str.trim());
    }
}
