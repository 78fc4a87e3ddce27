/*
 * Receives push-message broadcasts, parses each JSON payload into a MsgBean and hands it to a
 * ProcessMSG chosen by header.msgType. It also reports arrive, show, open and close events as
 * further broadcasts. start must run first: it stores the context and HandleBean, registers the
 * five processors and subscribes this receiver to two sets of actions. Type 2 messages go to their
 * processor at once. Other registered types pass through a one-at-a-time gate built from
 * paseProcessFlag, a 10-slot queue and a Handler timer, so a new message waits until the current
 * one is closed, filtered or its 2-minute timeout fires. Processor callbacks (onShow, onOpen,
 * onCancel, onFilter) return here to log and to release that gate.
 */
package com.renrofen.msg.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.ImageUtils;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.msg.dispatcher.ActionPreviewMessage;
import com.renrofen.msg.dispatcher.MessageEvent;
import com.renrofen.msg.dispatcher.PopMessage;
import com.renrofen.msg.dispatcher.PreviewMessage;
import com.renrofen.msg.dispatcher.ProcessMSG;
import com.renrofen.msg.dispatcher.TaskPreviewMessage;
import com.renrofen.msg.dispatcher.TransmitMessage;
import com.renrofen.msg.model.MsgBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息处理功能
 */
@NBSInstrumented
public class MsgHandle extends BroadcastReceiver implements HooHandle, MessageEvent {
    private static final String TAG = "MsgHandle";


    /**
     * Set by start; supplies res for the processors, msgImgHost for relative image paths, and
     * takes the auth-success registration.
     */
    HandleBean bean;
    Context context;
    /**
     * Processors keyed by their msgType; a later registration with the same type replaces the
     * earlier one, and types absent from the map are dropped in processMsg after the arrive log.
     */
    private Map<Integer, ProcessMSG> msgProcessMap = new HashMap<>();


    //历史消息处理
    private LinkedList<MsgBean> historyLs = null;

    /**
     * Built with the no-argument constructor, so its posts, including delayedProcessThread and the
     * deferred processor call, run on the looper of the thread that creates this object.
     */
    private Handler handler = new Handler();
    private Resources res;
    /**
     * True while a queued message is being shown or a pause is pending; while it is true
     * processActQueueMsg only queues, and processNextMSG clears it.
     */
    private volatile boolean paseProcessFlag = false;//消息中断标记

