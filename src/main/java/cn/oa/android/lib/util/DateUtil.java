/*
 * Holds date pattern constants, several of which repeat the same pattern under different names,
 * and wraps SimpleDateFormat and Calendar for formatting, parsing, weekday names and list
 * timestamps. Each call builds a fresh SimpleDateFormat, so no formatter state is shared between
 * threads. Methods that take a long pass it through toMillis before turning it into a Date.
 */
package cn.oa.android.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：格式常量与格式化、解析。接受 long 时间的方法兼容秒与毫秒
 * （小于 1e11 的值按秒处理，服务器时间多以秒给出）。
 */
public class DateUtil {

    /** 日期时间，带秒 */
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** 日期 */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    /** 带年的中文日期 */
    public static final String FORMAT_DATE_WITH_YEAR = "yyyy年MM月dd日";
    /** 显示用日期 */
    public static final String FORMAT_DATE_DISPLAY = "yyyy年MM月dd日";
    /** 时分 */
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_HOUR_MINUTE = "HH:mm";
    public static final String FORMAT_DAY = "yyyy-MM-dd";
    /** 表单字段中的日期时间 */
    public static final String FORMAT_FIELD_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 节点限时：存储与显示 */
    public static final String STORAGE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String displayDatePattern = "yyyy-MM-dd";
    public static final String uploadDatePattern = "yyyy-MM-dd HH:mm:ss";

    /** 表单日期时间值 */
    public static final String c = "yyyy-MM-dd HH:mm";
    /** 日期 */
    public static final String d = "yyyy-MM-dd";
    /** 显示用日期时间 */
    public static final String f = "yyyy-MM-dd HH:mm";
    /** 日期部分 */
    public static final String g = "yyyy-MM-dd";
    /** 时分 */
    public static final String i = "HH:mm";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday, which is 1, maps to index 0.
     */
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static long toMillis(long time) {
        // A value of 1,500,000,000 is below the threshold and becomes 1,500,000,000,000
        // milliseconds, while 1,500,000,000,000 passes through unchanged; Math.abs applies the
        // same rule to negative values.
        return Math.abs(time) < 100000000000L ? time * 1000 : time;
    }

    public static String getStringByFormat(Date date, String format) {
        // A null Date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    public static String getStringByFormat(long time, String format) {
        return getStringByFormat(new Date(toMillis(time)), format);
    }

    /**
     * 日期时间字符串（yyyy-MM-dd HH:mm:ss，或不带秒、不带时间）转为 format 格式；无法解析时返回 null
     */
    public static String getStringByFormat(String strDate, String format) {
        if (strDate == null) {
            return null;
        }
        // Patterns are tried from longest to shortest. A value with hours and minutes but no
        // seconds fails the first pattern and matches the second, and a bare date falls through to
        // the third; the first successful parse returns at once.
        for (String pattern : new String[]{FORMAT_DATE_TIME, FORMAT_FIELD_DATE_TIME, FORMAT_DATE}) {
            try {
                return getStringByFormat(new SimpleDateFormat(pattern).parse(strDate), format);
            } catch (ParseException e) {
                // 换下一个格式
            }
        }
        return null;
    }

    /**
     * Any failure, including a null string or an invalid pattern, is caught and yields null.
     */
    public static Date getDateByFormat(String strDate, String format) {
        try {
            return new SimpleDateFormat(format).parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    /**
     * 当前时间（秒）
     */
    public static long currentTimeMillis() {
        // Dividing by 1000 truncates, so the result is whole seconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 今天 00:00:00 的毫秒值
     */
    public static long getFirstTimeOfDay() {
        // Starts from the current moment in the default time zone and zeroes every field below the
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 按 inFormat 解析日期，返回星期名（星期一...）
     */
    public static String getWeekNumber(String strDate, String inFormat) {
        Date date = getDateByFormat(strDate, inFormat);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A date that falls on a Monday gives DAY_OF_WEEK 2, hence index 1.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 列表时间：今天显示时分，今年显示月日时分，更早显示日期
     */
    public static String listTime(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(toMillis(time));
        Calendar now = Calendar.getInstance();
        // The year is compared first because DAY_OF_YEAR alone would also match the same day in
        // another year.
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return getStringByFormat(then.getTime(), FORMAT_TIME);
            }
            // A timestamp within the current year but not today gets the month and day before the
            // time.
            return getStringByFormat(then.getTime(), "MM-dd " + FORMAT_TIME);
        }
        return getStringByFormat(then.getTime(), FORMAT_DATE);
    }
}
