/*
 * Base64-encodes text, treating null as the empty string.
 */
package com.selmevia.fm820.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 类描述:Base64编码工具类
 */
public class BaseEncryptUtils {

    /**
     * UTF-8 文本的 Base64 编码（不换行）；null 按空串处理
     */
    public static String getEncodeResultBase64(String str) {
        // A fixed UTF-8 charset makes the output independent of the device's default charset.
        byte[] bytes = (str == null ? "" : str).getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
