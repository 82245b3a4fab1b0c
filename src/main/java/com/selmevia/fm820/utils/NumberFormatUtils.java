/*
 * Formats a number with exactly two decimal places.
 */
package com.selmevia.fm820.utils;

import java.util.Locale;

/**
 * 类描述:数字格式化工具类
 */
public class NumberFormatUtils {

    /**
     * 保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatPointTwo(double number) {
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f", number);
    }
}
