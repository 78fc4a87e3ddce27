/*
 * Creates the AI_TV SQLite database at version 1 with a single history table. AiTvDatabaseManager
 * reads and writes this table through the package-private column names.
 */
package com.renrofen.plugin.aitv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * sqlite帮助类
 */
public class AiTvDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "AiTvDatabaseHelper";

    private static final String DB_NAME = "AI_TV";
    private static final int DB_VERSION = 1;
    static final String CHANNEL_ID = "channel_id";
    static final String CATEGORY_ID = "category_id";
    static final String PROGRAM_ID = "program_id";
    static final String PROGRAM_TITLE = "program_title";
    static final String CATEGORY_TITLE = "category_title";
    static final String SAVE_TIME = "save_time";
    static final String START_TIME = "start_time";
    static final String END_TIME = "end_time";
    static final String HISTORY_TIME = "history_time";
    static final String AI_TV_HISTORY_TABLE_NAME = "ai_tv_history_table";
    /**
     * Because channel_id is UNIQUE ON CONFLICT REPLACE, the table keeps at most one row per
     * channel, and a new insert for that channel replaces the old row. Under SQLite affinity
     * rules, varchar2(1000) columns are TEXT with no length limit and long columns get NUMERIC
     * affinity.
     */
    private static final String CREATE_AI_TV_HISTORY_TABLE = "create table " + AI_TV_HISTORY_TABLE_NAME + "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CHANNEL_ID + " INTEGER UNIQUE" + " ON CONFLICT REPLACE,"
            + CATEGORY_ID + " integer,"
            + PROGRAM_ID + " integer,"
            + PROGRAM_TITLE + " " + "varchar2(1000),"
            + CATEGORY_TITLE + " varchar2(1000),"
            + SAVE_TIME + " long,"
            + START_TIME + " long,"
            + END_TIME + " long,"
            + HISTORY_TIME + " long)";

    /**
     * Package-private; AiTvDatabaseManager builds it with the host context.
     */
    AiTvDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate: ");
        // Runs only when the database file does not exist yet.
        db.execSQL(CREATE_AI_TV_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
