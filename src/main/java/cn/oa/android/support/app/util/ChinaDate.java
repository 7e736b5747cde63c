/*
 * Converts a Gregorian date to its lunar year, month, day and leap flag by counting days from a
 * fixed base date and walking a per-year bit table. The helpers read one year's entry at a time:
 * leapMonth, monthDays and leapDays test single bits, and yearDays sums them. calElement subtracts
 * whole years and then months until the remaining day count falls inside one month, and
 * getChinaDate turns a day number into its name.
 */
package cn.oa.android.support.app.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历（1900-2049）
 */
public class ChinaDate {

    /**
     * 农历月名，下标为月份（1-12）
     */
    public static final String[] LUNAR_MONTH_NAMES = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /**
     * Tens and units characters that getChinaDate joins for a day number.
     */
    private static final String[] DAY_TEN = {"初", "十", "廿", "三"};
    private static final String[] DAY_ONE = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 每年的农历信息：低 4 位为闰月月份，5-16 位为 1-12 月大小，17 位为闰月大小
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    /**
     * Zero means the year has no leap month. Every helper indexes the table at y - 1900, so y must
     * lie in 1900 to 2049.
     */
    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        if (leapMonth(y) != 0) {
            return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
        }
        return 0;
    }

    /**
     * m = 1 tests bit 0x8000 and m = 12 tests bit 0x10; a set bit means 30 days, otherwise 29.
     */
    private static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int sum = 348;
        // Visits the twelve bits from 0x8000 down to 0x10, one per month; 348 is twelve 29-day
        // months, and each set bit adds a day.
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[y - 1900] & i) != 0) {
                sum += 1;
            }
        }
        return sum + leapDays(y);
    }

    /**
     * 公历 y 年 m 月（1-12）d 日对应的农历
     *
     * @return {农历年, 农历月(1-12), 农历日, 是否闰月(1/0)}
     */
    public static long[] calElement(int y, int m, int d) {
        // Both dates are midnight UTC, so daylight-saving shifts cannot leave a partial day in the
        // difference.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar base = new GregorianCalendar(utc);
        base.clear();
        base.set(1900, 0, 31);
        Calendar date = new GregorianCalendar(utc);
        date.clear();
        date.set(y, m - 1, d);
        // Whole days since the base date; 1900-02-01 gives 1.
        long offset = (date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L;

        int year;
        int days = 0;
        // Subtracts whole lunar years, and the loop also stops at 2050, where the table ends.
        for (year = 1900; year < 2050 && offset > 0; year++) {
            days = yearDays(year);
            offset -= days;
        }
        // A negative remainder means the last year subtracted is the one the date falls in, so it
        // is added back and the year stepped back. A remainder of zero means the first day of the
        // reached year.
        if (offset < 0) {
            offset += days;
            year--;
        }
        int leap = leapMonth(year);
        boolean isLeap = false;
        int month;
        for (month = 1; month < 13 && offset > 0; month++) {
            // The first time month reaches leap + 1, the step goes to the leap month instead:
            // month is held back, leapDays is used, and isLeap marks it.
            if (leap > 0 && month == (leap + 1) && !isLeap) {
                --month;
                isLeap = true;
                days = leapDays(year);
            } else {
                days = monthDays(year, month);
            }
            // On the next pass month is leap + 1 again and is subtracted normally, and the flag is
            // cleared.
            if (isLeap && month == (leap + 1)) {
                isLeap = false;
            }
            offset -= days;
        }
        // An exact zero landing just after the leap month is settled here: the flag is toggled,
        // and when it turns on, month steps back to the leap month.
        if (offset == 0 && leap > 0 && month == leap + 1) {
            if (isLeap) {
                isLeap = false;
            } else {
                isLeap = true;
                --month;
            }
        }
        // As with years, a negative remainder undoes the last month subtracted.
        if (offset < 0) {
            offset += days;
            --month;
        }
        // offset counts the days already passed in the month, so day one has offset 0, hence the +
        // 1.
        return new long[]{year, month, offset + 1, isLeap ? 1 : 0};
    }

    /**
     * 农历日名，如 初一、十五、廿三
     */
    public static String getChinaDate(int day) {
        // These need special forms because the generic join would give 十十 for 10 and 廿十 for 20;
        // for 30 it would already give 三十.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TEN[day / 10] + DAY_ONE[day % 10];
    }
}
