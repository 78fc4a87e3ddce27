/*
 * Turns page-view, message and error log broadcasts into enriched upload records: start registers
 * this receiver for the log actions and fills the scene-to-action map, and onReceive keeps the
 * viewer's current page context in static HandleBean fields and calls sendLogfullOtherParam. Page
 * actions update that shared context before sending, while push, continue and the remaining
 * actions reuse it. The auth-success action builds the HooReport from the server addresses in the
 * bean's auth data. Until it arrives report is null, so earlier logs are enriched but not passed
 * on. destroy unregisters the receiver.
 */
package com.renrofen.data.handel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.model.HandleBean;
import com.renrofen.data.HooReport;
import com.renrofen.data.utils.DateUtil;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.push.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 单日志
 */
public class LogHandel extends BroadcastReceiver implements HooHandle {

    private static final String TAG = LogHandel.class.getSimpleName();

    /**
     * Maps each scene code to its log action and each of those actions back to its code; it is
     * static, so every instance shares it, and it stays empty until start runs.
     */
    public static Map<String, String> MappingActionReceive = new HashMap<>();
    /**
     * Serialises concurrent start calls on this instance; onReceive and destroy do not take it.
     */
    ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Kept from start and used as the context for the push and continue re-sends instead of the
     * context passed to onReceive.
     */
    private Context ctx;
    private HandleBean bean;
    /**
     * Server addresses read from the bean's auth data when the auth-success broadcast arrives;
     * empty when a key is absent.
     */
    private String msgLogServer;
    private String viewLogServer;
    private String errorLogServer;
    private HooReport report;


    @Override
    public void start(Context context, HandleBean fbean) {
        reentrantLock.lock();
        try {
            this.bean = fbean;
            this.ctx = context;
            Log.d(TAG, "start");
            IntentFilter filter = new IntentFilter();

            // Listening for this action is how the receiver learns that the auth data is ready and
            // the HooReport can be built.
            filter.addAction("com.renrofen.action.loghandel.auth_success");
            filter.addAction("inside.com.newtv.data.epglog");
            filter.addAction("inside.com.newtv.data.push");
            filter.addAction("inside.com.newtv.data.livelog");
            filter.addAction("inside.com.newtv.data.vodlog");
            filter.addAction("inside.com.newtv.data.reviewlog");
            filter.addAction("inside.com.newtv.data.continuelog");
            //次界面日志
            filter.addAction("com.renrofen.action.message_arrive");
            filter.addAction("com.renrofen.data.message_pop");
            filter.addAction("com.renrofen.data.message_open");
            filter.addAction("com.renrofen.data.message_close");

            //MAC上报处理
            filter.addAction("com.renrofen.data.macscan");

            filter.addAction("com.renrofen.data.errorlog");
            filter.addAction("com.renrofen.data.debuglog");
            // Unregistering first means a second start call does not leave the receiver registered
            // twice; the exception thrown when it was not yet registered is ignored.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
            context.registerReceiver(this, filter);

            // Comes after registerReceiver, so this receiver is already listening when a broadcast
            // of this action is sent.
            fbean.regAuthSuccessBroadcast("com.renrofen.action.loghandel.auth_success");


            // Scene code to action, read by the push and continue branches to re-label an intent
            // with the current page's action.
            MappingActionReceive.put("EPG", "inside.com.newtv.data.epglog");
            MappingActionReceive.put("LV", "inside.com.newtv.data.livelog");
            MappingActionReceive.put("VOD", "inside.com.newtv.data.vodlog");
            MappingActionReceive.put("LB", "inside.com.newtv.data.reviewlog");

            // The reverse direction, from action to scene code.
            MappingActionReceive.put("inside.com.newtv.data.epglog", "EPG");
            MappingActionReceive.put("inside.com.newtv.data.livelog", "LV");
            MappingActionReceive.put("inside.com.newtv.data.vodlog", "VOD");
            MappingActionReceive.put("inside.com.newtv.data.reviewlog", "LB");

        } finally {
            reentrantLock.unlock();
        }
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(TAG, action);
        Log.d(TAG, "currentThread" + Thread.currentThread().getId());
        Log.d(TAG, HandleBean.deviceId);
        Log.d(TAG, HandleBean.appid);


        try {
            // A new HooReport is made on every auth broadcast, so a repeated auth replaces the
            // server addresses instead of keeping the old ones.
            if ("com.renrofen.action.loghandel.auth_success".equals(action)) {
                report = new HooReport();
                msgLogServer = bean.getAuthData("msgLogServer", "");
                viewLogServer = bean.getAuthData("viewLogServer", "");
                errorLogServer = bean.getAuthData("errorLogServer", "");

                Log.d(TAG, "msgLogServer:" + msgLogServer);
                Log.d(TAG, "viewLogServer:" + viewLogServer);
                Log.d(TAG, "errorLogServer:" + errorLogServer);
                report.setMsgLogURL(msgLogServer);
                report.setViewLogURL(viewLogServer);
                report.setErrorLogURL(errorLogServer);
            } else if ("inside.com.newtv.data.epglog".equals(action)) { //首页
                // Sub-resource id and type are cleared so values left by a previous VOD or review
                // page do not leak into this home-page log.
                HandleBean.pageScene = "EPG";
                HandleBean.userBehavior = 0;
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "PAGE_ID", "");
                HandleBean.operatorSubResourceId = "";
                HandleBean.resourceType = "";

                // A non-numeric IF_PUSH throws NumberFormatException, which the outer catch logs;
                // the scene fields above are already updated, but this log is not sent.
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));

