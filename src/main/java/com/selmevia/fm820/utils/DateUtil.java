/*
 * Parses and formats the server's date and time text, and builds relative "time ago" labels.
 * parseDate picks its pattern from the text length alone. The other helpers go through parseDate
 * or getFormatDate, so every result uses the device's default time zone.
 */
package com.selmevia.fm820.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述:日期工具类
 * 格式：时间为 "yyyy-MM-dd HH:mm:ss"，日期为 "yyyy-MM-dd"（与服务器一致）
 */
public class DateUtil {

    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，都不符合时返回null
     */
    public static Date parseDate(String str) {
        if (str == null) {
            return null;
        }
        String text = str.trim();
        try {
            // Trimmed text longer than 10 characters, the length of "yyyy-MM-dd", is parsed as a
            // full time; anything else is parsed as a date. SimpleDateFormat is lenient by
            // default, so an out-of-range field such as month 13 rolls over instead of failing.
            // Parsing also stops at the first character it cannot read, so trailing text is
            // ignored. A new formatter is made for each call because SimpleDateFormat instances
            // are not thread-safe.
            return new SimpleDateFormat(text.length() > 10 ? FORMAT_TIME : FORMAT_DATE, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒时间转 "yyyy-MM-dd"
     */
    public static String getFormatDate(long time) {
        return getFormatDate(time, FORMAT_DATE);
    }

    public static String getFormatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getCurrentDate() {
        return getFormatDate(System.currentTimeMillis());
    }

    /**
     * 时间文本转为当天的 "yyyy-MM-dd"，无法解析时返回空串
     */
    public static String transferFormatToDate(String time) {
        Date date = parseDate(time);
        return date == null ? "" : getFormatDate(date.getTime());
    }

    /**
     * 两个日期文本是否为同一天，任一无法解析时为false
     */
    public static boolean isSameDay(String date1, String date2) {
        Date d1 = parseDate(date1);
        Date d2 = parseDate(date2);
        // Compares formatted calendar days, so two times on the same day at different hours count
        // as equal.
        return d1 != null && d2 != null && getFormatDate(d1.getTime()).equals(getFormatDate(d2.getTime()));
    }

    /**
     * 距当前时间的描述：刚刚、N分钟前、N小时前、N天前，超过7天显示日期
     */
    public static String fromTheCurrentTime(long time, long currentTime) {
        // Integer division truncates: 119 minutes gives "1小时前". A time in the future gives a
        // negative count, which falls into "刚刚".
        long minutes = (currentTime - time) / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        } else if (minutes < 8 * 24 * 60) {
            return (minutes / (24 * 60)) + "天前";
        }
        return getFormatDate(time);
    }
}
