/*
 * Bridges broadcast intents and an activity web window. Once start registers this receiver, an
 * auth-success broadcast loads the URL, cache path, device id and login data into a shared
 * ActionJS. Open requests for message or task interactions are each turned into an action JSON
 * object plus a message string stored on that same ActionJS. Each successful open posts message 0
 * to a main-looper Handler, which reads everything back from ActionJS and broadcasts a
 * showActWindow intent limited to this app's package. Window status callbacks answer with pop
 * pause or resume broadcasts, and key events are forwarded as broadcasts.
 */
package com.renrofen.action.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.action.js.ActionJS;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.webview.XxWebWindow;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.OnWindowStatusListener;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

@NBSInstrumented
public class InteractionHandle extends BroadcastReceiver implements HooHandle, OnWindowStatusListener {

    private static final String TAG = "InteractionHandle";
    private Context mContext;
    private Resources mRes;
    private XxWebWindow mXxWebWindow;
    private HandleBean bean;
    private String interactionURL;
    /**
     * Display time kept as a string. It starts at 30, is replaced by templateShowTime from the
     * auth data, and serves as the fallback when an open request supplies none. It is parsed with
     * Integer.valueOf before use, so a non-numeric value makes the open path fail and cancel.
     */
    private String activityShowTime = "30";
    private String locaCachePath;
    private String interactionLoginServer = "";

    /**
     * Held only for the body of start, so two concurrent start calls cannot interleave
     * registration and ActionJS creation.
     */
    ReentrantLock reentrantLock = new ReentrantLock();

