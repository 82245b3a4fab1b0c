/*
 * Resolves one app storage root when the class loads, and offers helpers that size, test and empty
 * directory trees. ROOTPATH is computed once from the application context. It prefers the app's
 * external files directory, then its internal files directory, then an "fm820" folder on shared
 * external storage. Every later path, including the image cache folder, sits under whichever of
 * these was found first. Sizing and deleting walk a tree recursively and treat anything that is
 * not a directory as a leaf.
 */
package com.selmevia.fm820.file;

import android.content.Context;
import android.os.Environment;

import com.selmevia.fm820.frame.FMApplication;

import java.io.File;
import java.util.Locale;

/**
 * 类描述:文件工具类
 */
public class FileUtil {

    /**
     * 应用文件根目录（应用的外部私有目录，没有时用内部目录），数据库也放在这里
     */
    public static final String ROOTPATH = getRootPath();

    /**
     * Runs during static initialisation, so FMApplication.getApplication() must already return a
     * context when FileUtil is first touched; if it returns null, both app directories are
     * skipped.
     */
    private static String getRootPath() {
        Context context = FMApplication.getApplication();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "fm820");
        }
        // The mkdirs result is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 图片缓存目录（ImageLoader 的磁盘缓存），不存在时创建
     */
    public static String getImageFolder() {
        File dir = new File(ROOTPATH, "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 文件或目录的大小，以M为单位保留两位小数，如 "0.00M"
     */
    public static String getAutoFileOrFilesSizeFormatMB(String path) {
        // Example: 1,572,864 bytes divides down to 1.5 and prints "1.50M"; Locale.US keeps the
        // decimal separator a dot on any device language.
        long size = getFileSize(new File(path));
        return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
    }

    private static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it cannot read, and that directory then counts as
        // zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 目录是否为空（不存在也算空）
     */
    public static boolean isFileClear(String path) {
        File[] children = new File(path).listFiles();
        return children == null || children.length == 0;
    }

    /**
     * 删除目录下的所有文件和子目录；deleteThisPath 为true时连同目录本身删除
     */
    public static void deleteFileOfDir(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always removed together with their own directories, depth-first, so
                // each directory is emptied before its delete call.
                deleteFileOfDir(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
