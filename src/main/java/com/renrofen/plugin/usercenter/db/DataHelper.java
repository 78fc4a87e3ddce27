/*
 * Creates and migrates the SQLite schema for collect, attention, history, subscribe and lb
 * records, kept as local tables plus remote_ twins in the file named by DbSql.DB_NAME at version
 * 5. SQLiteOpenHelper picks the callback on first open: onCreate builds all ten tables on a new
 * file, and onUpgrade moves an older file forward. Any upgrade to 4 drops and recreates the main
 * tables, so their stored rows are discarded. The step to 5 only adds columns to the two history
 * tables, after asking hasColumn whether each is already there. onCreate and both version-4
 * rebuild blocks repeat the same create statements, so a layout change has to be made in every
 * copy for new and upgraded files to match.
 */
package com.renrofen.plugin.usercenter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Package-private, so only code in this package can open the database through it. SQLiteOpenHelper
 * opens the file lazily on the first getReadableDatabase or getWritableDatabase call. It then
 * compares the stored user_version with the version given here and runs onCreate or onUpgrade
 * inside one transaction, writing the new version only after the callback returns normally. A
 * stored version above the requested one goes to the default onDowngrade, which throws.
 */
class DataHelper extends SQLiteOpenHelper {

    /**
     * Opens the file at version 5 with the default cursor factory. Version 5 is the number the
     * last two onUpgrade blocks test for. Raising it without a matching block gives an upgrade
     * that runs no statements but still records the new version.
     */
    DataHelper(Context context) {
        this(context, DbSql.DB_NAME, null, 5);
    }

