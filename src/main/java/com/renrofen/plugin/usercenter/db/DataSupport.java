package com.renrofen.plugin.usercenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renrofen.libs.db.DBCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Access to the user-centre tables (DataHelper). Each call names a table and returns an
 * operation that takes a condition, values and a callback; excute() runs it on one background
 * thread, in call order, and hands the callback, on the main thread (its callers update views),
 * code 0 on success or -1 on an error.
 * A search answers a JSON array of its rows keyed by column name; a delete or update answers
 * the number of rows it changed; an insert answers the new row id.
 */
public class DataSupport {

    private static final String TAG = "DataSupport";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static DataHelper helper;

    enum Kind { SEARCH, DELETE, INSERT_OR_REPLACE, INSERT_OR_UPDATE }

    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new DataHelper(context.getApplicationContext());
        }
    }

    public static Operation search(String table) {
        return new Operation(Kind.SEARCH, table);
    }

    public static Operation delete(String table) {
        return new Operation(Kind.DELETE, table);
    }

    /**
     * Inserts the values; a row with the same _content_id is replaced (the tables declare
     * _content_id UNIQUE ON CONFLICT REPLACE). A condition is not used by this kind.
     */
    public static Operation insertOrReplace(String table) {
        return new Operation(Kind.INSERT_OR_REPLACE, table);
    }

    /**
     * Updates the rows the condition matches with the values, or inserts them when none match.
     */
    public static Operation insertOrUpdate(String table) {
        return new Operation(Kind.INSERT_OR_UPDATE, table);
    }

    public static class Operation {
        private final Kind kind;
        private final String table;
        private SqlCondition condition;
        private ContentValues values;
        private DBCallback<String> callback;

        Operation(Kind kind, String table) {
            this.kind = kind;
            this.table = table;
        }

        public SqlCondition condition() {
            if (condition == null) {
                condition = new SqlCondition(this);
            }
            return condition;
        }

        public Operation withValue(ContentValues values) {
            this.values = values;
            return this;
        }

        public Operation withCallback(DBCallback<String> callback) {
            this.callback = callback;
            return this;
        }

        public void excute() {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    int resultCode;
                    String data;
                    try {
                        data = perform(helper.getWritableDatabase());
                        resultCode = 0;
                    } catch (Exception e) {
                        Log.e(TAG, kind + " " + table + " failed: " + e);
                        resultCode = -1;
                        data = e.toString();
                    }
                    final int code = resultCode;
                    final String result = data;
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(code, result);
                            }
                        });
                    }
                }
            });
        }

        private String perform(SQLiteDatabase db) throws Exception {
            String selection = condition == null ? null : condition.selection();
            String[] args = condition == null ? null : condition.selectionArgs();
            switch (kind) {
                case SEARCH:
                    return query(db, selection, args);
                case DELETE:
                    return String.valueOf(db.delete(table, selection, args));
                case INSERT_OR_REPLACE:
                    return String.valueOf(db.insertWithOnConflict(table, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE));
                case INSERT_OR_UPDATE:
                default:
                    int updated = selection == null ? 0 : db.update(table, values, selection, args);
                    if (updated > 0) {
                        return String.valueOf(updated);
                    }
                    return String.valueOf(db.insertWithOnConflict(table, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE));
            }
        }

        private String query(SQLiteDatabase db, String selection, String[] args) throws Exception {
            String orderBy = condition == null ? null : condition.orderBy;
            String limit = condition == null ? null : condition.limit;
            JSONArray rows = new JSONArray();
            try (Cursor cursor = db.query(table, null, selection, args, null, null, orderBy, limit)) {
                String[] columns = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < columns.length; i++) {
                        if (!cursor.isNull(i)) {
                            row.put(columns[i], cursor.getString(i));
                        }
                    }
                    rows.put(row);
                }
            }
            return rows.toString();
        }
    }
}
