/*
 * Hashes text to a lowercase, 32-character hexadecimal MD5 string.
 */
package com.selmevia.fm820.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类描述:MD5工具类
 */
public class MD5Utils {

    /**
     * 32位小写MD5
     */
    public static String getSmall32MD5Str(String str) {
        try {
            // UTF-8 fixes which bytes are hashed whatever the device charset; a null str throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x writes each of the 16 digest bytes as
                // two hex digits: -1 becomes "ff" and 5 becomes "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
