/*
 * Opens the fm820.db SQLite file and creates its single ArticleRecord table. The table stores
 * article and block id pairs with a timestamp.
 */
package com.selmevia.fm820.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmevia.fm820.file.FileUtil;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name is built on FileUtil.ROOTPATH rather than being a bare name.
     */
    private static final String DATABASE_NAME = FileUtil.ROOTPATH + "/" + "fm820.db";
    private static final int DATABASE_VERSION = 1;


    public DBHelper(Context context) {
        // No cursor factory, and schema version 1.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String drop_ArticleRecord = "DROP TABLE IF EXISTS ArticleRecord;";
        String table_ArticleRecord = "CREATE TABLE IF NOT EXISTS ArticleRecord"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "article_id VARCHAR(50),"
                + "block_id VARCHAR(50),"
                + "record_time  DATETIME DEFAULT CURRENT_TIMESTAMP);";

        // onCreate runs only when the database file has no schema yet. The drop first clears any
        // leftover table, and then the table is created from scratch.
        db.execSQL(drop_ArticleRecord);
        db.execSQL(table_ArticleRecord);

    }

    /**
     * This runs instead of onCreate only after DATABASE_VERSION is raised, so schema changes need
     * migration code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