    /**
     * Private, so this form is reached only from the constructor above. SQLiteOpenHelper rejects a
     * version below 1.
     */
    private DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only stores the arguments; no file is opened until a database is requested.
        super(context, name, factory, version);
    }

    /**
     * Lets a caller choose any name, version and DatabaseErrorHandler, which SQLiteOpenHelper
     * calls when the file is found corrupt. This is the only way the 1 to 2, 2 to 3 and 1 to 3
     * blocks of onUpgrade run, since the version-5 path never asks for those targets. A pair that
     * matches no block, such as 4 to 6, changes no table but still stores the new version.
     */
    public DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only on a file with stored version 0 and builds the version-5 layout
        // directly, so no onUpgrade block follows it. Every table gets an autoincrement id and a
        // _content_id marked UNIQUE ON CONFLICT REPLACE. Inserting a row whose _content_id is
        // already stored deletes the old row and inserts the new one with a fresh id instead of
        // failing. Uniqueness is on _content_id alone, so rows that differ only in _user_id still
        // replace one another.
        Log.d("db", "onCreate");

        // Because varchar2(1000) contains CHAR, SQLite gives these columns TEXT affinity and does
        // not enforce the length. "long" matches none of SQLite's affinity keywords, so
        // _update_time gets NUMERIC affinity and stores whole numbers as integers. The collect and
        // subscribe tables hold the same column set in different orders, so a column index taken
        // from one cursor must not be reused for the other.
        db.execSQL("create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
        // The attention table is the narrowest. It has identity, type, image, title, action, user
        // and _update_time, with no episode, grade or superscript columns.
        db.execSQL("create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
        // History has every collect column plus playback fields: _play_progress, _play_position,
        // _content_duration, _play_id, play_time, is_logined and alternate_number. play_time and
        // is_logined are the two columns the version-5 block of onUpgrade adds to older files, so
        // a new file already has them.
        db.execSQL("create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
        // Same column set as user_collect_info in another order. _actiontype follows superscript,
        // and _video_type and _play_index come last.
        db.execSQL("create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");

        //服务端
        db.execSQL("create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
        // Each remote_ statement, including the remote collect one above, repeats its local twin's
        // text except for the name. Any change to a local table's columns therefore has to be
        // repeated here and in both version-4 rebuild blocks of onUpgrade.
        db.execSQL("create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
        // Like the local history table it has play_time and is_logined. The version-5 block of
        // onUpgrade checks this table and the local one separately, and adds only what each one
        // lacks.
        db.execSQL("create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
        // Matches user_subscribe_info column for column, in the same order.
        db.execSQL("create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");

        // 连播
        db.execSQL("create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                + "alternate_number varchar2(1000))");

        // The lb pair has its own layout, with fields such as is_finish, issue_date,
        // last_publish_date, sub_title, h_image and vip_flag, and no superscript or episode
        // columns. The local name is lb_user_colllect_info and this one is
        // remote_user_lb_collect_info. The two differ by more than a prefix, so one name cannot be
        // built from the other by adding remote_.
        db.execSQL("create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                + "alternate_number varchar2(1000))");
    }

    /**
     * Runs instead of onCreate when the stored version is below the requested one. The whole call
     * runs in one transaction: if any statement throws, everything done here is rolled back, the
     * stored version stays the same, and the next open tries again. Each branch matches an exact
     * pair of old and new versions rather than chaining steps. With the version-5 constructor, a
     * stored version below 4 first runs the block that takes it to version 4, then the last block
     * runs. Otherwise the blocks are reached only through the public constructor with version 2, 3
     * or 4.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs on every call, including the nested call made for version 5. An upgrade from below
        // 4 to 5 therefore writes two lines: first with newVersion 5, then with newVersion 4.
        Log.d("db", "onUpgrade oldversion : " + oldVersion + ", newVersion : " + newVersion);
        // The pairwise blocks test distinct pairs, so at most one of them matches a given call; 1
        // to 2 runs only when the public constructor asks for version 2. With default 0, every
        // existing row reads 0 in the new column rather than NULL.
        if (newVersion == 2 && oldVersion == 1) {
            // If any of the four tables is missing or already has _update_time, the statement
            // throws. The transaction then rolls back the ALTERs before it as well.
            db.execSQL("alter table user_collect_info add _update_time long default 0");
            db.execSQL("alter table user_attention_info add _update_time long default 0");
            db.execSQL("alter table user_subscribe_info add _update_time long default 0");
            db.execSQL("alter table user_history_info add _update_time long default 0");
        }
        // Version 2 to 3 adds display columns to the local tables and creates the four remote_
        // tables. ALTER TABLE ADD COLUMN fails on a name the table already has, so each column
        // added here must be missing from the version-2 layout, or the whole upgrade rolls back.
        if (newVersion == 3 && oldVersion == 2) {
            // Collect and subscribe receive the same list, so the nested loop issues 2 × 10 = 20
            // ALTER statements, finishing one table before starting the next.
            String tables[] = {"user_collect_info", "user_subscribe_info"};
            // The leading space lets the type be appended straight after the column name, giving
            // for example "alter table user_collect_info add superscript varchar2(1000)".
            String type = " varchar2(1000)";
            // The list includes _play_position and _play_id, which the collect and subscribe
            // create statements do not have. A file upgraded from 2 to 3 keeps these extra columns
            // until a version-4 rebuild replaces the tables.
            String columns[] = {"superscript", "_play_index", "grade", "_play_position", "_video_type", "_update_superscript",
                    "_play_id", "_episode_num", "_total_count", "_recent_msg"};
            for (String table : tables) {
                for (String column : columns) {
                    // Bound arguments cannot stand for table or column names, so the statement is
                    // built by concatenation from the two literal arrays above.
                    db.execSQL("alter table " + table + " add " + column + type);
                }
            }
            //历史表增加超级角标
            db.execSQL("alter table user_history_info add superscript varchar2(1000)");
            // 增加评分字段
            db.execSQL("alter table user_history_info add grade varchar2(1000)");
            //长视频 短视频
            db.execSQL("alter table user_history_info add _video_type varchar2(1000)");
            //	当前剧集角标(右下角)
            db.execSQL("alter table user_history_info add _update_superscript varchar2(1000)");
            //最新集数
            db.execSQL("alter table user_history_info add _episode_num varchar2(1000)");
            // Nine history columns are added one statement each in this block. _play_index,
            // _play_position and _play_id, which the loop adds to the other two tables, are not
            // among them.
            db.execSQL("alter table user_history_info add _total_count varchar2(1000)");
            //推荐语
            db.execSQL("alter table user_history_info add _recent_msg varchar2(1000)");
            // 播放总长度
            db.execSQL("alter table user_history_info add _content_duration varchar2(1000)");
            //		播放进度
            db.execSQL("alter table user_history_info add _play_progress varchar2(1000)");
            // 服务端
            db.execSQL("create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
            // The remote_ tables, history just above included, are made here with plain CREATE
            // TABLE. A version-2 file must not already have any of them, because a create on an
            // existing name throws and rolls the whole upgrade back.
            db.execSQL("create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
            db.execSQL("create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
            // All four remote_ statements in this block match those in onCreate, so after this
            // step the remote tables have the same layout as on a new file.
            db.execSQL("create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");

        }
        // Version 1 to 3 covers in one call the tables that 1 to 2 followed by 2 to 3 would touch,
        // because exact-pair matching never chains those two blocks. Here collect and subscribe
        // get _update_time through the loop, so it is varchar2(1000) with no default. History and
        // attention get long default 0.
        if (newVersion == 3 && oldVersion == 1) {
            String tables[] = {"user_collect_info", "user_subscribe_info"};
            String type = " varchar2(1000)";
            // Eleven names: _update_time first, then the same ten as the 2 to 3 list. The loop
            // therefore runs 2 × 11 = 22 ALTER statements.
            String columns[] = {
                    "_update_time",
                    "superscript", "_play_index", "grade", "_play_position",
                    "_video_type", "_update_superscript", "_play_id", "_episode_num",
                    "_total_count", "_recent_msg"};
            for (String table : tables) {
                for (String column : columns) {
                    db.execSQL("alter table " + table + " add " + column + type);
                }
            }
            // History gets _update_time with default 0, so existing rows read 0 there. It then
            // gets the same nine columns as in the 2 to 3 step.
            db.execSQL("alter table user_history_info add _update_time long default 0");
            db.execSQL("alter table user_history_info add superscript varchar2(1000)");
            db.execSQL("alter table user_history_info add grade varchar2(1000)");
            db.execSQL("alter table user_history_info add _video_type varchar2(1000)");
            db.execSQL("alter table user_history_info add _update_superscript varchar2(1000)");
            db.execSQL("alter table user_history_info add _episode_num varchar2(1000)");
            db.execSQL("alter table user_history_info add _total_count varchar2(1000)");
            db.execSQL("alter table user_history_info add _recent_msg varchar2(1000)");
            db.execSQL("alter table user_history_info add _content_duration varchar2(1000)");
            db.execSQL("alter table user_history_info add _play_progress varchar2(1000)");
            // Attention receives only _update_time; no ALTER in any block adds another column to
            // it.
            db.execSQL("alter table user_attention_info add _update_time long default 0");

            // 服务端
            db.execSQL("create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
            // As in the 2 to 3 step, the four remote_ tables are created fresh in the onCreate
            // layout, so none may exist yet.
            db.execSQL("create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
            db.execSQL("create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
            db.execSQL("create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");


        }
        // 新建连播表，旧表直接删除重建，不迁移数据
        if (newVersion == 4 && oldVersion == 3) {
            // Version 3 to 4 creates the two lb tables first, then drops and recreates all eight
            // local and remote tables. The lb tables must not exist yet, and all eight old tables
            // must exist, since no statement uses IF NOT EXISTS or IF EXISTS. A version-3 file
            // made by either step to 3 above has all eight. The rebuilt history tables already
            // hold play_time and is_logined, so in a 3 to 5 upgrade the version-5 block finds them
            // and adds nothing.
            db.execSQL("create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                    + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                    + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                    + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                    + "alternate_number varchar2(1000))");

            // Same layout as the local lb table under the remote_user_lb_collect_info name.
            db.execSQL("create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                    + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                    + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                    + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                    + "alternate_number varchar2(1000))");

            // Each table is dropped before it is created again, because CREATE TABLE on a name
            // that still exists throws. Dropping a table removes its rows and its UNIQUE index on
            // _content_id.
            db.execSQL("drop table user_history_info");
            db.execSQL("drop table remote_user_history_info");
            db.execSQL("drop table user_collect_info");
            db.execSQL("drop table remote_user_collect_info");
            db.execSQL("drop table user_subscribe_info");
            db.execSQL("drop table remote_user_subscribe_info");
            db.execSQL("drop table user_attention_info");
            db.execSQL("drop table remote_user_attention_info");


            // The eight creates below repeat the onCreate statements, so after this step these
            // tables match what a new file gets.
            db.execSQL("create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
            db.execSQL("create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");

            db.execSQL("create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
            db.execSQL("create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");

            db.execSQL("create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");
            db.execSQL("create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");

            db.execSQL("create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
            db.execSQL("create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
        }

        // Version 2 to 4 differs from 3 to 4 in dropping only the four local tables and creating
        // the remote_ ones instead of rebuilding them. Like the 2 to 3 step, it needs a version-2
        // file without remote_ tables. Every local table is rebuilt whole, so none of the column
        // additions from the 2 to 3 step are needed on this path.
        if (newVersion == 4 && oldVersion == 2) {
            db.execSQL("create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                    + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                    + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                    + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                    + "alternate_number varchar2(1000))");

            db.execSQL("create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                    + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                    + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                    + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                    + "alternate_number varchar2(1000))");

            // All four drops run before any create, so each name is free when its create below
            // runs.
            db.execSQL("drop table user_history_info");
            db.execSQL("drop table user_collect_info");
            db.execSQL("drop table user_subscribe_info");
            db.execSQL("drop table user_attention_info");

            // Same create statements as the 3 to 4 block, in the same order, with history first.
            db.execSQL("create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
            // Created, not rebuilt: this block drops no remote_ table.
            db.execSQL("create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");

            db.execSQL("create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
            db.execSQL("create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");

            db.execSQL("create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");
            db.execSQL("create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");

            db.execSQL("create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
            db.execSQL("create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
        }

        // Version 1 to 4 runs the same statements as 2 to 4, in the same order. Every local table
        // is rebuilt, so the _update_time and display columns that 1 to 2 and 1 to 3 add are not
        // needed. A change to either of these two blocks has to be made in the other for both
        // paths to give the same tables.
        if (newVersion == 4 && oldVersion == 1) {
            db.execSQL("create table lb_user_colllect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                    + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                    + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                    + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                    + "alternate_number varchar2(1000))");

            db.execSQL("create table remote_user_lb_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_title_name varchar2(1000)," + "is_finish varchar2(1000)," + "real_exclusive varchar2(1000),"
                    + "issue_date varchar2(1000)," + "last_publish_date varchar2(1000)," + "sub_title varchar2(1000),"
                    + "_update_time long," + "_user_id varchar2(1000)," + "_imageurl varchar2(1000)," + "h_image varchar2(1000),"
                    + "vip_flag varchar2(1000)," + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000),"
                    + "alternate_number varchar2(1000))");

            // As in the 2 to 4 step, only the four local tables are dropped. The remote_ and lb
            // tables are created fresh and must not exist yet.
            db.execSQL("drop table user_history_info");
            db.execSQL("drop table user_collect_info");
            db.execSQL("drop table user_subscribe_info");
            db.execSQL("drop table user_attention_info");

            // From here the eight creates match onCreate, which leaves a version-1 file with the
            // same tables as a new one once the version-5 block has run.
            db.execSQL("create table user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");
            db.execSQL("create table remote_user_history_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_progress varchar2(1000),"
                    + "_play_index varchar2(1000)," + "grade varchar2(1000)," + "_update_time long,"
                    + "_play_position varchar2(1000)," + "_user_id varchar2(1000)," + "_video_type varchar2(1000),"
                    + "_content_duration varchar2(1000)," + "play_time varchar2(1000)," + "is_logined varchar2(1000),"
                    + "_play_id varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000)," + "alternate_number varchar2(1000))");

            db.execSQL("create table user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");
            db.execSQL("create table remote_user_collect_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE, "
                    + "_contenttype varchar2(1000)," + "_actiontype varchar2(1000)," + "_imageurl varchar2(1000),"
                    + "_title_name varchar2(1000)," + "superscript varchar2(1000)," + "_play_index varchar2(1000),"
                    + "grade varchar2(1000)," + "_update_time long," + "_user_id varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_episode_num varchar2(1000)," + "_total_count varchar2(1000),"
                    + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000))");

            db.execSQL("create table user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");
            db.execSQL("create table remote_user_subscribe_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "superscript varchar2(1000)," + "_actiontype varchar2(1000)," + "grade varchar2(1000),"
                    + "_user_id varchar2(1000)," + "_update_time long," + "_episode_num varchar2(1000),"
                    + "_total_count varchar2(1000)," + "_recent_msg varchar2(1000)," + "_update_superscript varchar2(1000),"
                    + "_video_type varchar2(1000)," + "_play_index varchar2(1000))");

            db.execSQL("create table user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
            db.execSQL("create table remote_user_attention_info(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_contentuuid varchar2(1000)," + "_content_id varchar2(1000) UNIQUE ON CONFLICT REPLACE,"
                    + "_contenttype varchar2(1000)," + "_imageurl varchar2(1000)," + "_title_name varchar2(1000),"
                    + "_actiontype varchar2(1000)," + "_user_id varchar2(1000)," + "_update_time long)");
        }
        // Versions below 4 first take the matching step to version 4 above, so the block after
        // this one finds the tables that step builds.
        if (newVersion == 5 && oldVersion < 4) {
            // The nested call passes newVersion 4, so inside it only the single pairwise block for
            // oldVersion to 4 can match, and neither version-5 block runs again. This keeps the
            // recursion one level deep. For example, oldVersion 2 runs the 2 to 4 rebuild and
            // returns here. The call works on the same db object inside the same transaction, so a
            // failure in the rebuild undoes this whole upgrade.
            onUpgrade(db, oldVersion, 4);
        }
        // This block is keyed on a range. Any oldVersion from 1 to 4 reaching version 5
        // runs it, and it runs after whichever block above matched. Both history tables must
        // already exist. A column that is already there is left as it is; any exception from
        // ADD COLUMN rolls back the entire upgrade, including any block above. Existing rows
        // get NULL in both new columns.
        if (newVersion == 5 && oldVersion < 5) {
            // Trace for oldVersion 2: the nested rebuild has already recreated both history tables
            // with play_time and is_logined. All four hasColumn checks therefore return true and
            // no ALTER runs. For oldVersion 4 nothing was rebuilt, and each column is added only
            // where its table lacks it.
            if (!hasColumn(db, "user_history_info", "play_time")) {
                db.execSQL("alter table user_history_info add play_time varchar2(1000)");
            }
            // Each table and column pair is checked on its own, so any mix of present and missing
            // columns ends with all four pairs present.
            if (!hasColumn(db, "remote_user_history_info", "play_time")) {
                db.execSQL("alter table remote_user_history_info add play_time varchar2(1000)");
            }
            // The order of the checks does not matter, because each ALTER touches one column of
            // one table.
            if (!hasColumn(db, "user_history_info", "is_logined")) {
                db.execSQL("alter table user_history_info add is_logined varchar2(1000)");
            }
            if (!hasColumn(db, "remote_user_history_info", "is_logined")) {
                db.execSQL("alter table remote_user_history_info add is_logined varchar2(1000)");
            }
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // The table name goes into the SQL text and no selection arguments are bound; each caller
        // here passes a literal table name.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            // On an empty result moveToNext returns false at once, so the loop body never runs and
            // the method falls through to false.
            while (cursor.moveToNext()) {
                // The index of the name field is looked up again on each row. The first match
                // returns true and ends the scan without reading later rows.
                if (column.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            // The finally block closes the cursor on both the true return and the false return,
            // and also when a cursor call inside the loop throws.
            cursor.close();
        }
    }
}