    @Override
    public void start(Context ctx, HandleBean bean) {
        // The same lock guards processActQueueMsg, so queueing cannot interleave with setup.
        reentrantLock.lock();
        try {
            Log.d(TAG, "start");
            this.bean = bean;
            this.context = ctx;
            // If a receiver for the auth-success action is already present, this instance is
            // unregistered first so a repeated start does not stack registrations; a failure there
            // is ignored.
            if (SystemUtil.checkBroadcastReceivers(ctx, "com.renrofen.action.msghandle.auth_success")) {
                try {
                    ctx.unregisterReceiver(this);
                } catch (Exception e) {
                }
            }
            // registReceiver reads this.context, so it must stay after the assignment above.
            registReceiver();
            // res must be set before the processors below are built, since each receives it in its
            // constructor.
            res = bean.res;
            regMsgPreocess(new PopMessage(context, res));
            regMsgPreocess(new PreviewMessage(context, res));
            regMsgPreocess(new TransmitMessage(context, res));
            regMsgPreocess(new ActionPreviewMessage(context, res));
            regMsgPreocess(new TaskPreviewMessage(context, res));
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renrofen.action.msghandle.auth_success");
            filter.addAction("com.renrofen.msg.pop.pausepop");
            filter.addAction("com.renrofen.msg.pop.startpop");
            filter.addAction("com.renrofen.action.msgclose");
            filter.addAction("com.renrofen.action.msgopen");
            filter.addAction("com.renrofen.action.msgshow");
            // From Android 13 a runtime receiver needs an export flag; RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(this, filter);
            }
            bean.regAuthSuccessBroadcast("com.renrofen.action.msghandle.auth_success");
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Public, so other code can add or replace a processor for a type after start has run.
     */
    public void regMsgPreocess(ProcessMSG processMSG) {
        Log.d(TAG, "regMsgPreocess====" + processMSG.msgType());
        msgProcessMap.put(processMSG.msgType(), processMSG);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "action" + action);
        // Routes by action string; message payloads arrive as JSON in the "msg" extra, and msgid
        // defaults to 0 when absent, where it is only logged.
        if ("com.renrofen.action.msghandle.auth_success".equals(action)) {
            authSuccess();
        } else if ("com.renrofen.msg_receiver_process".equals(action)) {
            //收到消息推送
            String message = intent.getStringExtra("msg");
            int msgId = intent.getIntExtra("msgid", 0);
            processMsg(message, msgId);

        } else if ("com.renrofen.msg_receiver_error".equals(action)) {
            //消息接收异常处理
            String msg = intent.getStringExtra("msg");
            processExceptionMsg(msg);
        } else if (action.equals("com.renrofen.msg.pop.pausepop")) {
            //消息队列暂停
            delayedNextProccessMSG(pauseProcessTime);

            Log.d(TAG, "--popPBroadcastReceiver---queue--1---" + paseProcessFlag);

        } else if (action.equals("com.renrofen.msg.pop.startpop")) {
            //消息队列开始
            Log.d(TAG, "---popSBroadcastReceiver--queue--1---" + paseProcessFlag);
            // startpop resumes the queue after 3 s, while pausepop above holds the gate for up to
            // 120000 ms (2 minutes); either one replaces any pending timer.
            delayedNextProccessMSG(delayedProcessTime);
        } else if ("com.renrofen.action.msgclose".equals(action)) {
            //消息关闭广播接收
            String type = intent.getStringExtra("type");
            final String msgJsonString = intent.getStringExtra("msg");
            Log.d(TAG, "==msgclose======>" + msgJsonString);
            // The close broadcast carries the MsgBean back as JSON, and type is passed on to pick
            // the close code.
            final MsgBean msgBean = new Gson().fromJson(msgJsonString, MsgBean.class);
            onCancel(msgBean, type);
        } else if ("com.renrofen.action.msgopen".equals(action)) {
            //消息打开广播接收
            String type = intent.getStringExtra("type");
            final String msgJsonString = intent.getStringExtra("msg");
            Log.d(TAG, "==msgopen======>" + msgJsonString);
            MsgBean msgBean = new Gson().fromJson(msgJsonString, MsgBean.class);
            onOpen(msgBean, type);
        } else if ("com.renrofen.action.msgshow".equals(action)) {
            //消息显示广播接收
            String msgJsonString = intent.getStringExtra("msg");
            Log.d(TAG, "==msgshow======>" + msgJsonString);
            MsgBean msgBean = new Gson().fromJson(msgJsonString, MsgBean.class);
            onShow(msgBean);
        }
    }

