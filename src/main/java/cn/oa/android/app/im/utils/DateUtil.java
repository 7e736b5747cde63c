/*
 * Formats chat timestamps and answers timing checks. getTime turns every input into seconds first.
 * The label methods then count calendar days to now with daysBetween and pick a pattern by that
 * count.
 */
package cn.oa.android.app.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示。消息时间以秒保存，传入毫秒值时会先换成秒。
 */
public class DateUtil {
    /** 相邻两条消息相隔超过 5 分钟才显示时间 */
    private static final int DISPLAY_TIME_GAP = 5 * 60;
    /** 发送失败的消息在 24 小时内还会查询发送状态 */
    private static final long RETRY_TIME_RANGE = 24 * 60 * 60;

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * @return 秒
     */
    public static int getTime(long time) {
        // Inputs above this threshold are taken as milliseconds: 1,500,000,000,000 becomes
        // 1,500,000,000, while a value already in seconds passes unchanged.
        if (time > 100000000000L) {
            time = time / 1000;
        }
        return (int) time;
    }

    public static boolean needDisplayTime(long prevTime, long time) {
        // Strictly greater: a gap of exactly 300 seconds shows no time, and 301 does; both sides
        // go through getTime, so mixed units still compare.
        return getTime(time) - getTime(prevTime) > DISPLAY_TIME_GAP;
    }

    public static boolean getTimeRange(long uptime) {
        long now = System.currentTimeMillis() / 1000;
        // Inclusive bound: a message sent exactly 86,400 seconds ago still counts as in range.
        return now - getTime(uptime) <= RETRY_TIME_RANGE;
    }

    /**
     * 会话列表中的时间：今天显示时分，昨天显示"昨天"，今年显示月日，更早显示年月日
     */
    public static String getSessionTime(long time) {
        int seconds = getTime(time);
        // Zero or negative times get an empty label instead of an epoch-start date.
        if (seconds <= 0) {
            return "";
        }
        Calendar target = Calendar.getInstance();
        // Multiplying by 1000L keeps the product in long, since int arithmetic would overflow for
        // current second values.
        target.setTimeInMillis(seconds * 1000L);
        Calendar now = Calendar.getInstance();
        int days = daysBetween(target, now);
        if (days == 0) {
            return format("HH:mm", target);
        } else if (days == 1) {
            return "昨天";
        } else if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd", target);
        }
        return format("yyyy-MM-dd", target);
    }

    /**
     * 聊天页的时间标题：今天、昨天、一周内、今年、更早分别显示
     */
    public static String getTimeDiffDesc(Date date) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar now = Calendar.getInstance();
        int days = daysBetween(target, now);
        String hm = format("HH:mm", target);
        if (days == 0) {
            return hm;
        } else if (days == 1) {
            return "昨天 " + hm;
        } else if (days > 1 && days < 7) {
            return WEEK_DAYS[target.get(Calendar.DAY_OF_WEEK) - 1] + " " + hm;
        } else if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM月dd日 HH:mm", target);
        }
        return format("yyyy年MM月dd日 HH:mm", target);
    }

    private static int daysBetween(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Both clones sit at local midnight, and rounding absorbs daylight-saving shifts, so
        // midnights 23 or 25 hours apart still give 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    private static String format(String pattern, Calendar calendar) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
