/*
 * Saves Serializable objects as separate files, one per key, in an "objects" folder of the app's
 * internal files directory. Writing serialises the object with Java object streams directly into
 * the file, and reading deserialises it back. Both print errors instead of throwing, so a caller
 * sees only a missing save or a null read.
 */
package com.selmevia.fm820.utils;

import com.selmevia.fm820.frame.FMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 类描述:按key把可序列化对象存到应用私有目录的文件中
 */
public class SaveObjectUtil {

    private static File getFile(String key) {
        File dir = new File(FMApplication.getApplication().getFilesDir(), "objects");
        dir.mkdirs();
        // The key is used as the file name, so it must be a valid file name.
        return new File(dir, key);
    }

    /**
     * 保存对象；object为null时删除该key
     */
    public static void saveObject(String key, Serializable object) {
        File file = getFile(key);
        if (object == null) {
            // The delete result is ignored, so deleting a key that was never saved does nothing.
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates the file, so a write that fails partway can leave a
            // partial file that later reads as null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing has its own try, so a failure there is only printed.
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取对象，没有或读取失败时返回null
     */
    public static Object readObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns a plain Object, which the caller must cast.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
