/*
 * Static helpers that write and query per-user rows for subscriptions, collections, play history,
 * attentions and carousel channels, in a table the caller names, through DataSupport's builder
 * chain ending in excute(). Writes fill ContentValues from a Content and a Bundle of extras. Every
 * add and delete method except clearTableAll reacts to result code 0 by using MainLooper to post a
 * delayed write of the current time into the "User" shared preferences, under a per-category key
 * such as "history_update". It then forwards the code and result to the caller's callback if one
 * was given. The two check methods pass the caller's callback straight to the search.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.plugin.usercenter.db.DataSupport;
import com.renrofen.plugin.usercenter.db.SqlCondition;
import com.renrofen.plugin.usercenter.v2.TimeUtil;

import tv.newtv.cboxtv.MainPageApplication;

public class DBUtil {


    /**
     * These ints are the keys handed to MainLooper.postSingleDelayed, one per category, so
     * subscription, collection, history, attention and carousel posts never share a key.
     */
    private static final int SUBSCRIBE_POS = 39313;
    private static final int COLLECT_POS = 39314;
    private static final int HISTORY_POS = 39315;
    private static final int ATTENTION_POS = 39316;
    private static final int CARSOUSEL_POS = 39317;


    /**
     * Deletes the rows that match both contentId and userId, then refreshes "subcribe_update".
     */
    public static void unSubcribe(String userId, String contentId,
                                  DBCallback<String> callback, String tableName) {
        DataSupport.delete(tableName)
                .condition()
                .eq("_content_id", contentId)
                .eq("_user_id", userId)
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            // Two nested 500 ms posts under the same key, so the timestamp is
                            // written about 1000 ms after a successful delete rather than the 500
                            // ms used by the other methods.
                            MainLooper.get().postSingleDelayed(SUBSCRIBE_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainLooper.get().postSingleDelayed(SUBSCRIBE_POS, new Runnable() {
                                        @Override
                                        public void run() {
                                            MainPageApplication.getContext()
                                                    .getSharedPreferences("User", Context.MODE_PRIVATE)
                                                    .edit()
                                                    .putLong("subcribe_update", System.currentTimeMillis())
                                                    .apply();
                                        }
                                    }, 500L);
                                }
                            }, 500L);
                        }
                        // The callback runs right away, before the delayed preference write, so a
                        // caller that reads "subcribe_update" inside it still sees the previous
                        // value.
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                }).excute();
    }

    /**
     * program and extras must be non-null, because both are dereferenced with no guard. Optional
     * fields are left out of the row when they are empty, instead of being stored as empty
     * strings.
     */
    public static void addSubcribe(String userId, Content program,
                                   Bundle extras, DBCallback<String> callback, String tableName) {
        ContentValues contentValues = new ContentValues();
        Log.d("sub","addSubcribe contentid : "+program.getContentID());
        if (!TextUtils.isEmpty(program.getContentID())) {
            contentValues.put("_content_id", (program.getContentID()));
        }
        if (!TextUtils.isEmpty(program.getContentUUID())) {
            contentValues.put("_contentuuid", program.getContentUUID());
        }
        if (program.getContentType() != null) {
            contentValues.put("_contenttype", program.getContentType());
        }

        // A grade of "0" or "0.0" counts as no rating and the column is left out. For example,
        // "8.5" is stored, while "0.0" is skipped.
        if (!TextUtils.isEmpty(program.getGrade()) && !TextUtils.equals("0.0", program.getGrade())
                && !TextUtils.equals("0", program.getGrade())) {
            contentValues.put("grade", program.getGrade());

        }
        // The image and title columns are always put, even when their getters return null.
        contentValues.put("_actiontype", "OPEN_DETAILS");
        contentValues.put("_imageurl", program.getVImage());
        contentValues.put("_title_name", program.getTitle());
        contentValues.put("_user_id", userId);

        if (!TextUtils.isEmpty(program.getRecentNum())) {
            contentValues.put("_episode_num", program.getRecentNum());//最新剧集
        }
        if (!TextUtils.isEmpty(program.getSeriesSum())) {
            contentValues.put("_total_count", program.getSeriesSum());//总集数
        }
        if (!TextUtils.isEmpty(program.getRecentMsg())) {
            contentValues.put("_recent_msg", program.getRecentMsg());//最新剧集消息
        }

        // A non-empty "_update_time" in extras is kept as given. Otherwise the current time from
        // TimeUtil is stored, so callers can replay an existing timestamp when they sync.
        String _update_time = extras.getString("_update_time");
        if (TextUtils.isEmpty(_update_time)) {
            contentValues.put("_update_time", TimeUtil.getInstance().getCurrentTimeInMillis());
        } else {
            contentValues.put("_update_time", _update_time);
        }

        //更新表
        DataSupport.insertOrReplace(tableName)
                .withValue(contentValues)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(SUBSCRIBE_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("subcribe_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                }).excute();
    }

    /**
     * Read-only query: the caller's callback receives the search result directly, newest first by
     * _update_time, and no timestamp is touched.
     */
    public static void checkSubscrip(String userId, String contentId,
                                     DBCallback<String> callback, String tableName) {
        DataSupport.search(tableName)
                .condition()
                .eq("_content_id", contentId)
                .eq("_user_id", userId)
                .OrderBy("_update_time desc")
                .build()
                .withCallback(callback)
                .excute();
    }

    /**
     * Builds the same query as checkSubscrip; only the caller's tableName tells the two apart.
     */
    public static void checkCollect(String userId, String contentId,
                                    DBCallback<String> callback, String tableName) {
        DataSupport.search(tableName)
                .condition()
                .eq("_content_id", contentId)
                .eq("_user_id", userId)
                .OrderBy("_update_time desc")
                .build()
                .withCallback(callback)
                .excute();
    }

    /**
     * Deletes the rows that match userId and contentId; the order of the two conditions does not
     * change the match.
     */
    public static void unCollect(String userId, String contentId,
                                 DBCallback<String> callback, String tableName) {
        Log.d("kqm"
                , "userId : " + userId
                        + ", contentID : " + contentId
                        + ", tableName : " + tableName);
        DataSupport.delete(tableName)
                .condition()
                .eq("_user_id", userId)
                .eq("_content_id", contentId)
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        Log.d("DBUtil", "unCollect code=" + code);
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(COLLECT_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("collect_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                }).excute();
    }


    /**
     * A null program returns at once without invoking the callback, so a caller waiting on it gets
     * no result.
     */
    public static void putCollect(String userId, Content program,
                                  Bundle extras, DBCallback<String> callback, String tableName) {
        if (program == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Unlike addSubcribe, the id, uuid and type columns are written even when they are empty
        // or null.
        contentValues.put("_contentuuid", program.getContentUUID());
        contentValues.put("_content_id", program.getContentID());
        contentValues.put("_contenttype", program.getContentType());
        contentValues.put("_actiontype", "OPEN_DETAILS");
        contentValues.put("_imageurl", program.getVImage());
        contentValues.put("_title_name", program.getTitle());
        contentValues.put("_user_id", userId);

        if (!TextUtils.isEmpty(program.getRecentNum())) {
            contentValues.put("_episode_num", program.getRecentNum());// 最新剧集
        } else {
            // Missing episode number, recent message and grade are stored as empty strings rather
            // than left out; only _total_count is ever left out here.
            contentValues.put("_episode_num", "");
        }
        if (!TextUtils.isEmpty(program.getSeriesSum())) {
            contentValues.put("_total_count", program.getSeriesSum());// 总集数
        }
        if (!TextUtils.isEmpty(program.getRecentMsg())) {
            contentValues.put("_recent_msg", program.getRecentMsg());// 最新剧集消息
        } else {
            contentValues.put("_recent_msg", "");
        }

        if (!TextUtils.isEmpty(program.getGrade()) && !TextUtils.equals("0.0",program.getGrade())
                && !TextUtils.equals("0",program.getGrade())) {
            contentValues.put("grade", program.getGrade());
        } else {
            contentValues.put("grade", "");
        }

        String _update_time = extras.getString("_update_time");
        if (TextUtils.isEmpty(_update_time)) {
            contentValues.put("_update_time", TimeUtil.getInstance().getCurrentTimeInMillis());
        } else {
            contentValues.put("_update_time", _update_time);
        }
        //更新表
        DataSupport.insertOrReplace(tableName)
                .withValue(contentValues)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        Log.d("DBUtil", "putCollect code=" + code);
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(COLLECT_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("collect_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                }).excute();
    }

    /**
     * A null program returns without invoking the callback. extras must be non-null. The row
     * stores the play position, episode index and chosen play id, and is upserted by content id.
     */
    public static void addHistory(String userId, Content program,
                                  Bundle extras, DBCallback<String> callback, String tableName) {
        if (program == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        if (program.getContentType() != null) {
            contentValues.put("_contenttype", program.getContentType());
        }
        contentValues.put("_actiontype", "OPEN_DETAILS");
        if (!TextUtils.isEmpty(program.getVImage())) {
            contentValues.put("_imageurl", program.getVImage());
        }
        if (!TextUtils.isEmpty(program.getTitle())) {
            contentValues.put("_title_name", program.getTitle());
        }
        // An empty value or the literal string "null" gives index 0. Any other non-numeric text
        // makes Integer.parseInt throw NumberFormatException, which this method does not catch.
        // For example, "3" gives 3 and "null" gives 0.
        String playIndexString = extras.getString("_play_index");
        int playIndex;
        if (!TextUtils.isEmpty(playIndexString) && !TextUtils.equals(playIndexString, "null")) {
            playIndex = Integer.parseInt(playIndexString);
        } else {
            playIndex = 0;
        }
        // The index is stored as text, so 0 becomes "0".
        contentValues.put("_play_index", "" + playIndex);
        if (!TextUtils.isEmpty(program.getGrade()) && !TextUtils.equals("0.0", program.getGrade())
                && !TextUtils.equals("0", program.getGrade())) {
            contentValues.put("grade", program.getGrade());
        }
        if (!TextUtils.isEmpty(program.getVideoType())) {
            contentValues.put("_video_type", program.getVideoType());
        }
        String playProgress = extras.getString("_play_progress");
        if (!TextUtils.isEmpty(playProgress)) {
            contentValues.put("_play_progress", playProgress);
        }
        String contentID = program.getContentID();
        // This play id from extras is only a default; both branches below may replace it.
        contentValues.put("_play_id", extras.getString("_play_id"));
        if ("CP".equals(program.getContentType())) {
            // CP 类型以第一个子内容ID记录，并按 PS 类型保存
            if (!TextUtils.isEmpty(program.getCsContentIDs())) {
                // The pipe-separated child list keeps only its first entry, so "a|b|c" gives "a".
                // With an empty list, the program's own content id is kept.
                contentID = program.getCsContentIDs().split("\\|")[0];
            }
            contentValues.put("_contenttype", "PS");
            // For CP the program's own uuid becomes the play id, and the value from extras is
            // dropped.
            contentValues.put("_play_id", program.getContentUUID());
        } else {
            contentID = program.getContentID();
            // The episode's uuid replaces the play id only when the index is inside the data list.
            // With 5 items, index 2 uses item 2's uuid, while index 5 or -1 keeps the value from
            // extras.
            if (playIndex >= 0 && program.getData() != null && playIndex < program.getData().size()
                    && program.getData() != null && program.getData().size() != 0) {
                contentValues.put("_play_id",
                        program.getData().get(playIndex).getContentUUID());
            }
        }
        // The adjusted contentID is used both here and as the upsert match below, so a CP
        // program's history row is keyed by its first child's id.
        contentValues.put("_content_id", contentID);
        contentValues.put("_play_position", extras.getString("_play_position"));
        contentValues.put("_contentuuid", program.getContentUUID());
        String _update_time = extras.getString("_update_time");
        if (!TextUtils.isEmpty(_update_time)) {
            contentValues.put("_update_time", _update_time);
        } else {
            contentValues.put("_update_time", TimeUtil.getInstance().getCurrentTimeInMillis());
        }
        contentValues.put("_user_id", userId);//添加用户
        // These three values are copied from extras as they are and may be null.
        contentValues.put("_content_duration", extras.getString("_content_duration"));
        contentValues.put("play_time", extras.getString("play_time"));
        contentValues.put("is_logined", extras.getString("is_logined"));
        if (!TextUtils.isEmpty(program.getRecentNum())) {
            contentValues.put("_episode_num", program.getRecentNum());//最新剧集
        } else {
            contentValues.put("_episode_num", "");
        }
        if (!TextUtils.isEmpty(program.getSeriesSum())) {
            contentValues.put("_total_count", program.getSeriesSum());//总集数
        }
        if (!TextUtils.isEmpty(program.getRecentMsg())) {
            contentValues.put("_recent_msg", program.getRecentMsg());//最新剧集消息
        } else {
            contentValues.put("_recent_msg", "");
        }
        if (!TextUtils.isEmpty(program.getAlternateNumber())) {
            contentValues.put("alternate_number", program.getAlternateNumber());
        }

        // The existing row is chosen by _content_id equal to the adjusted contentID; if none
        // matches, a new row is inserted.
        DataSupport.insertOrUpdate(tableName)
                .condition()
                .eq("_content_id", contentID)
                .build()
                .withValue(contentValues)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(HISTORY_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("history_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                }).excute();
    }

    /**
     * A null program returns without invoking the callback. The row is written with
     * insertOrReplace under a condition on mUserId, and "attention_update" is refreshed on
     * success.
     */
    public static void addAttention(String mUserId, Content program,
                                    Bundle extras, DBCallback<String> callback, String tableName) {
        if (program == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(program.getContentID())) {
            contentValues.put("_content_id", program.getContentID());
        }
        if (!TextUtils.isEmpty(program.getContentUUID())) {
            contentValues.put("_contentuuid", program.getContentUUID());
        }
        // The content type is checked with isEmpty here, so an empty string is left out as well as
        // null.
        if (!TextUtils.isEmpty(program.getContentType())) {
            contentValues.put("_contenttype", program.getContentType());
        }
        contentValues.put("_user_id", mUserId);
        contentValues.put("_imageurl", program.getVImage());
        contentValues.put("_actiontype", "OPEN_DETAILS");
        contentValues.put("_title_name", program.getTitle());
        String _update_time = extras.getString("_update_time");
        if (TextUtils.isEmpty(_update_time)) {
            contentValues.put("_update_time", TimeUtil.getInstance().getCurrentTimeInMillis());
        } else {
            contentValues.put("_update_time", _update_time);
        }

        //更新表
        DataSupport.insertOrReplace(tableName)
                .condition()
                .eq("_user_id", mUserId)
                .build()
                .withValue(contentValues)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(ATTENTION_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("attention_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);

                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                })
                .excute();

    }

    /**
     * Deletes the rows that match contentID and userId, then refreshes "attention_update".
     */
    public static void delAttention(String userId, String contentID,
                                    DBCallback<String> callback, String tableName) {
        DataSupport.delete(tableName)
                .condition()
                .eq("_content_id", contentID)
                .eq("_user_id", userId)
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(ATTENTION_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("attention_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                })
                .excute();
    }


    /**
     * 删除表记录，contentid 为 "clean" 时删除该用户的全部记录
     */
    public static void delHistory(String userId, String contentid,
                                  DBCallback<String> callback, String tableName) {

        // The condition is built step by step: for "abc" both the content and user conditions
        // apply, while for "clean" only the user condition does.
        SqlCondition sqlCondition = DataSupport.delete(tableName)
                .condition();

        if (!TextUtils.equals("clean", contentid)) {
            sqlCondition = sqlCondition.eq("_content_id", contentid);
        }

        // The user condition is always added, so even "clean" removes only this user's rows.
        sqlCondition.eq("_user_id", userId)
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(HISTORY_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("history_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                }).excute();

    }


    /**
     * 清空表记录
     */
    public static void clearTableAll(String tableName, DBCallback<String> callback) {
        // With no condition, every row in the table is deleted for all users. No update timestamp
        // is written, and the callback is passed straight through.
        Log.d("rtv", "rtv:clearTableData:tableName：" + tableName);
        DataSupport.delete(tableName)
                .withCallback(callback).excute();
    }

    /**
     * Note the parameter order: tableName comes second here but last in the other methods. Every
     * column is copied from extras as it is, including _update_time, which gets no TimeUtil
     * fallback.
     */
    public static void addCarouselChannelRecord(String mUserId, String tableName, Bundle extras, DBCallback<String> callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_contentuuid", extras.getString("_contentuuid"));
        contentValues.put("_content_id", extras.getString("_content_id"));
        contentValues.put("_title_name", extras.getString("_title_name"));
        contentValues.put("is_finish", extras.getString("is_finish"));
        contentValues.put("real_exclusive", extras.getString("real_exclusive"));
        contentValues.put("issue_date", extras.getString("issue_date"));
        contentValues.put("last_publish_date", extras.getString("last_publish_date"));
        contentValues.put("sub_title", extras.getString("sub_title"));
        contentValues.put("_update_time", extras.getString("_update_time"));
        contentValues.put("_user_id", mUserId);
        // h_image from extras fills both _imageurl and h_image.
        contentValues.put("_imageurl", extras.getString("h_image"));
        contentValues.put("h_image", extras.getString("h_image"));
        contentValues.put("vip_flag", extras.getString("vip_flag"));
        contentValues.put("_contenttype", extras.getString("_contenttype"));
        contentValues.put("_actiontype", extras.getString("_actiontype"));
        contentValues.put("alternate_number", extras.getString("alternate_number"));

        DataSupport.insertOrReplace(tableName)
                .condition()
                .eq("_user_id", mUserId)
                .build()
                .withValue(contentValues)
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(CARSOUSEL_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("carousel_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);

                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                })
                .excute();

    }

    /**
     * Deletes the carousel rows that match contentID and userId, then refreshes "carousel_update"
     * after 500 ms.
     */
    public static void deleteCarouselChannelRecord(String userId, String contentID,
                                                   DBCallback<String> callback, String tableName) {
        DataSupport.delete(tableName)
                .condition()
                .eq("_content_id", contentID)
                .eq("_user_id", userId)
                .build()
                .withCallback(new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String reslut) {
                        if (code == 0) {
                            MainLooper.get().postSingleDelayed(CARSOUSEL_POS, new Runnable() {
                                @Override
                                public void run() {
                                    MainPageApplication.getContext()
                                            .getSharedPreferences("User", Context.MODE_PRIVATE)
                                            .edit()
                                            .putLong("carousel_update", System.currentTimeMillis())
                                            .apply();
                                }
                            }, 500L);
                        }
                        if (callback != null) {
                            callback.onResult(code, reslut);
                        }
                    }
                })
                .excute();
    }
}
