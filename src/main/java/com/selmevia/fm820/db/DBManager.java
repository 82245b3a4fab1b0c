/*
 * Stores and reads ArticleRecord rows through one DBHelper. Each method opens the database from
 * the helper and closes it before returning. Inserting first deletes any row with the same article
 * and block ids, so each pair appears at most once, with its latest time. Reads map rows into
 * Article objects, filling only id, block_id and, for the day query, publishtime. After
 * closeDBHelper, every other method throws NullPointerException because the helper is gone.
 */
package com.selmevia.fm820.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.utils.DateUtil;

import java.util.ArrayList;

/**
 * 本地数据库管理
 */

public class DBManager {
    private DBHelper dbHelper;
    private static final String TAG = "db_fm820";

    /**
     * 管理类构造初始
     *
     * @param context
     */
    public DBManager(Context context) {
        dbHelper = new DBHelper(context);
        // Opening the database once here makes DBHelper.onCreate build the table on first run,
        // before any query needs it.
        dbHelper.getWritableDatabase();
    }

    /**
     * 关闭DBHelper
     */
    public void closeDBHelper() {
        if (null != dbHelper) {
            dbHelper.close();
            // Once this is null, this DBManager can no longer be used; make a new one.
            dbHelper = null;
        }

    }

    /**
     * 插入文章记录表
     *
     * @param id
     * @return
     */
    public boolean insertArtileRecordColum(String id, String block_id) {
        // This call closes the database it opened, so the insert below reopens it with
        // getWritableDatabase.
        delArtileRecordColumn(id, block_id);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("article_id", id);
        cv.put("block_id", block_id);
        // record_time is local time, the same clock as the day that queryArticleRecordByDay is given.
        cv.put("record_time", DateUtil.getFormatDate(System.currentTimeMillis(), DateUtil.FORMAT_TIME));
        boolean flag = false;
        try {
            // insert returns the new row id, or -1 on failure; a thrown exception also leaves flag
            // false.
            long result = db.insert("ArticleRecord", "", cv);
            if (-1 != result) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            db.close();
        }
        return flag;
    }

    /**
     * 查询所有文章记录表列表
     *
     * @return
     */
    public ArrayList<Article> queryAllArticleRecord() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        ArrayList<Article> arrayList = new ArrayList<>();
        try {
            // No selection and no orderBy are given, so every row comes back in the order SQLite
            // yields them.
            c = db.query("ArticleRecord", null, null, null, null, null, null);
            while (c.moveToNext()) {
                Article info = new Article();
                info.id = c.getString(c.getColumnIndex("article_id"));
                info.block_id = c.getString(c.getColumnIndex("block_id"));
                arrayList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database it reads from.
            if (c != null) {
                c.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        return arrayList;

    }


    /**
     * 查询文章记录表列表(日期)
     *
     * @return
     */
    public ArrayList<Article> queryArticleRecordByDay(String date) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        ArrayList<Article> arrayList = new ArrayList<>();
        try {
            String selection = "record_time like ?";
            // date must be the leading part of the stored local time text, "yyyy-MM-dd".
            String[] selectionArgs = new String[]{date + "%"};
            // For example, the date "d" becomes the pattern "d%", which matches any record_time
            // that starts with that text.
            c = db.query("ArticleRecord", null, selection, selectionArgs, null, null, null);
            while (c.moveToNext()) {
                Article info = new Article();
                info.id = c.getString(c.getColumnIndex("article_id"));
                info.block_id = c.getString(c.getColumnIndex("block_id"));
                // publishtime here carries the record time, not a publish time.
                info.publishtime = c.getString(c.getColumnIndex("record_time"));
                arrayList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db.isOpen()) {
                db.close();
            }
        }
        return arrayList;

    }


    /**
     * 删除文章记录表
     *
     * @param id
     * @return
     */

    public boolean delArtileRecordColumn(String id, String blockId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // A row is removed only when both ids match; rows sharing the article id under another
            // block are kept.
            db.delete("ArticleRecord", "article_id=? AND block_id=?", new String[]{id, blockId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }

        return false;
    }


    public boolean delAllArticleRecord() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;

        try {
            // A null where clause deletes every row in the table.
            db.delete("ArticleRecord", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    /**
     * 查询文章记录表
     *
     * @param articleId
     * @return
     */
    public boolean queryArticleRecord(String articleId, String blockId) {
        // Starts true and is set false when no row matches or the query throws, so true means at
        // least one matching row exists.
        boolean flag = true;
        Cursor c = null;
        String querysql = "SELECT * FROM ArticleRecord where article_id=? AND block_id=?";
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(querysql, new String[]{articleId, blockId});
            // moveToFirst returns false on an empty cursor, which means the pair has not been
            // recorded.
            if (!c.moveToFirst()) {
                flag = false;
            } else {
                Log.i(TAG, "aticle not empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (c != null) {
                c.close();
            }
            // Closes the database only; the next call on this DBManager reopens it.
            dbHelper.close();

        }

        return flag;
    }
}
