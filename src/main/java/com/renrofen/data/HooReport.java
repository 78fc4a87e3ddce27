/*
 * Turns broadcast intents into pipe-separated log lines and sends them to report servers over
 * HTTP. onReceive picks a builder by action. Message events (what 1) and page-view events (what 2)
 * go through sendLog to a handler whose callback joins base URL, path and encoded line, and
 * sendReport then issues a GET on HandleBean.pools. Error and debug events are built straight into
 * URLs under errorLogURL and POSTed with the intent's payload, debug ones through a static queue
 * and single-thread pool shared by all instances.
 */
package com.renrofen.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.data.http.ReportService;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.push.utils.HttpUtil;

import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HooReport {
    private final static String TAG = "HooReport";
    //当前页面
    private static String CURRENT_CHANNEL_ID = "null";
    /**
     * Field order for page-view lines; joinLog writes these 13 values in exactly this order.
     */
    static String[] logKey = ("LOG_VERSION|LOG_TIME|END_DEVICE_ID|END_APP_KEY|END_CHANNEL_ID|" +
            "PAGE_SCENE|RESOURCE_TYPE|OPERATOR_RESOURCE_ID|OPERATOR_SUB_RESOURCE_ID|CITY_CODE|STATUS|IF_PUSH|SDK_VERSION").split("\\|");
    private ReportService reportService, reportMsgService;
    /**
     * Base URLs for message, page-view and error/debug reports; they stay empty strings until the
     * setters run.
     */
    private String msgLogURL = "", viewLogURL = "", errorLogURL = "";
    //来源页面
    private static String REFER_CHANNEL_ID = "null";
    /**
     * Has one worker thread, so the debug uploads that sendDebugLog submits run one at a time in
     * submit order.
     */
    public static ExecutorService pools = Executors.newFixedThreadPool(1);
    /**
     * Holds at most 100 prefixed debug messages waiting for upload; put blocks the caller once it
     * is full.
     */
    static BlockingQueue<String> queue = new ArrayBlockingQueue<>(100);
    public HooReport() {

    }

    /**
     * msgLogURL and viewLogURL are read only when the handler processes a message, so setting them
     * late still changes where already queued messages go.
     */
    public void setMsgLogURL(String msgLogURL) {
        this.msgLogURL = msgLogURL;
    }

    public void setViewLogURL(String viewLogURL) {
        this.viewLogURL = viewLogURL;
    }

    public void setErrorLogURL(String errorLogURL) {
        this.errorLogURL = errorLogURL;
    }

    /**
     * Created by the first sendLog call and reused for every later message.
     */
    Handler mHandler;
    /**
     * Handles messages from sendLog. obj is a two-item array of path and line, and what picks the
     * base: 1 gives msgLogURL, 2 gives viewLogURL, and anything else gives an empty base, so the
     * URL then starts with the slash.
     */
    private android.os.Handler.Callback mCallBack = new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            String[] logArr = (String[]) msg.obj;

            String srcId = "";
            switch (msg.what) {
                case 1:
                    srcId = msgLogURL;
                    break;
                case 2:
                    srcId = viewLogURL;
                    break;
                default:
                    break;
            }

            String requrl = null;
            try {
                // For example, what 2 with path report/bind/page_view_vod and line a|b gives
                // viewLogURL + /report/bind/page_view_vod?log=a%7Cb. A slash is always inserted
                // between base and path, and any failure while building or submitting is caught
                // and logged.
                requrl = srcId + "/" + logArr[0] + "?log=" + URLEncoder.encode(logArr[1], "UTF-8");
                sendReport(requrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }


            // Returning false lets the Handler's own handleMessage run after this callback, per
            // the Handler.Callback contract.
            return false;
        }
    };

    /**
     * Dispatches on the intent action, and actions not listed here are ignored after the debug
     * log. Message events use type 1 and the four page-view actions use type 2, each with its own
     * report path. Error and debug events bypass the handler and are sent from here.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "action = " + action);
        if ("com.renrofen.action.message_arrive".equals(action)) {
            Log.d(TAG, "MESSAGE_ARRIVE = " + action);
            sendLog(1, "message_arrive", jointMessageArriveParameters(intent).toString());
        } else if ("com.renrofen.data.message_pop".equals(action)) {
            sendLog(1, "message_show", jointMessageShow(intent).toString());
        } else if ("com.renrofen.data.message_open".equals(action)) {
            Log.d(TAG, "MESSAGE_OPEN = " + action);
            sendLog(1, "message_open", jointMessageOpen(intent).toString());
        } else if ("com.renrofen.data.message_close".equals(action)) {
            StringBuilder sb = jointMessageClose(intent);
            Log.d(TAG, "MESSAGE_close = " + action);
            sendLog(1, "message_close", sb.toString());
        } else if ("inside.com.newtv.data.epglog".equals(action)) {
            // All page-view lines share the logKey layout; only the report path differs by action.
            sendLog(2, "report/bind/page_view_epg", joinLog(intent));
        } else if ("inside.com.newtv.data.livelog".equals(action)) {
            sendLog(2, "report/bind/page_view_channel", joinLog(intent));
        } else if ("inside.com.newtv.data.vodlog".equals(action)) {
            sendLog(2, "report/bind/page_view_vod", joinLog(intent));
        } else if ("inside.com.newtv.data.reviewlog".equals(action)) {
            sendLog(2, "report/bind/page_view_tvod", joinLog(intent));
        } else if ("com.renrofen.data.errorlog".equals(action)) {
            try {
                StringBuilder sb = jointErrorLog(intent);
                String requrl;
                // No slash is added between errorLogURL and error_log/, unlike the handler's join,
                // so the base has to end with its own separator.
                requrl = errorLogURL + "error_log/?log=" + URLEncoder.encode(sb.toString(), "UTF-8");
                // The ERROR_LOG_DATA extra becomes the POST body, while the metadata line travels
                // in the query string.
                String errorLog = intent.getStringExtra("ERROR_LOG_DATA");
                sendErrorData(requrl, errorLog);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        } else if ("com.renrofen.data.debuglog".equals(action)) {
            try {
                StringBuilder sb = jointErrorLog(intent);
                String requrl;
                // Same layout as the error case, but under debug_log/ with the DEBUG_LOG_DATA
                // extra as the body.
                requrl = errorLogURL + "debug_log/?log=" + URLEncoder.encode(sb.toString(), "UTF-8");
                String errorLog = intent.getStringExtra("DEBUG_LOG_DATA");
                sendDebugLog(requrl, errorLog);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * Queues a path and line pair for mCallBack, with what choosing msgLogURL (1) or viewLogURL
     * (2). Messages sent through one Handler are delivered in send order.
     */
    private void sendLog(int what, String path, String log) {
        if (mHandler == null) {
            mHandler = SystemUtil.getNewHandlerInOtherThread("sendLog-Threand", mCallBack);
            Log.d(TAG, "sendLog");
        }
        Log.d(TAG, "sendLog");
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        // Index 0 is the path and index 1 the line, matching how the callback reads logArr.
        msg.obj = new String[]{path, log};
        mHandler.sendMessage(msg);
    }

    /**
     * Builds the 13-field arrive line: version, time, SDK version, sender, device, user, operator,
     * app, message id, business type, resource, app key and channel. The line is positional and
     * append order differs from read order, so reordering appends changes what each slot means.
     */
    private StringBuilder jointMessageArriveParameters(Intent intent) {

        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION);
        sb.append("|");
        sb.append(LOG_TIME);
        sb.append("|");
        sb.append(SDK_VERSION);
        sb.append("|");
        sb.append(SEND_USER_ID);
        sb.append("|");
        sb.append(END_DEVICE_ID);
        sb.append("|");
        sb.append(END_USER_ID);
        sb.append("|");
        sb.append(END_OPERATOR_CODE);
        sb.append("|");
        sb.append(END_APP_ID);
        sb.append("|");
        sb.append(MESSAGE_ID);
        sb.append("|");
        sb.append(BIZ_TYPE);
        sb.append("|");
        sb.append(RESOURCE_ID);
        sb.append("|");
        sb.append(END_APP_KEY);
        sb.append("|");
        sb.append(END_CHANNEL_ID);
        Log.d(TAG, "MessageArrive = \n" + sb.toString());
        return sb;
    }

    /**
     * Arrive layout with SHOW_STAUTS added after the resource id, 14 fields.
     */
    private StringBuilder jointMessageShow(Intent intent) {

        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        String SHOW_STAUTS = IntentExtraUtil.getString(intent, "SHOW_STAUTS");
        String SHOW_TYPE = IntentExtraUtil.getString(intent, "SHOW_TYPE");
        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION);
        sb.append("|");
        sb.append(LOG_TIME);
        sb.append("|");
        sb.append(SDK_VERSION);
        sb.append("|");
        sb.append(SEND_USER_ID);
        sb.append("|");
        sb.append(END_DEVICE_ID);
        sb.append("|");
        sb.append(END_USER_ID);
        sb.append("|");
        sb.append(END_OPERATOR_CODE);
        sb.append("|");
        sb.append(END_APP_ID);
        sb.append("|");
        sb.append(MESSAGE_ID);
        sb.append("|");
        sb.append(BIZ_TYPE);
        sb.append("|");
        sb.append(RESOURCE_ID);
        sb.append("|");
        sb.append(SHOW_STAUTS);
        sb.append("|");
        sb.append(END_APP_KEY);
        sb.append("|");
        sb.append(END_CHANNEL_ID);
        Log.d(TAG, "MessageShow = \n" + sb.toString());
        return sb;
    }

    /**
     * Arrive layout with OPEN_WAY and SOURCE inserted after the resource id, 15 fields.
     */
    private StringBuilder jointMessageOpen(Intent intent) {
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        String OPEN_WAY = IntentExtraUtil.getString(intent, "OPEN_WAY");
        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        Log.d(TAG, "OPEN_WAY" + OPEN_WAY);
        String SOURCE = IntentExtraUtil.getString(intent, "SOURCE");
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION);
        sb.append("|");
        sb.append(LOG_TIME);
        sb.append("|");
        sb.append(SDK_VERSION);
        sb.append("|");
        sb.append(SEND_USER_ID);
        sb.append("|");
        sb.append(END_DEVICE_ID);
        sb.append("|");
        sb.append(END_USER_ID);
        sb.append("|");
        sb.append(END_OPERATOR_CODE);
        sb.append("|");
        sb.append(END_APP_ID);
        sb.append("|");
        sb.append(MESSAGE_ID);
        sb.append("|");
        sb.append(BIZ_TYPE);
        sb.append("|");
        sb.append(RESOURCE_ID);
        sb.append("|");
        sb.append(OPEN_WAY);
        sb.append("|");
        sb.append(SOURCE);
        sb.append("|");
        sb.append(END_APP_KEY);
        sb.append("|");
        sb.append(END_CHANNEL_ID);
        Log.d(TAG, "MessageOpen = \n" + sb.toString());
        return sb;
    }

    /**
     * Has 14 fields: the arrive layout with TYPE in the fourth slot in place of the sender id, and
     * SOURCE after the resource id.
     */
    private StringBuilder jointMessageClose(Intent intent) {

        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String SEND_USER_ID = IntentExtraUtil.getString(intent, "SEND_USER_ID");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_APP_ID = IntentExtraUtil.getString(intent, "END_APP_ID");
        String BIZ_TYPE = IntentExtraUtil.getString(intent, "BIZ_TYPE");
        String MESSAGE_ID = IntentExtraUtil.getString(intent, "MESSAGE_ID");
        String RESOURCE_ID = IntentExtraUtil.getString(intent, "RESOURCE_ID");
        String OPEN_WAY = IntentExtraUtil.getString(intent, "OPEN_WAY");
        // String.valueOf turns a missing TYPE extra into the text null, so that slot is never null
        // itself.
        String TYPE = String.valueOf(intent.getStringExtra("TYPE"));
        String SOURCE = IntentExtraUtil.getString(intent, "SOURCE");
        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION);
        sb.append("|");
        sb.append(LOG_TIME);
        sb.append("|");
        sb.append(SDK_VERSION);
        sb.append("|");
        sb.append(TYPE);
        sb.append("|");
        sb.append(END_DEVICE_ID);
        sb.append("|");
        sb.append(END_USER_ID);
        sb.append("|");
        sb.append(END_OPERATOR_CODE);
        sb.append("|");
        sb.append(END_APP_ID);
        sb.append("|");
        sb.append(MESSAGE_ID);
        sb.append("|");
        sb.append(BIZ_TYPE);
        sb.append("|");
        sb.append(RESOURCE_ID);
        sb.append("|");
        sb.append(SOURCE);
        sb.append("|");
        sb.append(END_APP_KEY);
        sb.append("|");
        sb.append(END_CHANNEL_ID);
        Log.d(TAG, "MessageOpen = \n" + sb.toString());
        return sb;
    }

    /**
     * Builds the 11-field line shared by error and debug reports: version, time, SDK version,
     * device, user, operator, page scene, the two operator resource ids, app key and channel.
     */
    private StringBuilder jointErrorLog(Intent intent) {
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String PAGE_SCENE = IntentExtraUtil.getString(intent, "PAGE_SCENE");
        String OPERATOR_RESOURCE_ID = IntentExtraUtil.getString(intent, "OPERATOR_RESOURCE_ID");
        String OPERATOR_SUB_RESOURCE_ID = IntentExtraUtil.getString(intent, "OPERATOR_SUB_RESOURCE_ID");
        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION);
        sb.append("|");
        sb.append(LOG_TIME);
        sb.append("|");
        sb.append(SDK_VERSION);
        sb.append("|");
        sb.append(END_DEVICE_ID);
        sb.append("|");
        sb.append(END_USER_ID);
        sb.append("|");
        sb.append(END_OPERATOR_CODE);
        sb.append("|");
        sb.append(PAGE_SCENE);
        sb.append("|");
        sb.append(OPERATOR_RESOURCE_ID);
        sb.append("|");
        sb.append(OPERATOR_SUB_RESOURCE_ID);
        sb.append("|");
        sb.append(END_APP_KEY);
        sb.append("|");
        sb.append(END_CHANNEL_ID);
        Log.d(TAG, "MessageOpen = \n" + sb.toString());
        return sb;
    }

    /**
     * Missing keys fall back to an empty string, and every value, the last one included, gets a
     * trailing pipe. So 13 keys always yield 13 pipes, and an intent with none of the keys gives
     * thirteen pipes in a row.
     */
    private String joinLog(Intent intent) {
        StringBuilder logbuilder = new StringBuilder();

        for (String key : logKey) {
            Log.d(TAG, key);
            logbuilder.append(IntentExtraUtil.getString(intent, key, ""));
            logbuilder.append("|");
        }
        return logbuilder.toString();
    }

    /**
     * Builds a 10-field line: version, time, SDK version, device, user, operator, MAC, MAC group,
     * app key and channel.
     */
    private StringBuilder jointMacScanLog(Intent intent) {
        String LOG_VERSION = IntentExtraUtil.getString(intent, "LOG_VERSION");
        String SDK_VERSION = IntentExtraUtil.getString(intent, "SDK_VERSION");
        String LOG_TIME = IntentExtraUtil.getString(intent, "LOG_TIME");
        String END_DEVICE_ID = IntentExtraUtil.getString(intent, "END_DEVICE_ID");
        String END_USER_ID = IntentExtraUtil.getString(intent, "END_USER_ID");
        String END_OPERATOR_CODE = IntentExtraUtil.getString(intent, "END_OPERATOR_CODE");
        String END_MAC = IntentExtraUtil.getString(intent, "END_MAC");
        String MAC_GROUP = IntentExtraUtil.getString(intent, "MAC_GROUP");
        String END_APP_KEY = IntentExtraUtil.getString(intent, "END_APP_KEY");
        String END_CHANNEL_ID = IntentExtraUtil.getString(intent, "END_CHANNEL_ID");
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_VERSION);
        sb.append("|");
        sb.append(LOG_TIME);
        sb.append("|");
        sb.append(SDK_VERSION);
        sb.append("|");
        sb.append(END_DEVICE_ID);
        sb.append("|");
        sb.append(END_USER_ID);
        sb.append("|");
        sb.append(END_OPERATOR_CODE);
        sb.append("|");
        sb.append(END_MAC);
        sb.append("|");
        sb.append(MAC_GROUP);
        sb.append("|");
        sb.append(END_APP_KEY);
        sb.append("|");
        sb.append(END_CHANNEL_ID);
        Log.d(TAG, "MacScanLog = \n" + sb.toString());
        return sb;
    }


    /**
     * Posts data to url on HandleBean.pools. The catch only sees failures to submit, since the
     * POST itself runs later on a pool thread.
     */
    private void sendErrorData(final String url, final String data) {
        try {
            HandleBean.pools.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.post(url, data);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    //发送log
    private void sendReport(final String requrl) {
        // The line is already in the query string, so this is a bodiless GET on HandleBean.pools;
        // as in sendErrorData, only submit failures are caught here.
        Log.d(TAG, "====sendReport==" + requrl);
        try {
            HandleBean.pools.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.get(requrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e);
        }
    }


    /**
     * Prefixes the body with TV:, queues it, then submits a task that takes the oldest queued
     * message and posts it to url. The put blocks while 100 messages wait, and an interrupt there
     * means no task is submitted.
     */
    private void sendDebugLog(final String url, final String data) {
        try {
            String msg = "TV:" + data;
            queue.put(msg);
            pools.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // take waits while the queue is empty; each submitted task removes exactly
                        // one message.
                        String message = queue.take();
                        HttpUtil.post(url, message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
