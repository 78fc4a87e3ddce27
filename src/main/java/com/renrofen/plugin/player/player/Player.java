/*
 * Saves watch history when playback ends and connects the player plugin to host-app services such
 * as routing, user records and VIP status. onFinish and addLBHistory first pass a five-second
 * throttle in isExpireDelay. They may then fill in content details from a CMS lookup before
 * calling addHistory. addHistory either sends only a KJBroadcastSender history broadcast or writes
 * to UserCenter and also sends the sendXunMaBroadcast intent. The shared currentTime timestamp and
 * the current type held by SensorsPlayerInvoker decide which calls get through.
 */
package com.renrofen.plugin.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.AppContext;
import com.renrofen.UserCenter;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.utils.KJBroadcastSender;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.plugin.player.NewTvPlayerV2Activity;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.pub.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements PlayerObserver {
    private static final String TAG = "PlayerObserverPlayer";

    /**
     * Broadcast action used by the private intent builder sendKonkaBroadcast further down.
     */
    public static final String KONKA_ACTION = "com.tv.playrecord.add.to.konka.videorecords";

    private static Player instance;

    private Player() {
    }

    /**
     * Creates the single instance lazily under the class lock, so every caller shares one
     * currentTime throttle.
     */
    public static synchronized Player get() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /**
     * Time in milliseconds of the last isExpireDelay call. It starts at 0, so the first call
     * always passes the five-second check.
     */
    private Long currentTime =0L;

    /**
     * Returns true if more than 5000 ms have passed since the previous call, or if the current
     * type is "playContinue". The timestamp is reset on every call, even a rejected one, so calls
     * that keep coming inside five seconds stay blocked. Example: calls at 0 s, 3 s, 7 s and 13 s
     * give true, false, false (only 4 s after 3 s) and true.
     */
    private boolean isExpireDelay() {
        boolean expireDelay = false;
        // 是否是通过播放中心播放的标识
        boolean isPlayContinue = TextUtils.equals("playContinue", SensorsPlayerInvoker.getCurrentType());
        // 通过播放中心播放，或距上次调用超过5秒钟时才保存播放记录
        if (System.currentTimeMillis() - currentTime > 5 * 1000 || isPlayContinue) {
            // 重置 currentType
            SensorsPlayerInvoker.setCurrentType("");
            // The current type is cleared only on a pass, so the "playContinue" bypass works once
            // per setting.
            expireDelay = true;
        }
        // 重置时间
        currentTime = System.currentTimeMillis();
        LogUtils.e("isExpireDelay = " + expireDelay);
        return expireDelay;
    }

    @Override
    public void onFinish(Content playInfo, int index, int position, int duration, int playState) {

        // A finish report with playState 4 and no playback progress is dropped before the
        // throttle, so it does not reset currentTime.
        if (position <=0 && playState == 4){
            Log.e(TAG, "被拦截onFinish: "+position);
            return;
        }


        // Runs after the progress check, so every other report from here on counts toward the
        // five-second window.
        if (!isExpireDelay()) {
            Log.e(TAG, "onFinish: ");
            return;
        }
        // For CP content with linked IDs, the first linked item's title and vertical image are
        // fetched before the record is saved.
        if ("CP".equals(playInfo.getContentType())) {
            if (TextUtils.isEmpty(playInfo.getCsContentIDs())) {
                addHistory(playInfo, index, position, duration, playState);
                return;
            }
            // split takes a regex, so the pipe is escaped. For "a1|b2" the lookup uses "a1".
            String contentId = playInfo.getCsContentIDs().split("\\|")[0];
            try {
                CmsRequests.getContent(contentId, true, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long reqId) {
                        ModelResult<Content> modelResult = GsonUtil.fromjson(result, new TypeToken<ModelResult<Content>>() {
                        }.getType());
                        // The passed playInfo is updated in place, and only when the lookup
                        // succeeds and returns content.
                        if (modelResult.isOk()) {
                            Content content = modelResult.getData();
                            if (content != null) {
                                playInfo.setVImage(content.getVImage());
                                playInfo.setTitle(content.getTitle());
                            }
                        }

                        // History is saved whether or not the lookup filled in the details.
                        addHistory(playInfo, index, position, duration, playState);
                    }

                    @Override
                    public void onCmsError(long reqId, String code, String desc) {
                        // On a CMS error the record is still saved with the original title and
                        // image.
                        addHistory(playInfo, index, position, duration, playState);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG,e.getMessage());
            }
        } else if ("TX-PG".equals(playInfo.getContentType())) {
            // TX-PG content is always recorded with episode index 0.
            addHistory(playInfo, 0, position, duration, playState);
        } else {
            // Content with no ContentID whose episode list covers the index is not recorded at
            // all.
            if (TextUtils.isEmpty(playInfo.getContentID()) && playInfo.getData() != null && playInfo.getData().size() > index) {
                SubContent subContent = playInfo.getData().get(index);
                return;
            }
            addHistory(playInfo, index, position, duration, playState);
        }
    }

    /**
     * Callers must pass non-null playInfo, because the UserCenter call and the broadcasts read it
     * without checking.
     */
    private void addHistory(Content playInfo, int index, int position, int duration, int playState) {
        try {
                // CT content is never recorded.
                if (playInfo != null && TextUtils.equals(playInfo.getContentType(), "CT")) {
                    return;
                }
                // For any playState other than 4, only the KJBroadcastSender broadcast is sent.
                // Nothing is written to UserCenter and nothing goes to sendXunMaBroadcast.
                if (playState != 4) {
                    Log.e(TAG, "发送康佳历史记录: " + playState);
                    //发送康佳播放记录
                    KJBroadcastSender.sendNewTvHistoryBroadcast(playInfo, index, position, duration, playState);
                    return;
                }
                LogUtils.e("receive addHistory...");
                // Passes the play time from SensorsPlayerInvoker, cast to int, and a flag that is
                // true when a user token is stored. The callback runs later. sendXunMaBroadcast,
                // called just after this, therefore fires whether or not the write succeeds.
                UserCenter.addHistory(playInfo, index, position, duration, (int) SensorsPlayerInvoker.getPlayTime(), !TextUtils.isEmpty(UserCenterSPUtils.getToken()), new DBCallback<String>() {
                    @Override
                    public void onResult(int code, String o) {
                        Log.d("LauncherApplication", "UserCenterUtils.addHistory code : " + code + ", contentId : " + playInfo.getContentID());
                        // Only a successful write (code 0) tells subscribers through RxBus to
                        // refresh and sends the KJBroadcastSender broadcast.
                        if (code == 0) { //写入数据成功，通知UI变动，更新数据
                            RxBus.get().post("addHistory", playInfo.getContentType());
                            RxBus.get().post("update_uc_data", true);
                            LogUtils.e("写入历史记录成功");
                            //发送康佳播放记录
                            KJBroadcastSender.sendNewTvHistoryBroadcast(playInfo, index, position, duration, playState);
                        }
                    }
                });

                // 发送讯码播放记录
                sendXunMaBroadcast(playInfo, index, position, duration, playState);
        } catch (Exception e) {
            // Any exception in this method is logged and swallowed, so playback is never
            // interrupted.
            LogUtils.e(TAG,e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp() {

    }

    @Override
    public Activity getCurrentActivity() {
        return ActivityStacks.get().getCurrentActivity();
    }

    @Override
    public Intent getPlayerActivityIntent() {
        // Built on the application context, with no flags added here.
        return new Intent(AppContext.mApplication, NewTvPlayerV2Activity.class);
    }

    @Override
    public boolean isVip() {
        return UserStatus.getInstance().isVip();
    }

    /**
     * 根据 alternateID 存储历史记录
     *
     * @param alternateID
     */
    @Override
    public void addLBHistory(String alternateID, int playState) {
        // The throttle runs before the ID check, so an empty ID still resets currentTime.
        if (!isExpireDelay()) {
            return;
        }
        if (TextUtils.isEmpty(alternateID)) {
            LogUtils.e("LauncherApplication", "addLBHistory alternateID is Empty");
            return;
        }
        try {
            // The lookup result is recorded with index, position and duration all 0, using the
            // fetched content rather than any current player data.
            CmsRequests.getContent(alternateID, true, new CmsResultCallback() {
                @Override
                public void onCmsResult(String result, long reqId) {
                    ModelResult<Content> modelResult = GsonUtil.fromjson(result, new TypeToken<ModelResult<Content>>() {
                    }.getType());

                    if (modelResult.isOk()) {
                        Content content = modelResult.getData();
                        if (content != null) {
                            addHistory(content, 0, 0, 0, playState);
                        }
                    } else {
                        // A failed result is only logged, and no history is saved.
                        LogUtils.e("Player", "addLbHistory Failed: code=" + modelResult.getErrorCode() + " desc = " + modelResult.getErrorMessage());
                    }
                }

                // CMS errors are ignored, so nothing is recorded for this ID.
                @Override
                public void onCmsError(long reqId, String code, String desc) {

                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG,e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void activityJump(Context context, String action, String id, String title, String params) {
        Router.activityJump(context, action, id, title, params);
    }

    @Override
    public void addLbCollect(Bundle data, DBCallback<String> dbCallback) {
        // Forwards the bundle to UserCenter with the application context and null as the third
        // argument.
        UserCenter.addLbRecord(AppContext.get(), data, null, dbCallback);
    }

    @Override
    public void deleteLbCollect(String deleteId, DBCallback<String> dbCallback) {
        UserCenter.deleteLbCollect(AppContext.get(), deleteId, dbCallback);
    }

    @Override
    public void detailsJumpActivity(Context context, String contentType, String contentId, String intent) {
        // Only context, contentType and contentId are forwarded to Router.
        Router.detailsJumpActivity(context, contentType, contentId);
    }

    @Override
    public void getUserRecords(String contentId, DBCallback<String> dbCallback) {
        UserCenter.getUserRecords(contentId, dbCallback);
    }

    /**
     * Builds an explicit-action history intent whose playState is fixed at 4. JSONException can
     * come only from building paramsJson.
     */
    private void sendKonkaBroadcast(Content playInfo, int index, int position, int duration) throws JSONException {
        Intent intent = new Intent(KONKA_ACTION);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that are in the stopped
        // state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("playState", 4);
        //视频ID
        intent.putExtra("videoId", playInfo.getContentID());
        //videoName
        intent.putExtra("videoName", playInfo.getTitle());
        //videoImagerUrl
        intent.putExtra("videoImgUrl", playInfo.getVImage());
        //videoType
        intent.putExtra("videoType", playInfo.getVideoType());
        //currentPosition
        intent.putExtra("currentPosition", position);
        //duration（时间单位：秒）
        intent.putExtra("duration", duration / 1000);
        // Episode fields and count are added only when index is inside the episode list. Otherwise
        // the intent carries just the content-level fields.
        if (playInfo.getData() != null && playInfo.getData().size() > index) {
            SubContent subContent = playInfo.getData().get(index);
            intent.putExtra("episodeId", subContent.getContentUUID());
            intent.putExtra("episodeName", subContent.getTitle());
            //episodeCount
            intent.putExtra("episodeCount", playInfo.getData().size());
        }
        //packageName
        intent.putExtra("packageName", AppContext.get().getPackageName());
        //startType（保留字段）
        intent.putExtra("startType", 0);
        //action
        intent.putExtra("action", "tv.newtv.cboxtv.SplashActivity");
        //paramsType
        intent.putExtra("paramType", 1);
        //params
        JSONObject params = new JSONObject();
        // Example: content type "TV" and ID "x1" give action "OPEN_DETAILS|TV" and params "id=x1".
        params.put("action", "OPEN_DETAILS|" + playInfo.getContentType());
        params.put("params", "id=" + playInfo.getContentID());
        intent.putExtra("paramsJson", params.toString());
        Log.e(TAG, "addHistory: " + intent + "," + playInfo.getContentID() + "," + playInfo.getTitle() + "," + playInfo.getVImage()
                + "," + playInfo.getVideoClass() + "," + playInfo.getContentType() + "," + playInfo.getContentID() + ",paramsJson:" + params.toString());
        AppContext.get().sendBroadcast(intent);
    }

    /**
     * 发送讯码历史记录
     *
     * @param playInfo
     * @param index
     * @param position
     * @param duration
     * @param playState
     */
    private void sendXunMaBroadcast(Content playInfo, int index, int position, int duration, int playState) {
        Log.i("XunMaLauncher", "addHistory: index==" + index);
        Log.i("XunMaLauncher", "addHistory: position==" + position);
        Log.i("XunMaLauncher", "addHistory: duration==" + duration);
        Log.i("XunMaLauncher", "addHistory: playInfo==" + playInfo.toString());
        Log.i("XunMaLauncher", "addHistory: playState==" + playState);
        //讯码播放记录
        Intent xunMaIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", playInfo.getTitle());//视频名字
        bundle.putString("hLogo", playInfo.getHImage());//视频横图
        bundle.putString("vLogo", playInfo.getVImage());//视频竖图
        //打开视频详情页参数
        String uri = "#Intent;launchFlags=0x10000000;component=com.renrofen.cboxtv/tv.newtv.cboxtv.SplashActivity;S.action=OPEN_DETAILS%7C" + playInfo.getContentType() + ";S.params=id%3D" + playInfo.getContentID() + ";end";
        // The URI is in Intent URI form. %7C and %3D are the percent-encoded "|" and "=", and
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
        bundle.putString("Uri", uri);
        bundle.putString("appName", DeviceUtil.getAppName(AppContext.get()));//应用名称
        bundle.putString("contentId", playInfo.getContentID());//当前videoId
        // Position and duration are joined as given. Example: 3000 and 60000 give "3000/60000".
        bundle.putString("progress", position + "/" + duration);
        bundle.putString("extent", "");//当前首页栏目ID(为空则表示视频来自散点数据)
        Log.i("Launcher", "addHistory: Uri==" + bundle.getString("Uri"));
        xunMaIntent.putExtras(bundle);
        // The intent has an action but no target package, so any receiver registered for this
        // action gets it.
        xunMaIntent.setAction("cn.ott.history.add.tolauncher");
        AppContext.get().sendBroadcast(xunMaIntent);
    }

}