    @Override
    public void start(Context context, HandleBean bean) {
        reentrantLock.lock();

        try {
            Log.d(TAG, "start");
            mContext = context.getApplicationContext();
            mRes = bean.res;

            this.bean = bean;
            IntentFilter filter = new IntentFilter();

            filter.addAction("com.renrofen.action.interactive.auth_success");

            filter.addAction("com.renrofen.action.openinteractive");
            filter.addAction("com.renrofen.action.closeinteractive");
            filter.addAction("com.renrofen.action.open.taskinteractive");

            // Unregistering first stops a repeated start from registering the same receiver twice.
            // When the receiver is not yet registered, Android throws IllegalArgumentException,
            // which is swallowed here.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {

            }
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps are not delivered to it; older versions have no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            bean.regAuthSuccessBroadcast("com.renrofen.action.interactive.auth_success");
            // ActionJS is created only here, and the auth and open paths below all dereference it,
            // so start must run before any broadcast is handled.
            js = new ActionJS(mContext);
            // Resolves under the app's private cache directory, so the cache path ends in
            // /newtv/interaction/. It reaches ActionJS only in authSuccess.
            locaCachePath = mContext.getCacheDir().getAbsolutePath() + "/newtv/interaction/";
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void destroy(Context context) {
        // Relies on mContext having been set, either by start or by an open broadcast.
        mContext.unregisterReceiver(this);
        Log.d(TAG, "destroy");
    }

    private ActionJS js = null;

    /**
     * Runs on each auth-success broadcast and overwrites the ActionJS settings, so later opens use
     * the latest auth data. The URL always gets the fixed query appended: a base value B becomes
     * B?type=interact&p=android, and an empty base leaves only ?type=interact&p=android.
     */
    private void authSuccess() {
        interactionLoginServer = bean.getAuthData("interactionLoginServer", "");
        activityShowTime = bean.getAuthData("templateShowTime", activityShowTime);// 默认 30
        interactionURL = bean.getAuthData("interactionURL", "") + "?type=interact" + "&p=android";
        js.setUrl(interactionURL);
        js.setCatchPath(locaCachePath);
        js.setDeviceId(HandleBean.deviceId);
        js.setLoginInfo(bean.authStr.toString());
    }

    @Override
    public void onReceive(Context mContext, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, action);
        if ("com.renrofen.action.interactive.auth_success".equals(action)) {
            authSuccess();
        } else if ("com.renrofen.action.openinteractive".equals(action)) {
            Log.d(TAG, "====openAcion==>" + intent.getAction());
            // The parameter shadows the field, so this line makes onShow, onCancel and the Handler
            // send their later broadcasts through the context that delivered this intent.
            this.mContext = mContext;
            Log.d(TAG, "onReceive");
            String messageString = intent.getStringExtra("messageString");
            String from = intent.getStringExtra("from");
            Log.d(TAG, "messageString" + messageString);
            // A null messageString ends handling silently, and no cancel broadcast is sent.
            if (messageString != null) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(messageString);
                    Log.d(TAG, "messageString==>" + messageString);
                    Log.d(TAG, "messageString==>" + jsonObject.getJSONObject("body").getString("linkUrl"));
                    // getString throws when body or linkUrl is missing, which lands in the catch
                    // and cancels with 99. An empty link or the literal text null cancels with 90
                    // instead.
                    if (jsonObject.getJSONObject("body").getString("linkUrl") == null || jsonObject.getJSONObject("body").getString("linkUrl").isEmpty() || "null".equals(jsonObject.getJSONObject("body").getString("linkUrl"))) {
                        onCancel("90");
                        return;
                    }
                    String showTime = activityShowTime;
                    // optString returns an empty string for a missing key, so an absent, empty or
                    // literal null value keeps the default set by authSuccess.
                    if (jsonObject.getJSONObject("body").optString("activityShowTime") != null && !"".equals(jsonObject.getJSONObject("body").optString("activityShowTime")) && !"null".equals(jsonObject.getJSONObject("body").optString("activityShowTime"))) {
                        showTime = jsonObject.getJSONObject("body").optString("activityShowTime");
                    }
                    Log.d(TAG,"activityShowTime==>"+showTime);
                    JSONObject jsonObjectAction = new JSONObject();
                    jsonObjectAction.put("type", "url");
                    jsonObjectAction.put("from", "MSGOPEN");
                    jsonObjectAction.put("activityShowTime", showTime);
                    jsonObjectAction.put("value", jsonObject.getJSONObject("body").getString("linkUrl"));
                    jsonObjectAction.put("msgId", jsonObject.getJSONObject("body").getString("msgId"));
                    // openWay and showWay come from the intent extras, with 1 as the default for
                    // each.
                    jsonObjectAction.put("openWay", IntentExtraUtil.getString(intent, "openWay", "1"));
                    jsonObjectAction.put("showWay", IntentExtraUtil.getString(intent, "showWay", "1"));
                    js.setMessage(from, messageString, jsonObjectAction);
                    // Integer.valueOf throws NumberFormatException for a non-numeric time, which
                    // is caught and cancels with 99 before the Handler is posted.
                    js.setShowTime(Integer.valueOf(showTime));
                    // The Handler reads ActionJS only when it runs, so a second open arriving
                    // before then replaces the data that both queued messages broadcast.
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    Log.e(TAG, e);
                    onCancel("99");
                }
            }
        } else if ("com.renrofen.action.closeinteractive".equals(action)) {
            // Clearing the window reference lets the next task open through the guard below.
            mXxWebWindow = null;
        } else if ("com.renrofen.action.open.taskinteractive".equals(action)) {
            // A non-null window reference means one counts as open, so the task request is dropped
            // without sending a cancel.
            if (mXxWebWindow != null) {
                return;
            }
            try {
                String actId = intent.getStringExtra("bizValue");
                // bizValue must hold at least three ampersand-separated parts. For a&b&42 the
                // third part gives the value &actId=42. Fewer parts or a null bizValue throw, and
                // the request cancels with 99.
                String actIds[] = actId.split("&");
                String value = "&actId=" + actIds[2];
                String from = intent.getStringExtra("from");
                String taskId = intent.getStringExtra("taskId");
                String bizId = intent.getStringExtra("bizId");
                String bizValue = intent.getStringExtra("bizValue");
                String exPara1 = intent.getStringExtra("exPara1");
                String exPara2 = intent.getStringExtra("exPara2");
                String showTime = IntentExtraUtil.getString(intent, "activityShowTime", activityShowTime);
                // A missing bizType becomes -1 and is sent as the string -1 in the message body.
                int bizType = intent.getIntExtra("bizType", -1);
                JSONObject jsonObjectAction = new JSONObject();
                jsonObjectAction.put("type", "string");
                jsonObjectAction.put("from", from);
                jsonObjectAction.put("activityShowTime", showTime);
                jsonObjectAction.put("value", value);
                jsonObjectAction.put("bizId", bizId);
                jsonObjectAction.put("bizValue", bizValue);
                jsonObjectAction.put("exPara1", exPara1);
                jsonObjectAction.put("exPara2", exPara2);
                jsonObjectAction.put("msgId", taskId);
                jsonObjectAction.put("openWay", "1");
                jsonObjectAction.put("showWay", "1");
                // Builds a minimal message from the app id, the task id as msgId and the bizType,
                // then serializes it with Gson. ActionJS thus gets a JSON string, as it does on
                // the open path.
                MsgBean msgBean = new MsgBean();//构造MsgBean对象
                MsgBean.Body body = new MsgBean.Body();//构建bodyBean
                msgBean.body = body;
                body.appId = HandleBean.appid;
                body.msgId = taskId;
                body.bizType = bizType + "";
                Gson gson = new Gson();
                String msg = NBSGsonInstrumentation.toJson(gson, msgBean);
                js.setMessage(from, msg, jsonObjectAction);
                js.setShowTime(Integer.valueOf(showTime));
                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                onCancel("99");
                Log.e(TAG, e);
            }
        }
    }

    /**
     * Asks other pop-up handling to pause while the window shows; onOpen and onCancel send the
     * matching start broadcast.
     */
    @Override
    public void onShow() {
        Intent intent = new Intent("com.renrofen.msg.pop.pausepop");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onOpen(String url) {
        Intent intent = new Intent("com.renrofen.msg.pop.startpop");
        mContext.sendBroadcast(intent);
    }

    /**
     * Clears the window reference before resuming pops, so a later task open is accepted again.
     * Within this class it is called with 90 for an empty link and 99 for a failed request.
     */
    @Override
    public void onCancel(String source) {
        mXxWebWindow = null;
        Intent intent = new Intent("com.renrofen.msg.pop.startpop");
        mContext.sendBroadcast(intent);
        Log.d(TAG, "onDismiss: ");
    }

    /**
     * Forwards only the key code and key action as ints, so the receiving side must rebuild the
     * event from them.
     */
    @Override
    public void sendKeyEvent(KeyEvent event) {
        Intent intent = new Intent("com.renrofen.keyevent.broadcast");
        intent.putExtra("keyCode", event.getKeyCode());
        intent.putExtra("keyAction", event.getAction());
        Log.d("com.renrofen.keyevent.broadcast", "=keyCode==>" + event.getKeyCode());
        Log.d("com.renrofen.keyevent.broadcast", "=keyAction==>" + event.getAction());
        mContext.sendBroadcast(intent);
    }

    /**
     * Bound to the main looper, so the showActWindow broadcast is always sent from the main
     * thread, whatever thread posted message 0.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Gson gson = new Gson();

                    Intent intent = new Intent("com.renrofen.action.showActWindow");
                    intent.putExtra("url", js.getUrl());
                    intent.putExtra("catchPath", js.getCatchPath());
                    intent.putExtra("msg", js.getMsg());
                    intent.putExtra("msgData", js.getMsgData());
                    intent.putExtra("loginInfo", js.getLoginInfo());
                    intent.putExtra("msgFrom", js.getMsgFrom());
                    intent.putExtra("deviceId", js.getDeviceId());
                    // The show time goes out as a string, so a parsed 30 is sent as 30 in text
                    // form.
                    intent.putExtra("showTime", String.valueOf(js.getShowTime()));
                    // setPackage limits delivery to receivers in this app's own package.
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;
            }
        }
    };
}