    /**
     * 处理消息
     */
    public void processMsg(String message, int msgId) {
        Log.d(TAG, "processMsg==1==" + msgId);
        Log.d(TAG, "processMsg==2==" + message);
        try {
            // A null result means the JSON did not parse; it is reported through
            // processExceptionMsg, which only logs.
            MsgBean msgBean = formatMsg(message);
            if (msgBean != null) {
                // cid and the raw text are kept on the bean so the later open broadcast can
                // forward them.
                msgBean.cid = HandleBean.cid;
                Log.d(TAG, "processMsg==msgId==" + msgBean.body.msgId);
                Log.d(TAG, "processMsg==msgType==" + msgBean.header.msgType);
                msgBean.messageString = message;
                // The arrive log is sent for every parsed message, even when no processor handles
                // its type.
                sendMessageArriveLog(msgBean);
                Log.d(TAG, "sendMessageArriveLog==msgId==" + msgId);
                if (msgProcessMap.containsKey(msgBean.header.msgType)) {
                    Log.d(TAG, "processMsg==2==" + msgBean.header.msgType);
                    // Type 2 skips the queue and is processed immediately on the receiving thread
                    // without touching paseProcessFlag; every other registered type goes through
                    // processActQueueMsg.
                    if (msgBean.header.msgType == 2) {
                        msgProcessMap.get(msgBean.header.msgType).processMsg(context, msgBean, this);
                    } else {
                        processActQueueMsg(msgBean);
                    }
                }

            } else {
                processExceptionMsg("processMsg==msgBean==null");
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void destroy(Context context) {
        // Removing the pending timer keeps delayedProcessThread from firing after teardown;
        // unregister errors, such as not being registered, are swallowed.
        handler.removeCallbacks(delayedProcessThread);
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }
        Log.d(TAG, "destroy");
    }

    private void authSuccess() {

    }

    private void processExceptionMsg(String msg) {
        Log.e(TAG, new Exception(msg));
    }

    //缓存消息最大个数
    static int saveMsgMax = 10;
    ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Holds up to saveMsgMax (10) waiting messages in arrival order.
     */
    BlockingQueue<MsgBean> actMsgQueue = new ArrayBlockingQueue<MsgBean>(saveMsgMax);
    //消息队列暂停最大时间
    long pauseProcessTime = 2 * 60 * 1000;
    /**
     * Short gap after a close, filter or startpop before the next queued message; pauseProcessTime
     * above (120000 ms) is the fallback when no close arrives.
     */
    long delayedProcessTime = 3 * 1000;//默认3s

    private Runnable delayedProcessThread = new Runnable() {
        @Override
        public void run() {
            // Acts only if the gate is still closed; if something reopened it meanwhile, the post
            // does nothing.
            if (paseProcessFlag) {
                processNextMSG();
            }
        }
    };

    /**
     * 消息队列循环启动
     */
    private void processNextMSG() {
        try {
            // Opening the gate first matters: processActQueueMsg then sees false and closes it
            // again for the message taken here, while with an empty queue the gate stays open so
            // the next arrival is shown at once.
            paseProcessFlag = false;
            Log.d(TAG, "processNextMSG---1--" + actMsgQueue.size());
            if (actMsgQueue.size() > 0) {
                //弹出消息不为空的队列最上面消息处理.
                MsgBean bean = actMsgQueue.take();
                processActQueueMsg(bean);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, e);
        }
    }

    //延迟消息启动消息线程
    void delayedNextProccessMSG(Long delayedTime) {
        // Closes the gate and restarts a single timer, since removeCallbacks cancels any earlier
        // post. Example: a pause at 0 s schedules 120 s; a close at 30 s replaces it and the next
        // message runs at 33 s.
        paseProcessFlag = true;
        handler.removeCallbacks(delayedProcessThread);
        handler.postDelayed(delayedProcessThread, delayedTime);
    }

    /**
     * 当前消息入队
     */
    private void processActQueueMsg(final MsgBean msgBean) {
        reentrantLock.lock();
        try {
            Log.d(TAG, "-----queue--1---" + paseProcessFlag);
            // Gate open: close it with the 2-minute fallback timer so the queue still moves on if
            // no close or filter callback comes back.
            if (!paseProcessFlag) {
                delayedNextProccessMSG(pauseProcessTime);
                Log.d(TAG, "-----queue--2---" + paseProcessFlag);
                setDefalultPicPath(msgBean);
                // Both images are fetched on a worker thread before display, then the processor is
                // called on the handler's looper.
                new Thread() {
                    @Override
                    public void run() {
                        new ImageUtils.LoadImageTask(null, msgBean.body.backgroundUrl).run();
                        new ImageUtils.LoadImageTask(null, msgBean.sender.userLogo).run();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Callers pass only types already found in msgProcessMap, so this
                                // lookup finds a processor.
                                msgProcessMap.get(msgBean.header.msgType).processMsg(context, msgBean, MsgHandle.this);
                            }
                        });
                    }
                }.start();

            } else {
                //队列已满时丢弃最早的消息，保存最新消息
                Log.d(TAG, "-----queue--3--remainingCapacity-" + actMsgQueue.remainingCapacity());
                // When all 10 slots are used, the oldest message is removed so the newest is kept
                // and put finds a free slot.
                if (actMsgQueue.remainingCapacity() == 0) {
                    actMsgQueue.take();
                }
                actMsgQueue.put(msgBean);
            }
        } catch (Exception e) {
            // On any failure the gate is reopened so later messages are not held back.
            paseProcessFlag = false;
            Log.e(TAG, e);
        } finally {
            reentrantLock.unlock();
            Log.d(TAG, "-----queue--4---");
        }
    }

    void setDefalultPicPath(MsgBean msgBean) {
        // Relative paths are joined to the stored msgImgHost with a slash, so "bg.png" becomes
        // msgImgHost + "/bg.png"; values starting with "http", which includes https, are left
        // unchanged.
        if (msgBean.body.backgroundUrl != null && !msgBean.body.backgroundUrl.isEmpty() && !msgBean.body.backgroundUrl.startsWith("http")) {
            String msgImgHost = bean.getAuthData("msgImgHost", "");
            String backgroundUrl = msgBean.body.backgroundUrl;
            msgBean.body.backgroundUrl = msgImgHost + "/" + backgroundUrl;
            Log.d(TAG, "==========backgroundUrl=========" + msgBean.body.backgroundUrl);
        }
        if (msgBean.sender.userLogo != null && !msgBean.sender.userLogo.isEmpty() && !msgBean.sender.userLogo.startsWith("http")) {
            String msgImgHost = bean.getAuthData("msgImgHost", "");
            String cornerUrl = msgBean.sender.userLogo;
            msgBean.sender.userLogo = msgImgHost + "/" + cornerUrl;
            Log.d(TAG, "==========cornerUrl=========" + msgBean.sender.userLogo);
        }
    }

    @Override
    public void onShow(MsgBean msgBean) {
        sendMessageShowLog(msgBean);
    }

    @Override
    public void onFilter(MsgBean msgBean) {
        // A filtered message releases the gate after 3 s like a user close, and is logged with
        // close type "100".
        delayedNextProccessMSG(delayedProcessTime);
        sendMessageCloseLog(msgBean, "100");
        Log.d(TAG, "savemesg--msgBean.historyMsg-----------------" + msgBean.historyMsg);
    }

    private Gson mGson;

    private MsgBean formatMsg(String message) {
        // One Gson is created lazily and reused; parse errors are logged and turn into a null
        // return.
        if (mGson == null) {
            mGson = new Gson();
        }
        MsgBean msgBean = null;
        try {
            msgBean = mGson.fromJson(message, MsgBean.class);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return msgBean;
    }

    @Override
    public void onOpen(MsgBean msgBean, final String type) {
        // Broadcasts whose msg is missing or unparsable give a null bean or body and are ignored.
        if (msgBean == null || msgBean.body == null) {
            return;
        }
        Log.d(TAG, "onOpen-----------------" + type);
        sendMessageOpenLog(msgBean);
        sendInteractiveOpenBroadcast(msgBean, type);
    }

    /**
     * @param type Key：关闭 TimeOut:定时关闭
     */
    @Override
    public void onCancel(MsgBean msgBean, final String type) {
        if (msgBean == null || msgBean.body == null) {
            return;
        }

        // Close code "1" for a key close and "0" for anything else, such as TimeOut; the next
        // queued message follows 3 s later.
        sendMessageCloseLog(msgBean, "Key".equals(type) ? "1" : "0");
        delayedNextProccessMSG(delayedProcessTime);
    }

    /**
     * Second subscription, for incoming messages and receive errors; it uses the context saved in
     * start.
     */
    public void registReceiver() {
        Log.d(TAG, "registReceiver1");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.msg_receiver_process");//消息接收处理广播
        filter.addAction("com.renrofen.msg_receiver_error");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        Log.d(TAG, "registReceiver2");
    }

    /**
     * 打开互动界面广播
     */
    public void sendInteractiveOpenBroadcast(MsgBean msgBean, String type) {
        Intent i = new Intent("com.renrofen.action.openinteractive");
        i.putExtra("messageString", msgBean.messageString);
        i.putExtra("messageId", msgBean.body.msgId);
        i.putExtra("cid", HandleBean.cid);
        i.putExtra("appId", msgBean.body.appId);
        i.putExtra("bizType", String.valueOf(msgBean.body.bizType));
        i.putExtra("showWay", String.valueOf(msgBean.body.notificationBuilderId));

        // openWay is "1" when the message opened on timeout, "2" otherwise.
        i.putExtra("openWay", "TimeOut".equals(type) ? "1" : "2");

        i.putExtra("resourceId", HandleBean.operatorResourceId);
        i.putExtra("from", "msg");
        // setPackage restricts delivery to receivers inside this app's package.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    private void sendMessageArriveLog(MsgBean msgBean) {
        Log.d(TAG, "sendMessageArriveLog===1===");
        Intent i = new Intent("com.renrofen.action.message_arrive");
        i.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        i.putExtra("SEND_USER_ID", msgBean.body.appId);
        // BIZ_TYPE starts as "-1" and is overwritten with body.bizType when body is set.
        i.putExtra("BIZ_TYPE", "-1");
        i.putExtra("MSG_TYPE", String.valueOf(msgBean.header.msgType));

        if (msgBean.body != null) {
            i.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        // END_APP_ID here comes from HandleBean.appid, while the show, open and close logs use
        // body.appId.
        i.putExtra("END_APP_ID", HandleBean.appid);
        i.putExtra("MESSAGE_ID", msgBean.body.msgId);
        i.putExtra("RESOURCE_ID", HandleBean.operatorResourceId);
        Log.d(TAG, "sendMessageArriveLog===2===");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendMessageShowLog(MsgBean msgBean) {
        if (msgBean == null || msgBean.body == null) {
            return;
        }
        Intent i = new Intent("com.renrofen.data.message_pop");
        i.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        i.putExtra("SEND_USER_ID", msgBean.body.appId);
        i.putExtra("BIZ_TYPE", "-1");

        if (msgBean.body != null) {
            i.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        i.putExtra("END_APP_ID", msgBean.body.appId);
        i.putExtra("MESSAGE_ID", msgBean.body.msgId);
        i.putExtra("RESOURCE_ID", HandleBean.operatorResourceId);
        // SHOW_STAUTS is always "0", and SHOW_TYPE reports notificationBuilderId as text.
        i.putExtra("SHOW_STAUTS", "0");
        i.putExtra("SHOW_TYPE", String.valueOf(msgBean.body.notificationBuilderId));
        context.sendBroadcast(i);
    }


    public void sendMessageOpenLog(MsgBean msgBean) {
        Intent i = new Intent("com.renrofen.data.message_open");
        i.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        i.putExtra("SEND_USER_ID", msgBean.body.appId);
        i.putExtra("BIZ_TYPE", "-1");
        if (msgBean.body != null) {
            i.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        i.putExtra("END_APP_ID", msgBean.body.appId);
        i.putExtra("MESSAGE_ID", msgBean.body.msgId);
        i.putExtra("RESOURCE_ID", HandleBean.operatorResourceId);
        Log.d(TAG, "--OPEN_WAY-" + msgBean.body.notificationBuilderId);
        i.putExtra("OPEN_WAY", String.valueOf(msgBean.body.notificationBuilderId));
        i.putExtra("SOURCE", "MSGOPEN");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendMessageCloseLog(MsgBean msgBean, String type) {
        Intent i = new Intent("com.renrofen.data.message_close");
        i.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        i.putExtra("SEND_USER_ID", msgBean.body.appId);
        i.putExtra("BIZ_TYPE", "-1");

        if (msgBean.body != null) {
            i.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        // TYPE carries the close code chosen by this class's callers: "1" or "0" from onCancel,
        // "100" from onFilter.
        i.putExtra("TYPE", type);
        i.putExtra("END_APP_ID", msgBean.body.appId);
        i.putExtra("MESSAGE_ID", msgBean.body.msgId);
        i.putExtra("RESOURCE_ID", HandleBean.operatorResourceId);
        Log.d(TAG, "--OPEN_WAY-" + msgBean.body.notificationBuilderId);
        i.putExtra("OPEN_WAY", String.valueOf(msgBean.body.notificationBuilderId));
        i.putExtra("SOURCE", "MSGOPEN");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

}
