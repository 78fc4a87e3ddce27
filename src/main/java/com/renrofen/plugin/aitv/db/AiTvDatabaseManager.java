/*
 * A singleton that stores and reads the last watched program for each AI TV channel in the history
 * table. insert writes on the RxJava io scheduler and returns at once. search returns a cold
 * Observable that queries only when subscribed, and delete runs on the caller's thread. All three
 * use the helper built in the private constructor from the host context.
 */
package com.renrofen.plugin.aitv.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renrofen.host.utils.Host;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.util.AiTvTimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * 观看历史纪录管理类
 */
public class AiTvDatabaseManager {

    private static final String TAG = "AiTvDatabaseManager";

    private AiTvDatabaseHelper mAiTvDatabaseHelper;
    private static AiTvDatabaseManager mInstance;

    @NonNull
    public static synchronized AiTvDatabaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new AiTvDatabaseManager();
        }
        return mInstance;
    }

    private AiTvDatabaseManager() {
        mAiTvDatabaseHelper = new AiTvDatabaseHelper(Host.getContext());
    }

    /**
     * 插入点播剧集至数据库
     */
    public void insert(final AiProgram aiProgram) {
        Log.i(TAG, "insert: ");
        // Null programs and programs with id 0 are dropped without writing anything.
        if (aiProgram == null) {
            return;
        }
        int id = aiProgram.getId();
        if (id == 0) {
            return;
        }
        if (mAiTvDatabaseHelper == null) {
            mAiTvDatabaseHelper = new AiTvDatabaseHelper(Host.getContext());
        }
        // Fire-and-forget: subscribe() starts the write on an io thread and insert returns before
        // the row is stored, so an immediate search may not see it.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ContentValues contentValues = new ContentValues();
                contentValues.put(AiTvDatabaseHelper.CHANNEL_ID, aiProgram.getChannelId());
                contentValues.put(AiTvDatabaseHelper.CATEGORY_ID, aiProgram.getCategoryId());
                contentValues.put(AiTvDatabaseHelper.PROGRAM_ID, aiProgram.getId());
                contentValues.put(AiTvDatabaseHelper.PROGRAM_TITLE, aiProgram.getTitle());
                // save_time is the moment of writing, not a time from the program; search uses it
                // for the one-day window.
                contentValues.put(AiTvDatabaseHelper.SAVE_TIME, AiTvTimeUtils.getInstance().currentTimeMillis());
                contentValues.put(AiTvDatabaseHelper.START_TIME, aiProgram.getStartTime());
                contentValues.put(AiTvDatabaseHelper.END_TIME, aiProgram.getEndTime());
                contentValues.put(AiTvDatabaseHelper.CATEGORY_TITLE, aiProgram.getCategoryTitle());
                contentValues.put(AiTvDatabaseHelper.HISTORY_TIME, aiProgram.getHistory());
                SQLiteDatabase db = mAiTvDatabaseHelper.getWritableDatabase();
                // CONFLICT_REPLACE, together with the unique channel_id, replaces the channel's
                // previous row.
                db.insertWithOnConflict(AiTvDatabaseHelper.AI_TV_HISTORY_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 查询记忆点剧集
     *
     * @param channelId 频道Id
     * @return 查询结果
     */
    @NonNull
    public Observable<AiProgram> search(final String channelId) {

        Log.i(TAG, "search: mChannelId = " + channelId);
        if (mAiTvDatabaseHelper == null) {
            mAiTvDatabaseHelper = new AiTvDatabaseHelper(Host.getContext());
        }
        // Nothing runs until subscription, and no scheduler is set here, so the query runs on
        // whatever thread the subscriber uses.
        return Observable.create(new ObservableOnSubscribe<AiProgram>() {
            @Override
            public void subscribe(ObservableEmitter<AiProgram> emitter) throws Exception {
                long time = AiTvTimeUtils.getInstance().currentTimeMillis();
                // Windows are in milliseconds: one day is 86,400,000 and one week is 604,800,000.
                // Both fit in int before widening to long.
                long backDayTime = time - (24 * 60 * 60 * 1000);
                long backWeekTime = time - (7 * 24 * 60 * 60 * 1000);
                // Binds in order to the five placeholders: channelId, backDayTime, backWeekTime,
                // time, time. The conditional always yields backDayTime, because a concatenated
                // string is never null. With time 1,000,000,000,000, a row matches if save_time is
                // above 999,913,600,000, start_time is above 999,395,200,000 and end_time is below
                // time, or else if end_time is above time.
                String[] queryTime = new String[]{channelId, time + "" == null ? "" : backDayTime + "", backWeekTime + "", time + "", time + ""};
                //该频道中:一天内保存、一周内开始且已结束的节目,或尚未结束的节目
                String mSelection = AiTvDatabaseHelper.CHANNEL_ID + "=? and ((" + AiTvDatabaseHelper.SAVE_TIME + ">? and " + AiTvDatabaseHelper.START_TIME + ">? and " + AiTvDatabaseHelper.END_TIME + "<?) or (" + AiTvDatabaseHelper.END_TIME + ">?))";
                //获得数据库实例
                SQLiteDatabase db = mAiTvDatabaseHelper.getWritableDatabase();
                // Because channel_id is unique, at most one row can match.
                Cursor cursor = db.query(AiTvDatabaseHelper.AI_TV_HISTORY_TABLE_NAME, null, mSelection, queryTime,
                        null, null, null);
                //读取第一条记录
                if (cursor.moveToFirst()) {
                    AiProgram aiProgram = new AiProgram();
                    // Columns are looked up by name, so the table's column order does not matter.
                    aiProgram.setId(cursor.getInt(cursor.getColumnIndex(AiTvDatabaseHelper.PROGRAM_ID)));
                    aiProgram.setTitle(cursor.getString(cursor.getColumnIndex(AiTvDatabaseHelper.PROGRAM_TITLE)));
                    aiProgram.setStartTime(cursor.getLong(cursor.getColumnIndex(AiTvDatabaseHelper.START_TIME)));
                    aiProgram.setEndTime(cursor.getLong(cursor.getColumnIndex(AiTvDatabaseHelper.END_TIME)));
                    aiProgram.setCategoryId(cursor.getInt(cursor.getColumnIndex(AiTvDatabaseHelper.CATEGORY_ID)));
                    aiProgram.setChannelId(cursor.getInt(cursor.getColumnIndex(AiTvDatabaseHelper.CHANNEL_ID)));
                    aiProgram.setCategoryTitle(cursor.getString(cursor.getColumnIndex(AiTvDatabaseHelper.CATEGORY_TITLE)));
                    aiProgram.setHistory(cursor.getLong(cursor.getColumnIndex(AiTvDatabaseHelper.HISTORY_TIME)));
                    // Each subscription emits exactly one item: the stored program, or an empty
                    // AiProgram when no row matched. Subscribers should check its fields rather
                    // than count items.
                    emitter.onNext(aiProgram);
                } else {
                    emitter.onNext(new AiProgram());
                }
                cursor.close();
            }
        });
    }

    /**
     * 删除频道的观看记录
     *
     * @param channelId 频道id
     */
    public void delete(String channelId) {
        try {

            // Runs on the calling thread. Any exception, such as a failure to open the database,
            // is printed and not rethrown, so callers never see it.
            SQLiteDatabase db = mAiTvDatabaseHelper.getWritableDatabase();
            String table = AiTvDatabaseHelper.AI_TV_HISTORY_TABLE_NAME;
            String whereClause = AiTvDatabaseHelper.CHANNEL_ID + "=?";
            String[] whereArgs = {channelId};
            db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
