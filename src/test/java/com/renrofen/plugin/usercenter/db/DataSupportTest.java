/*
 * Drives the history table through the asynchronous DataSupport builders and waits on each
 * callback. It writes three play records and queries them with the history page's filters, then
 * checks a quote-laden argument, deletes by user and checks the table is empty. A second test
 * opens a version-4 database with the default helper and expects it at version 5.
 */
package com.renrofen.plugin.usercenter.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.renrofen.libs.db.DBCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The history job's storage: a play record is written the way DBUtil.addHistory writes it
 * (insertOrUpdate on _content_id), written again with a later position, and read back the way
 * the history page reads it (this user, LB excluded, newest first); "clean" empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {

    /**
     * Every operation in the first test targets this table, and each step depends on the rows left
     * by the one before.
     */
    private static final String TABLE = "user_history_info";

    @Test
    public void historyRecordIsUpdatedReadBackAndCleaned() throws Exception {
        DataSupport.init(RuntimeEnvironment.getApplication());

        // Code 0 means success, and the helpers report any other code unchanged. The third write
        // reuses "c1" with a later position, so it must update the first row, not add a third.
        assertEquals(0, addHistory("c1", "PS", "1000", "100"));
        assertEquals(0, addHistory("c2", "LB", "5000", "200"));
        assertEquals(0, addHistory("c1", "PS", "2500", "300"));

        JSONArray rows = new JSONArray(result(DataSupport.search(TABLE)
                .condition()
                .limit("100")
                .noteq("_contenttype", "LB")
                .eq("_user_id", "u1")
                .OrderBy("_update_time desc")
                .build()));
        // Exactly one row: c2 is dropped by the LB exclusion, and c1 is not duplicated. Its
        // position must be 2500, the value from the later write.
        assertEquals(1, rows.length());
        JSONObject row = rows.getJSONObject(0);
        assertEquals("c1", row.getString("_content_id"));
        assertEquals("2500", row.getString("_play_position"));

        // An argument that looks like SQL is only a value.
        assertEquals("[]", result(DataSupport.search(TABLE).condition()
                .eq("_user_id", "u1' or '1'='1").build()));

        // The delete answers with the number of rows removed: the c1 and c2 rows, as the third
        // write updated c1 in place.
        assertEquals("2", result(DataSupport.delete(TABLE).condition().eq("_user_id", "u1").build()));
        assertEquals("[]", result(DataSupport.search(TABLE).condition().eq("_user_id", "u1").build()));
    }

    @Test
    public void aDatabaseStoredAtVersion4OpensAtVersion5() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(DbSql.DB_NAME);
        new DataHelper(app, DbSql.DB_NAME, null, 4, null).getWritableDatabase().close();
        android.database.sqlite.SQLiteDatabase db = new DataHelper(app).getWritableDatabase();
        assertEquals(5, db.getVersion());
        db.close();
    }

    private static int addHistory(String contentId, String type, String position, String time) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_content_id", contentId);
        values.put("_contenttype", type);
        values.put("_play_position", position);
        values.put("_user_id", "u1");
        values.put("_update_time", time);
        // The sentinel stays only if the callback never fires, so a timeout fails the assertion at
        // the caller, not with a hang.
        final int[] code = {Integer.MIN_VALUE};
        final CountDownLatch done = new CountDownLatch(1);
        DataSupport.insertOrUpdate(TABLE)
                .condition()
                .eq("_content_id", contentId)
                .build()
                .withValue(values)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int c, String data) {
                        code[0] = c;
                        done.countDown();
                    }
                }).excute();
        await(done);
        return code[0];
    }

    private static String result(DataSupport.Operation operation) throws Exception {
        final String[] out = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        operation.withCallback(new DBCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                // Folding a nonzero code into the string lets a failed query appear in the
                // assertion message, not as a confusing data mismatch.
                out[0] = code == 0 ? data : "error " + code + ": " + data;
                done.countDown();
            }
        }).excute();
        await(done);
        return out[0];
    }

    /** The query runs on the DB thread; its answer is posted to the main looper. */
    private static void await(CountDownLatch done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so the
        // posted answer can run, then waits briefly.
        for (int i = 0; i < 500 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(10, TimeUnit.MILLISECONDS);
        }
    }
}
