package com.selmevia.fm820.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 类描述:字符串工具类
 */
public class StringUtils {

    /**
     * 需要高亮的文字及其颜色
     */
    public static class HighLightString {
        public String text;
        public int color;

        public HighLightString(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * 显示content，并把其中每个高亮文字第一次出现的位置设为对应颜色
     */
    public static void highlight(TextView textView, String content, HighLightString[] highLights) {
        SpannableString spannable = new SpannableString(content);
        for (HighLightString hl : highLights) {
            if (hl == null || isEmpty(hl.text)) {
                continue;
            }
            int start = content.indexOf(hl.text);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(hl.color), start, start + hl.text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }

    /**
     * 设置字体及样式(Typeface.NORMAL/BOLD/ITALIC/BOLD_ITALIC)
     */
    public static void setTextFont(TextView textView, Typeface typeface, int style) {
        textView.setTypeface(Typeface.create(typeface, style));
    }

    /**
     * 任一参数为null或长度为0时为true
     */
    public static boolean isEmpty(String... strs) {
        for (String str : strs) {
            if (str == null || str.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * null、空串或全为空白时为true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 中国大陆手机号：1开头的11位数字
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * 短信验证码：4到6位数字
     */
    public static boolean isVerifyCode(String str) {
        return str != null && str.matches("\\d{4,6}");
    }

    /**
     * 密码：6到16位字母或数字
     */
    public static boolean isValidPwd(String str) {
        return str != null && str.matches("[A-Za-z0-9]{6,16}");
    }
}
