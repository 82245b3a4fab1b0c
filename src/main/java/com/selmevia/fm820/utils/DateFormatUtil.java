/*
 * Formats date strings for display by parsing them with DateUtil.parseDate, which accepts
 * "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". It then prints chosen fields or patterns in English or
 * Chinese. strToEnglishDate and getChangeDateByNumber return unparseable input unchanged. The
 * week, day and pattern helpers turn it into an empty string instead. The current-time helpers
 * read the device clock in the default time zone.
 */
package com.selmevia.fm820.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述:日期格式化工具类
 * 格式：日期为 "yyyy-MM-dd"，时间为 "yyyy-MM-dd HH:mm:ss"（由 DateUtil.parseDate 读取）
 */
public class DateFormatUtil {

    /**
     * Both arrays are indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 and Saturday is
     * 7.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEKS_FULL = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Shared parsing step; null means the input matched neither DateUtil format.
     */
    private static Calendar toCalendar(String date) {
        Date d = DateUtil.parseDate(date);
        if (d == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return calendar;
    }

    /**
     * "yyyy-MM-dd" 转英文日期，如 "Aug 12, 2024"；withWeek 为true时前面加星期，如 "Monday, Aug 12, 2024"。
     * 无法解析时原样返回
     */
    public static String strToEnglishDate(String date, boolean withWeek) {
        Date d = DateUtil.parseDate(date);
        if (d == null) {
            return date;
        }
        // Locale.ENGLISH fixes month and weekday names whatever the device language; the pattern
        // gives an abbreviated month, an unpadded day and a four-digit year.
        return new SimpleDateFormat(withWeek ? "EEEE, MMM d, yyyy" : "MMM d, yyyy", Locale.ENGLISH).format(d);
    }

    /**
     * 当前时间按指定格式输出
     */
    public static String getCurrentDateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd" 加减天数后的 "yyyy-MM-dd"
     */
    public static String getChangeDateByNumber(String date, int number) {
        Calendar calendar = toCalendar(date);
        if (calendar == null) {
            return date;
        }
        // Calendar.add rolls over month and year ends, so adding 1 to the last day of a month
        // gives the first day of the next, and a negative number goes back. The result is always
        // date-only, even when the input had a time.
        calendar.add(Calendar.DAY_OF_MONTH, number);
        return DateUtil.getFormatDate(calendar.getTimeInMillis());
    }

    /**
     * 日期(或时间)是星期几，如 "星期一"
     */
    public static String getWeek(String time) {
        Calendar calendar = toCalendar(time);
        // Example: DAY_OF_WEEK 2, which is Monday, minus one selects index 1, giving "星期一".
        return calendar == null ? "" : WEEKS_FULL[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期是周几，如 "周一"
     */
    public static String getWeekOfDate(String date) {
        Calendar calendar = toCalendar(date);
        return calendar == null ? "" : WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今天是周几，与 getWeekOfDate 同格式
     */
    public static String getCurrentWeek() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期是当月几号，如 "12"
     */
    public static String getDay(String date) {
        Calendar calendar = toCalendar(date);
        return calendar == null ? "" : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 当前月份，如 "8月"
     */
    public static String getCurrentMonth() {
        // Calendar.MONTH starts at zero, so adding one turns 7 into "8月".
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * 日期(或时间)按指定格式输出，无法解析时返回空串
     */
    public static String getWantFormatDate(String time, String pattern) {
        Date d = DateUtil.parseDate(time);
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which is not
        // caught here.
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
