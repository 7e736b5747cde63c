/*
 * Static date and time helpers built on DateUtil. They parse strings with SimpleDateFormat
 * patterns, compare instants by calendar day, week, year or order, and compute month and day
 * boundaries. They also build Chinese display text such as "昨天" labels, weekday names, quarters,
 * lunar dates and date-range captions. Many parse-based methods catch ParseException, print the
 * stack trace and return false, an empty string, null, 0 or today instead of throwing. Day
 * comparisons use android.text.format.Time or Calendar in the default time zone. The static
 * methods share no state, since each builds its own formatter or Calendar.
 */
package cn.oa.android.app.component.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.util.ChinaDate;
import cn.oa.android.support.app.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

@SuppressLint("NewApi")
public class DateUtils extends DateUtil {
    /**
     * 24 × 60 × 60 = 86,400 seconds.
     */
    public final static int     SECONDS_PER_DAY = 24 * 60 * 60;               //一天的秒数
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat    mDateFormat     = new SimpleDateFormat("yyyy年M月d日 EEEEE");
    /**
     * 86,400 × 1000L = 86,400,000 ms; the long literal makes the product a long.
     */
    public final static long    MILLIS_PER_DAY  = SECONDS_PER_DAY * 1000L;    //一天的毫秒数

    /*** 判断一个时间是否在当前时间之前 */
    public static boolean beforeDate(String date, String pattern) {
        // Stays false when parsing fails, so unparseable input counts as not before now.
        boolean isBefore = false;
        Date    currentDate;
        Date    targetDate;
        try {
            currentDate = new Date();
            // Parsed with Locale.CHINA and compared with the current instant; an equal instant is
            // not "before".
            targetDate = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            isBefore = targetDate.before(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBefore;

    }

    /*** 判断一个时间是否在当前时间之前 */
    public static boolean beforeDate(String date) {
        // Uses DateUtil.FORMAT_DATE_TIME as the pattern.
        return beforeDate(date, DateUtil.FORMAT_DATE_TIME);//时间格式
    }

    /**
     * 检查2个时间是否同一天
     *
     * @param date1
     * @param date2
     * @param format1
     * @param format2
     * @return
     */
    public static boolean isSameDay(String date1, String date2, String format1, String format2) {
        // Each string is parsed with its own pattern, so the two inputs may have different
        // layouts. If either parse fails, the result is false.
        boolean isSameDay = false;

        try {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(format1);
            Date             d1                = simpleDateFormat1.parse(date1);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(format2);
            Date             d2                = simpleDateFormat2.parse(date2);
            return isSameDay(d1.getTime(), d2.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isSameDay;
    }

    /**
     * 检查2个时间是否同一天
     *
     * @param standard_time
     * @param time
     * @return
     */
    public static boolean isSameDay(long standard_time, long time) {
        // Two instants count as the same day when Time reports the same year and day of year in
        // the default zone. For example, 23:59 and 00:01 the next morning differ in yearDay and
        // give false.
        Time time_ = new Time();
        time_.set(time);

        Time standard_time_ = new Time();
        standard_time_.set(standard_time);
        return time_.year == standard_time_.year && time_.yearDay == standard_time_.yearDay;
    }

    /**
     * 检查一个日期是否是今天
     *
     * @param date
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isToday(String date) {

        // Parsed with FORMAT_DATE_TIME; a string that doesn't match returns false.
        SimpleDateFormat format = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME);
        Date             d1     = null;
        try {
            d1 = format.parse(date);
            Time time_ = new Time();
            time_.set(d1.getTime());

            Time t = new Time();
            t.setToNow(); // 取得系统时间。

            if (time_.year == t.year && time_.yearDay == t.yearDay) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查一个时间是否是今天
     *
     * @param when
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isToday(long when) {
        // Compares year and day of year with the current system time, both in the default zone.
        Time time = new Time();
        time.set(when);

        Time today = new Time();
        today.setToNow(); // 取得系统时间。

        return (time.year == today.year && time.yearDay == today.yearDay);
    }

    /**
     * 判断是否今年
     *
     * @param when
     * @return
     */
    public static boolean isThisYear(long when) {
        // The current year is read before setTime overwrites the calendar; swapping these two
        // steps would compare the target year with itself.
        Calendar calendar = Calendar.getInstance();
        int      year     = calendar.get(Calendar.YEAR);//今年
        calendar.setTime(new Date(when));
        return calendar.get(Calendar.YEAR) == year;
    }

    /**
     * 判断是否本周
     *
     * @param when
     * @return
     */
    public static boolean isThisWeek(long when) {
        // Despite its name, year holds the current week number. The week number and its corrected
        // year are both captured before the calendar is moved to when, and matching both keeps
        // week 10 of different years apart.
        Calendar calendar = Calendar.getInstance();
        int      year     = calendar.get(Calendar.WEEK_OF_YEAR);//本周
        int      weekYear = weekYear(calendar);
        calendar.setTime(new Date(when));
        return calendar.get(Calendar.WEEK_OF_YEAR) == year && weekYear(calendar) == weekYear;
    }

    /**
     * WEEK_OF_YEAR can belong to a neighbouring year. A late-December day in week 1 is counted in
     * year + 1, and an early-January day in week 51, 52 or 53 is counted in year − 1.
     */
    private static int weekYear(Calendar calendar) {
        int y = calendar.get(Calendar.YEAR);
        int w = calendar.get(Calendar.WEEK_OF_YEAR);
        int m = calendar.get(Calendar.MONTH);
        if (m == Calendar.DECEMBER && w == 1) {
            return y + 1;
        }
        if (m == Calendar.JANUARY && w > 50) {
            return y - 1;
        }
        return y;
    }

    /**
     * 时间转字符串
     *
     * @param millis 秒数
     * @return
     */
    public static String getDateStrFromTimeMillis(long millis, String pattern) {
        // millis is treated as seconds and multiplied by 1000 before formatting, so an input of 1
        // means 1000 ms past the epoch.
        DateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(millis * 1000));
    }

    /***
     * 获得指定日期所在月的起始时间 00:00
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String getCurrentMonthStartTime(Date date, String pattern) {
        // Formats the Date from the single-argument overload; that Date is null if the calculation
        // threw.
        return getStringByFormat(getCurrentMonthStartTime(date), pattern);
    }

    /***
     * 获得指定日期所在月的结束时间 23:59
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String getCurrentMonthEndTime(Date date, String pattern) {
        return getStringByFormat(getCurrentMonthEndTime(date), pattern);
    }

    /***
     * 获得指定日期所在月的结束时间
     *
     * @param date
     * @return
     */
    public static Date getCurrentMonthEndTime(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date             date2            = null;
        Calendar         calendar         = Calendar.getInstance();
        try {
            calendar.setTime(date);
            // getActualMaximum gives the month's real length, for example 29 in a leap-year
            // February, before the time is pushed to 23:59:59.999.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为本月最后一天
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            Logger.getLogger().d("getCurrentMonth#" + getStringByFormat(calendar.getTimeInMillis(), DateUtil.FORMAT_DATE_TIME));
            // date2 stays null if anything above throws, and the caller gets null.
            date2 = calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return date2;
    }

    /***
     * 获得指定日期所在月的起始时间
     *
     * @param date
     * @return
     */
    public static Date getCurrentMonthStartTime(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date             date2            = null;
        Calendar         calendar         = Calendar.getInstance();
        try {
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 0);
            // Moves to day 1 at 00:00:00.000 of the given date's month; the result is null if an
            // exception occurs.
            calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Logger.getLogger().d("getCurrentMonth#" + getStringByFormat(calendar.getTimeInMillis(), DateUtil.FORMAT_DATE_TIME));
            date2 = calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return date2;
    }

    /**
     * 获取今天的开始时间和结束时间
     */

    // 获取今天的开始时间
    public static long getTodayStartTime() {
        // Midnight at the start of the current local day, in epoch milliseconds.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    // 获取今天的结束时间
    public static long getTodayEndTime() {
        // The last millisecond of the current local day, 23:59:59.999.
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTime().getTime();
    }

    /**
     * Same start-of-day instant as the long overload, formatted with the given pattern.
     */
    public static String getTodayStartTime(String format) {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return getStringByFormat(todayStart.getTime().getTime(), format);
    }

    /**
     * Same end-of-day instant as the long overload, formatted with the given pattern.
     */
    public static String getTodayEndTime(String format) {
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return getStringByFormat(todayEnd.getTime().getTime(), format);
    }

    /**
     * 格式化时间：今天返回时分，昨天返回“昨天”加时分，其他返回日期
     *
     * @param context
     * @param when
     * @param isInput 为true时不带时分
     * @return
     */
    public static String formatTimeString(Context context, long when, boolean isInput) {
        Time time = new Time();
        time.set(when);

        Time today     = new Time();
        today.setToNow(); // 取得系统时间。
        int  thenYear  = time.year;

        int todayYear  = today.year;

        // Same year and day of year as now: only the time of day is shown.
        if (thenYear == todayYear && time.yearDay == today.yearDay) {
            return getStringByFormat(when, DateUtil.FORMAT_TIME);
        }
        // Yesterday is only detected within one calendar year. On January 1st, a time from
        // December 31st has a different year and falls through to the date branch. Future days
        // give a negative difference and also fall through.
        if (thenYear == todayYear && today.yearDay - time.yearDay == 1) {
            if (isInput)
                return "昨天 ";
            else
                return "昨天 " + getStringByFormat(when, DateUtil.FORMAT_TIME);
        } else {

            // isInput picks the format with the year; otherwise DateUtil.FORMAT_DATE is used.
            if (isInput) {
                return getStringByFormat(when, DateUtil.FORMAT_DATE_WITH_YEAR);
            }
            return getStringByFormat(when, DateUtil.FORMAT_DATE);
        }

    }

    /**
     * 格式化时间：今天返回时分，昨天返回“昨天”加时分，其他返回日期
     *
     * @param context
     * @param when
     * @param isInput 为true时不带时分
     * @return
     */
    public static String formatTimeString(Context context, String when, boolean isInput) {
        // Empty input and strings that fail to parse with FORMAT_DATE_TIME both return "".
        if (StringUtil.isEmpty(when)) {
            return "";
        }
        Date date = null;
        try {
            date = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME).parse(when);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        return formatTimeString(context, date.getTime(), isInput);
    }


    /**
     * 格式化时间：今天返回时分，昨天返回“昨天”加时分，其他返回日期
     *
     * @param when
     * @return
     */
    public static String formatTimeString(Context context, long when) {
        // Uses the form with the time of day, because isInput is false.
        return formatTimeString(context, when, false);
    }

    /**
     * Shifts UTC millis by the default zone's offset, then divides to get a local day index. With
     * a +8 h offset, 57,600,000 ms (16:00 UTC) becomes 86,400,000 and falls on local day 1.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_PER_DAY;
    }

    /**
     * 获取当前季度(索引,从1开始)
     * <p>1：第一季度
     * <p>2：第二季度
     * <p>3：第三季度
     * <p>4：第四季度
     *
     * @param cal Calendar.getInstance(Locale.CHINA)
     * @return
     */
    public static int getCurrentQuarter(Calendar cal) {
        int index = 1;
        // Calendar.MONTH is zero-based, so +1 turns it into 1–12. For example, MONTH 4 becomes
        // month 5 and gives quarter 2.
        int month = cal.get(Calendar.MONTH) + 1;// 获取当前月份
        if (month >= 1 && month <= 3) {
            index = 1; // 第一季度
        } else if (month >= 4 && month <= 6) {
            index = 2; // 第二季度
        } else if (month >= 7 && month <= 9) {
            index = 3; // 第三季度
        } else if (month >= 10 && month <= 12) {
            index = 4; // 第四季度
        }
        return index;
    }

    /**
     * 获取季度文字描述
     * <p>1：第一季度
     * <p>2：第二季度
     * <p>3：第三季度
     * <p>4：第四季度
     *
     * @param quarter 季度(1-4)
     * @return
     */
    public static String getCurrentQuarterStr(int quarter) {
        String str = "";
        // Values outside 1–4 return a message string instead of throwing, so callers display it as
        // is.
        switch (quarter) {
            case 1:
                str = "第一季度";
                break;
            case 2:
                str = "第二季度";
                break;
            case 3:
                str = "第三季度";
                break;
            case 4:
                str = "第四季度";
                break;
            default:
                str = "季度只能为1-4";
        }
        return str;
    }


    /**
     * 返回今天的星期(中文)
     *
     * @return
     */
    public static String getTodayOfWeek() {
        // Wrapped in parentheses, for example "(周三)".
        return getDayOfWeek(System.currentTimeMillis(), true);
    }

    /**
     * 返回指定天的星期(中文)
     *
     * @param milliseconds
     * @param parentheses
     * @return
     */
    public static String getDayOfWeek(long milliseconds, boolean parentheses) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(milliseconds));
        String week = "今天";
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value maps to its 周
        // name.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
        }
        return parentheses ? ("(" + week + ")") : week;
    }

    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        // The interval test first rejects pairs a full day or more apart. toDay then compares
        // local day indices, so 23:00 and 01:00 the next local morning pass the interval test but
        // still return false.
        return interval < MILLIS_PER_DAY && interval > -1 * MILLIS_PER_DAY && toDay(ms1) == toDay(ms2);
    }

    public static boolean compareDate(long date1, long date2) {
        // True only when date1 is strictly later; equal values give false.
        return date1 > date2;
    }

    public static boolean compareDate(String date1, String date2) {
        // Both strings are parsed with "yyyy-MM-dd HH:mm". Only a strictly later date1 returns
        // true; equal times, an earlier date1 or a parse failure all give false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                return true;
            } else if (dt1.getTime() < dt2.getTime()) {
                return false;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public static boolean compareDate(String date1, String date2, String pattern) {
        DateFormat df = new SimpleDateFormat(pattern);
        // A fresh formatter is built from pattern, and the work is delegated to the DateFormat
        // overload.
        return compareDate(date1, date2, df);
    }

    /**
     * Same rule as the other string overloads: true only when date1 parses strictly later than
     * date2, and false on any exception.
     */
    public static boolean compareDate(String date1, String date2, DateFormat df) {
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                return true;
            } else if (dt1.getTime() < dt2.getTime()) {
                return false;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * True when the parsed hour (0–23) is 12 or more, that is, noon or later. False before noon or
     * when the string fails to parse.
     */
    public static boolean compareDate(String date1) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date       dt = null;
        try {
            dt = df.parse(date1);
            //取时间的“小时”
            int hours = dt.getHours();
            if (hours >= 12) {
                return true;

            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    public static boolean checkTime(String time) {
        SimpleDateFormat sdf           = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean          isRepeatTime  = false;
        Long             clockTime     = null; //闹钟时间
        Long             currentTime   = null; //系统当前的时间
        String           string        = "";   //中间常量
        String           readyToChange = "";   //中间常量
        try {
            Date date = sdf.parse(time);
            //时间转成秒的计算方式
            string = String.valueOf(date.getTime());
            // Keeping the first 10 digits of the millisecond string drops the last three digits,
            // for example "1234567890123" becomes "1234567890". This equals dividing by 1000 only
            // while the value has 13 digits.
            readyToChange = string.substring(0, 10); //因为getTime()方法会获取毫秒的时间
            clockTime = Long.valueOf(readyToChange);
            //通过当前系统时间的到毫秒
            currentTime = System.currentTimeMillis();
            //将毫秒转成秒的计算方式
            string = String.valueOf(currentTime);
            readyToChange = string.substring(0, 10); //因为getTime()方法会获取毫秒的时间
            currentTime = Long.valueOf(readyToChange);
            // True only when the parsed time and now fall in the same whole second.
            if (clockTime.equals(currentTime)) {
                isRepeatTime = true;
            }
            Log.i("DateUtils", "###" + clockTime);
            Log.i("DateUtils", "###" + currentTime);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isRepeatTime;
    }

    /***
     * 获得当月第atDayOfMonth周的起始日期(从当月第一个周日起算)
     *
     * @param calendar
     * @param atDayOfMonth
     * @return
     */
    public static Calendar getWeekStartDate(Calendar calendar, int atDayOfMonth) {

        // The passed calendar is changed and returned; the time of day is left as it was.
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // Sunday becomes 0 and Saturday becomes 6.
        int     weekDayOfFisrtDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Days to add from the 1st to reach the first Sunday. A month starting on Wednesday (3)
        // adds 4 and lands on the 5th. A month starting on Sunday (0, treated as 7) adds 0.
        int     dateFirTag        = (7 - (weekDayOfFisrtDay == 0 ? 7 : weekDayOfFisrtDay));//第一个周日的“日”

        calendar.add(Calendar.DATE, dateFirTag);
        //设置为当月第atDayOfMonth个星期
        calendar.add(Calendar.WEEK_OF_YEAR, (atDayOfMonth - 1));
        return calendar;

    }

    /**
     * 根据时间类型生成对应的日历
     *
     * @param curTimeType 5 为按周
     * @return
     */
    public static Calendar getCalendar(int curTimeType, String moment, int year, int month, int weekOfMonth,
                                       int weekOfYear, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is zero-based, as Calendar.MONTH expects.
        calendar.set(Calendar.MONTH, month);
        if (curTimeType == 5) {
            // For the weekly type, day, hour and minute are ignored; the result is the start of
            // week weekOfMonth, keeping the current time of day.
            return getWeekStartDate(calendar, weekOfMonth);
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are cleared, but milliseconds keep the value from Calendar.getInstance().
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * 判断时间是否为下午
     *
     * @param date
     * @return
     */
    public static boolean getAmPm(String date) {
        // Returns false both for morning times and for strings that fail to parse with
        // FORMAT_DATE_TIME.
        Date parsedDate = null;
        try {
            parsedDate = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (parsedDate == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parsedDate.getTime());
        return calendar.get(Calendar.AM_PM) == Calendar.PM;
    }

    /**
     * 设置默认会议时间：半小时后开始，一个半小时后结束
     *
     * @param fieldInfo
     */
    public static void setDefaultMettingTime(FieldInfo fieldInfo) {
        long start = System.currentTimeMillis() + 30 * 60 * 1000L;
        long end   = System.currentTimeMillis() + 90 * 60 * 1000L;
        fieldInfo.setValue(new SimpleDateFormat(DateUtil.FORMAT_FIELD_DATE_TIME).format(new Date(start)) + "\u2609"
                + new SimpleDateFormat(DateUtil.FORMAT_FIELD_DATE_TIME).format(new Date(end)));
    }

    /**
     * Same as the three-argument overload with isInput false; empty or unparseable input gives "".
     */
    public static String formatTimeString(Context context, String when) {
        if (StringUtil.isEmpty(when)) {
            return "";
        }
        Date date = null;
        try {
            date = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME).parse(when);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        return formatTimeString(context, date.getTime(), false);
    }

    /**
     * 返回开始时间与结束时间通过形如“从xxxx-xx-xx日xx点xx分至xxxx-xx-xx日xx点xx分”的形式返回
     *
     * @param type       为date或datesection时不显示时分
     * @param timePattern
     * @param start
     * @param end
     * @param dateType
     * @return
     */
    public static String getDisplayText(String type, String timePattern, long start, long end, int dateType) {
        // A value of 0 marks an absent bound and leaves its text empty. Negative values are still
        // formatted.
        int    status       = start < 0 ? -1 : (start == 0 ? 0 : 1);
        String startDateStr = "";
        if (status != 0) {
            startDateStr = getStringByFormat(start, timePattern);
        }
        int    status2     = end < 0 ? -1 : (end == 0 ? 0 : 1);
        String endDateStr  = "";
        if (status2 != 0) {
            endDateStr = getStringByFormat(end, timePattern);
        }
        String simpleStartTime = "";
        String simpleEndTime   = "";
        String startWeek       = "";
        String endWeek         = "";
        // A separate time of day is appended only when type is neither "date" nor "datesection",
        // and only for bounds that have text.
        if (!"date".equals(type) && !"datesection".equals(type)) {
            String timePattern2 = DateUtil.FORMAT_TIME;

            if (TextUtils.isEmpty(startDateStr)) {
                simpleStartTime = "";
            } else {
                simpleStartTime = getStringByFormat(start, timePattern2);
            }
            if (TextUtils.isEmpty(endDateStr)) {
                simpleEndTime = "";
            } else {
                simpleEndTime = getStringByFormat(end, timePattern2);
            }
        }
        // The weekday comes from android.text.format.DateFormat "EEEE". Any "星期" in it is
        // shortened to "周" at the end.
        if (!TextUtils.isEmpty(startDateStr))
            startWeek = "(" + android.text.format.DateFormat.format("EEEE", start) + ")";
        if (!TextUtils.isEmpty(endDateStr))
            endWeek = "(" + android.text.format.DateFormat.format("EEEE", end) + ")";
        String string = "从" + startDateStr + startWeek + simpleStartTime + "\n" + "至" + endDateStr + endWeek + simpleEndTime;
        // For "datesection" and "timeperiod", dateType replaces the default caption. 2 gives a
        // plain "A至B" range. 3–6 ask Tools.setDateType for a year, month, week or quarter label
        // built from start. Any other value gives the two-line range without weekday or time.
        if ("datesection".equals(type) || "timeperiod".equals(type)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            switch (dateType) {
                case 2:
                    string = startDateStr + "至" + endDateStr;
                    break;
                case 3:
                    string = cn.oa.android.app.component.editor.utils.Tools.setDateType("year", calendar);
                    break;
                case 4:
                    string = cn.oa.android.app.component.editor.utils.Tools.setDateType("month", calendar);
                    break;
                case 5:
                    string = cn.oa.android.app.component.editor.utils.Tools.setDateType("week", calendar);
                    break;
                case 6:
                    string = cn.oa.android.app.component.editor.utils.Tools.setDateType("quarter", calendar);
                    break;
                default:
                    string = "从" + startDateStr + "\n" + "至" + endDateStr;
                    break;
            }
        }
        // When either bound is 0, the "从", "至" and newline are stripped so the remaining date
        // reads alone. For example, "从A(周一)10:00\n至" becomes "A(周一)10:00".
        if (status == 0 || status2 == 0) {
            string = string.replace("从", "").replace("\n", "").replace("至", "");
        }
        if (string.contains("星期")) {
            string = string.replaceAll("星期", "周");
        }


        return string;
    }

    /**
     * 将开始、结束时间字符串按格式解析后返回显示文字
     *
     * @param type
     * @param timePattern
     * @param startDate
     * @param endDate
     * @param dateType
     * @return
     */
    public static String getDisplayText(String type, String timePattern, String startDate, String endDate, int dateType) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern);
        long start = 0;
        long end;
        try {
            // If start fails to parse, both bounds stay or become 0. If only end fails, start
            // keeps its parsed value and end becomes 0. The same timePattern is then used to
            // display both.
            start = simpleDateFormat.parse(startDate).getTime();
            end = simpleDateFormat.parse(endDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            end = 0;
        }
        return getDisplayText(type, timePattern, start, end, dateType);
    }

    /**
     * string pattern to date
     *
     * @param data
     * @param pattern
     * @return
     */
    public static LocalDate getLocalDate(String data, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            // Empty input and unparseable input both give today's date.
            return TextUtils.isEmpty(data) ? LocalDate.now() : new LocalDate(simpleDateFormat.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
            return LocalDate.now();
        }
    }

    /**
     * 将“yyyy-MM-dd”格式的日期字符串转为指定格式
     *
     * @param strDate
     * @param pattern
     * @return
     */
    public static String getStringByFormat(String strDate, String pattern) {
        String      dateString = null;
        Calendar    calendar   = new GregorianCalendar();
        // The input must start with yyyy-MM-dd. The reformatted value therefore has 00:00 for any
        // time fields in pattern, and the result is null if parsing fails.
        DateFormat  format1    = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = null;
        try {
            calendar.setTime(format1.parse(strDate));
            sdf = new SimpleDateFormat(pattern);
            dateString = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * 将时间字符串转为long类型的整数(秒)
     *
     * @param user_time 要转换的时间字符串
     * @param format    表示时间字符串的格式
     * @return
     */
    public static long getTime(String user_time, String format) {
        long             l;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            Date d  = formatter.parse(user_time);
            Long ll = d.getTime();
            // Divides milliseconds by 1000 to give seconds. An unparseable string
            // returns 0.
            l = ll / 1000;
            return l;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据传入的时间字符串，获取时间在一周里对应的那天
     *
     * @param timeStr 日期“2013-12-12或者2013-12-12 12:12”
     * @return
     */
    public static String getWeekStr(String timeStr, String format) {
        String      weekStr    = "";
        Calendar    calendar   = new GregorianCalendar();
        // timeStr must match format; any failure returns "错误".
        DateFormat  dateFormat = new SimpleDateFormat(format);
        Date        date;
        try {
            date = dateFormat.parse(timeStr);
            calendar.setTime(date);
            int weekint = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK 1 (Sunday) becomes 0, so the cases run from 周日 through 周六.
            weekint = weekint - 1;
            switch (weekint) {
                case 0:
                    weekStr = "周日";
                    break;
                case 1:
                    weekStr = "周一";
                    break;
                case 2:
                    weekStr = "周二";
                    break;
                case 3:
                    weekStr = "周三";
                    break;
                case 4:
                    weekStr = "周四";
                    break;
                case 5:
                    weekStr = "周五";
                    break;
                case 6:
                    weekStr = "周六";
                    break;
            }
        } catch (Exception e) {
            weekStr = "错误";
        }
        return weekStr;
    }

    public static String todayInChineseDate(Calendar cal) {
        int mDay   = cal.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        int mYear  = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and +1 gives the 1–12 month that calElement receives.
        int mMonth = cal.get(Calendar.MONTH) + 1;
        // 传入需要计算的日期
        long[] result = ChinaDate.calElement(mYear, mMonth, mDay);// 返回农历mYear年mMonth月mDay日(局部为y,m,d)

        String chineseDate = "";
        StringBuffer     sb = new StringBuffer();
        try {
            // Element 1 of the result picks the lunar month name and element 2 is turned into the
            // day text by ChinaDate.getChinaDate.
            sb.append(ChinaDate.LUNAR_MONTH_NAMES[(int) result[1]]).append("月").append(ChinaDate.getChinaDate((int) result[2]));
            chineseDate = sb.toString();
        } finally {

        }
        return chineseDate;

    }

    public static String getDayName(Context context, Date srcDate, Date curDate) {
        String       currentDate = "";
        // A null curDate means the current time is the reference.
        if (curDate == null) {
            curDate = new Date(); //当前时间
        }
        SimpleDateFormat ymddf       = new SimpleDateFormat(DateUtil.FORMAT_DATE);

        currentDate = ymddf.format(curDate);

        try {
            // date is curDate passed through FORMAT_DATE and parsed back, so the fields that
            // pattern omits are dropped before the gap is measured.
            Date date = ymddf.parse(currentDate);
            // With d = date − srcDate: 0 < d ≤ one day gives the yesterday label plus time, and d
            // ≤ 0 gives only the time. One day < d ≤ two days gives the day-before-yesterday label
            // plus time. Anything older gives the date with year and time, which is also the
            // result when reparsing fails.
            if ((date.getTime() - srcDate.getTime()) > 0
                    && (date.getTime() - srcDate.getTime()) <= MILLIS_PER_DAY) {
                return context.getResources().getString(R.string.time_yesterday)+getStringByFormat(srcDate, DateUtil.FORMAT_TIME);
            } else if ((date.getTime() - srcDate.getTime()) <= 0) {
                return getStringByFormat(srcDate, DateUtil.FORMAT_TIME);
            } else if ((date.getTime() - srcDate.getTime()) > MILLIS_PER_DAY
                    && (date.getTime() - srcDate.getTime()) <= (MILLIS_PER_DAY * 2)) {
                return context.getResources().getString(R.string.time_beforeyesterday)+getStringByFormat(srcDate, DateUtil.FORMAT_TIME);
            } else {
                return getStringByFormat(srcDate, DateUtil.FORMAT_DATE_WITH_YEAR + " " + DateUtil.FORMAT_TIME);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getStringByFormat(srcDate, DateUtil.FORMAT_DATE_WITH_YEAR + " " + DateUtil.FORMAT_TIME);

    }

    public static String getMDWeek(String dateTime) {
        // dateTime must match FORMAT_FIELD_DATE_TIME. The result joins month and day, the weekday
        // from getWeekNumber in parentheses, two spaces and then the time of day.
        Date          date        = getDateByFormat(dateTime, DateUtil.FORMAT_FIELD_DATE_TIME);
        String        dateStr     = getStringByFormat(date.getTime(), "MM月dd日");
        String        hourAndMin  = getStringByFormat(date.getTime(), DateUtil.FORMAT_TIME);
        String        weekOfDate  = getWeekNumber(dateTime, DateUtil.FORMAT_FIELD_DATE_TIME);
        StringBuilder returnValue = new StringBuilder();
        returnValue.append(dateStr).append("(").append(weekOfDate).append(")  ").append(hourAndMin);
        return returnValue.toString();
    }

    /***
     * 判断是否同一天
     * @param string
     * @param string2
     * @return
     */
    public static boolean isSameDayOfMillis(String string, String string2) {
        Date start = null, end = null;
        try {
            // Both strings use FORMAT_DATE_TIME; if either fails to parse, the result is false
            // instead of comparing.
            start = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME).parse(string);
            end = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME).parse(string2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (start == null || end == null) {
            return false;
        }
        return isSameDayOfMillis(start.getTime(), end.getTime());
    }
}