                Log.d(TAG, "MESSAGE_PAGE_EPG：" + HandleBean.pageScene + "--userBehavior-" + HandleBean.userBehavior + "-operatorResourceId--" + HandleBean.operatorResourceId
                        + "---operatorSubResourceId-" + HandleBean.operatorSubResourceId + "=-resourceType--" + HandleBean.resourceType + "-intent.IF_PUSH -" + intent.getStringExtra("IF_PUSH") + "--HandleBean.IF_PUSH--" + HandleBean.IF_PUSH);

                sendLogfullOtherParam(context, intent);
            } else if ("inside.com.newtv.data.push".equals(action)) { //界面推送数据
                /**
                 * action 修改为
                 * MESSAGE_PAGE_EPG
                 * MESSAGE_PAGE_LIVE
                 * MESSAGE_PAGE_VOD
                 * MESSAGE_PAGE_TVOD
                 * 的
                 * 发一次
                 */
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                // The push log is sent under the current page's action, for example pageScene
                // "VOD" becomes "inside.com.newtv.data.vodlog"; a scene with no mapping leaves the
                // action null.
                intent.setAction(MappingActionReceive.get(HandleBean.pageScene));
                sendLogfullOtherParam(ctx, intent);
            } else if ("inside.com.newtv.data.livelog".equals(action)) { //直播页面
                // Reads the previous scene and channel before they are overwritten below: if the
                // last page was live with channel "5" and CHANNEL_ID is now "7", userBehavior
                // becomes 1; otherwise it comes from STATUS, default 0.
                if (HandleBean.pageScene.equals("LV") && !HandleBean.operatorResourceId.isEmpty() && !HandleBean.operatorResourceId.equals(intent.getStringExtra("CHANNEL_ID"))) {
                    HandleBean.userBehavior = 1;
                } else
                    HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));
                HandleBean.pageScene = "LV";
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "CHANNEL_ID", "");
                HandleBean.operatorSubResourceId = "";
                HandleBean.resourceType = "";

                Log.d(TAG, "MESSAGE_PAGE_CHANNEL：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                // Live, VOD and review logs always report IF_PUSH as 0, whatever the intent
                // carried.
                HandleBean.IF_PUSH = 0;//这个日志是0

                sendLogfullOtherParam(context, intent);
            } else if ("inside.com.newtv.data.vodlog".equals(action)) { //点播界面
                // The series id goes into the resource id and the program id into the sub-resource
                // id, so a VOD log is the only page log that fills both.
                HandleBean.pageScene = "VOD";
                HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "SERIES_ID", "");
                HandleBean.operatorSubResourceId = IntentExtraUtil.getString(intent, "PROGRAM_ID", "");

                HandleBean.IF_PUSH = 0;
                HandleBean.resourceType = IntentExtraUtil.getString(intent, "VIDEO_TYPE", "");
                Log.d(TAG, "MESSAGE_PAGE_VOD：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);

                sendLogfullOtherParam(context, intent);

            } else if ("inside.com.newtv.data.reviewlog".equals(action)) { //直播回看界面
                // Same layout as the live page but without the channel-change check, so
                // userBehavior comes only from STATUS.
                HandleBean.pageScene = "LB";
                HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "CHANNEL_ID", "");
                HandleBean.operatorSubResourceId = "";

                HandleBean.IF_PUSH = 0;
                HandleBean.resourceType = IntentExtraUtil.getString(intent, "VIDEO_TYPE", "");
                Log.d(TAG, "MESSAGE_PAGE_TVOD：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);

                sendLogfullOtherParam(context, intent);
            } else if ("inside.com.newtv.data.continuelog".equals(action)) { //继续播放历史
                /**
                 * action 修改为
                 * MESSAGE_PAGE_EPG
                 * MESSAGE_PAGE_LIVE
                 * MESSAGE_PAGE_VOD
                 * MESSAGE_PAGE_TVOD
                 * 的
                 * 发一次
                 */
                intent.setAction(MappingActionReceive.get(HandleBean.pageScene));
                // Unlike the push branch, IF_PUSH is left as it was, so every page field repeats
                // the last page log.
                Log.d(TAG, "MESSAGE_PAGE_CONTINUE：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                sendLogfullOtherParam(ctx, intent);
            } else {
                // Message, MAC scan, error and debug logs are sent with the current page context
                // and leave it unchanged.
                sendLogfullOtherParam(context, intent);
            }


        } catch (Exception e) {
            // Any failure in a branch is only logged; the broadcast is then not reported.
            Log.e(TAG, e);
        }

    }

    /**
     * 切换到首页场景并补发一次日志
     */
    private void swatchEpgScene(Context context, Intent intent) {
        // Only the scene and action change; resource ids, behaviour and IF_PUSH keep their last
        // values.
        HandleBean.pageScene = "EPG";
        intent.setAction("inside.com.newtv.data.epglog");
        sendLogfullOtherParam(context, intent);
    }


    /**
     * Writes the shared fields into the received intent itself, replacing extras of the same name,
     * such as a sender's STATUS or IF_PUSH, with the stored values; userBehavior 1 becomes STATUS
     * "1".
     */
    private void sendLogfullOtherParam(Context context, Intent intent) {
        Log.d(TAG, "cid:" + HandleBean.cid);
        Log.d(TAG, "deviceId:" + HandleBean.deviceId);
        // The app key is masked in the debug output and only shown as present or null.
        Log.d(TAG, "endAppKey:" + (HandleBean.endAppKey == null ? null : "***"));
        Log.d(TAG, "cityCode:" + HandleBean.cityCode);
        intent.putExtra("LOG_VERSION", "V1.1");
        intent.putExtra("SDK_VERSION", HandleBean.VERSION_NAME);
        // Fourteen digits, from year to second, in the device's current time.
        intent.putExtra("LOG_TIME", DateUtil.getCurrDate("yyyyMMddHHmmss"));
        intent.putExtra("END_DEVICE_ID", HandleBean.deviceId);
        intent.putExtra("END_APP_ID", HandleBean.appid);
        intent.putExtra("END_APP_KEY", HandleBean.endAppKey);
        intent.putExtra("END_CHANNEL_ID", HandleBean.endChannelId);
        intent.putExtra("END_USER_ID", HandleBean.cid);
        intent.putExtra("END_OPERATOR_CODE", HandleBean.operatorCode);
        intent.putExtra("STATUS", String.valueOf(HandleBean.userBehavior));
        intent.putExtra("PAGE_SCENE", HandleBean.pageScene);
        intent.putExtra("RESOURCE_TYPE", HandleBean.resourceType);
        intent.putExtra("OPERATOR_RESOURCE_ID", HandleBean.operatorResourceId);
        intent.putExtra("OPERATOR_SUB_RESOURCE_ID", HandleBean.operatorSubResourceId);
        intent.putExtra("CITY_CODE", HandleBean.cityCode);
        intent.putExtra("IF_PUSH", String.valueOf(HandleBean.IF_PUSH));
        Log.d(TAG, "IF_PUSH =>" + HandleBean.IF_PUSH);

        Log.d(TAG, "action----" + intent.getAction());

        // Null until the auth-success broadcast, so logs before it are dropped here.
        if (report != null) {
            report.onReceive(context, intent);
        }
    }

    @Override
    public void destroy(Context context) {
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered
        // with that context, and nothing here catches it.
        if (context != null) {
            context.unregisterReceiver(this);
        }
        Log.d(TAG, "destroy");
    }
}
