/*
 * Supplies color strings for article blocks from one table of eight hex values, either by position
 * or as the first or last entry. It also colors a TextView by a config id, using the same values.
 */
package com.selmevia.fm820.utils;

import android.graphics.Color;
import android.widget.TextView;

public class ArticleBlockColor {
    private static String[] values = {"#1896d6", "#44b272", "#e8561f", "#fbc72e", "#874b96", "#a06d5f", "#e75666", "#19a3ae"};

    /**
     * Clamps the position into the table: 9 gives the last entry, -1 gives the first and 3 gives
     * the fourth.
     */
    public static String getColor(int position) {

        if (position > (values.length - 1)) position = values.length - 1;

        if (position < 0) position = 0;

        return values[position];
    }

    public static String getColorFirst() {
        return values[0];
    }

    public static String getColorLast() {
        return values[values.length - 1];
    }

    /**
     * Ids 1 to 8 pick the 1st to 8th table entries in the same order; any other id, including 0,
     * gets the last entry's color, the same as case 8.
     */
    public static void configColor(TextView tv, int configId) {
        switch (configId) {
            case 1:
                tv.setTextColor(Color.parseColor("#1896d6"));
                break;
            case 2:
                tv.setTextColor(Color.parseColor("#44b272"));
                break;
            case 3:
                tv.setTextColor(Color.parseColor("#e8561f"));
                break;
            case 4:
                tv.setTextColor(Color.parseColor("#fbc72e"));
                break;
            case 5:
                tv.setTextColor(Color.parseColor("#874b96"));
                break;
            case 6:
                tv.setTextColor(Color.parseColor("#a06d5f"));
                break;
            case 7:
                tv.setTextColor(Color.parseColor("#e75666"));
                break;
            case 8:
                tv.setTextColor(Color.parseColor("#19a3ae"));
                break;
            default:
                tv.setTextColor(Color.parseColor("#19a3ae"));
                break;
        }
    }


}
