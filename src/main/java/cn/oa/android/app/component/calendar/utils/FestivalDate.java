/*
 * Maps specific calendar days to festival and solar-term names through a static lookup table built
 * once when the class loads. The Date overloads format the date into a day string and delegate to
 * the string overloads, so both paths read the same table. Days not in the table yield false or an
 * empty string.
 */
package cn.oa.android.app.component.calendar.utils;

import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.util.ChinaDate;

import java.util.Date;
import java.util.HashMap;

public class FestivalDate extends ChinaDate {
    /**
     * Shared by all callers and filled only by the static initializer; nothing in this class
     * changes it afterwards, so lookups only read it.
     */
    private static HashMap<String, String> festivals = null;

    static {
        initFestival();
    }

    /**
     * Returns true only when the exact string is a key; a day written in another text form finds
     * nothing.
     */
    public static boolean isFestival(String day) {
        if (festivals.containsKey(day))
            return true;
        return false;
    }

    public static boolean isFestival(Date date) {
        // The lookup succeeds only if this format yields the same text form as the table keys.
        String day = DateUtil.getStringByFormat(date, DateUtil.dateFormatYMD);
        return isFestival(day);
    }

    public static String getFestivalDay(String day) {
        // Falls back to an empty string rather than null for days not in the table, so callers can
        // use the result directly.
        return festivals.containsKey(day) ? festivals.get(day) : "";
    }

    public static String getFestivalDay(Date date) {
        String day = DateUtil.getStringByFormat(date, DateUtil.dateFormatYMD);
        return getFestivalDay(day);
    }

    // Festivals and solar terms, keyed by date in yyyy-MM-dd form
    private static void initFestival() {
        festivals = new HashMap<String, String>();
        festivals.put("2016-01-01", "元旦");
        festivals.put("2016-01-06", "小寒");
        festivals.put("2016-01-17", "腊八节");
        festivals.put("2016-01-20", "大寒");
        festivals.put("2016-02-01", "小年");
        festivals.put("2016-02-07", "除夕");
        festivals.put("2016-02-08", "春节");
        festivals.put("2016-02-19", "雨水");
        festivals.put("2016-02-22", "元宵");
        festivals.put("2016-03-08", "妇女节");
        festivals.put("2016-03-20", "春分");
        festivals.put("2016-04-04", "清明");
        festivals.put("2016-04-19", "谷雨");
        festivals.put("2016-05-01", "劳动节");
        festivals.put("2016-05-05", "立夏");
        festivals.put("2016-05-20", "小满");
        festivals.put("2016-06-01", "儿童节");
        festivals.put("2016-06-09", "端午节");
        festivals.put("2016-06-21", "夏至");
        festivals.put("2016-07-07", "小暑");
        festivals.put("2016-07-22", "大暑");
        festivals.put("2016-08-01", "建军节");
        festivals.put("2016-08-07", "立秋");
        festivals.put("2016-08-23", "处暑");
        festivals.put("2016-09-07", "白露");
        festivals.put("2016-09-10", "教师节");
        festivals.put("2016-09-22", "秋分");
        festivals.put("2016-10-01", "国庆节");
        festivals.put("2016-10-08", "寒露");
        festivals.put("2016-10-09", "重阳节");
        festivals.put("2016-10-23", "霜降");
        festivals.put("2016-11-07", "立冬");
        festivals.put("2016-11-22", "小雪");
        festivals.put("2016-12-07", "大雪");
        festivals.put("2016-12-21", "冬至");
    }

}
