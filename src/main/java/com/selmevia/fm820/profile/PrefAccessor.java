/*
 * Stores Serializable objects as text in the private shared preferences file "fm820_profile". To
 * save, an object is Java-serialised, Base64-encoded without line breaks and written under its
 * key; reading reverses these steps. Both directions only print the stack trace on failure, so a
 * caller sees a save that did not happen or a read that returns null.
 */
package com.selmevia.fm820.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 类描述:把可序列化对象以Base64文本存入SharedPreferences
 */
public class PrefAccessor {

    private static final String PREF_NAME = "fm820_profile";
    private SharedPreferences mSharedPreferences;

    public PrefAccessor(Context context) {
        // Using the application context keeps the accessor from holding on to an activity.
        this.mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存对象；object为null时删除该key
     */
    public void saveObject(String key, Serializable object) {
        if (object == null) {
            // commit writes synchronously, so the calling thread waits until the preferences file
            // is written.
            mSharedPreferences.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP is used on both encode and decode, so the stored string stays on one line
            // and the two calls match.
            mSharedPreferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，没有或读取失败时返回null
     */
    public Object getObject(String key) {
        String text = mSharedPreferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // The caller must cast the result, and a class mismatch shows up at that cast, not
                // here.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Bad Base64, a changed class and I/O errors all end here as null, which looks the
            // same as a missing key.
            return null;
        }
    }
}
