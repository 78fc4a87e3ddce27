/*
 * Subscribes to playback events that a TV publishes over UDP and turns its replies into
 * EventListener callbacks. The constructor binds one DatagramSocket and starts two threads. A
 * sender thread sends a JSON subscription to the TV's publish port every 25 seconds, giving this
 * device's IP and bound port as the callback. A receiver thread parses each incoming packet and
 * dispatches it by eventType. Both threads share the socket, mSubscribeEnable and mIsSubscribe.
 * release() clears the flags and closes the socket, which ends the receiver's blocking receive.
 */
package tv.newtv.screening.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.EventListener;
import tv.newtv.screening.ScreeningEventInfo;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.ScreeningUtils;
import tv.newtv.screening.utils.MacUtils;
import tv.newtv.screening.utils.PortUtils;
import tv.newtv.screening.utils.wifiUtil;

public class TVEventNotifyManager {

    private static final String TAG = "ScreeningTVEventNotify";
    /**
     * 本机用于服务器监听的端口号
     */
    private int mNotifyPort = ScreeningUtils.UDP_NOTIFY_PORT;
    /**
     * 接收TV端消息的缓冲区
     */
    private byte[] bufClient = new byte[1024];
    /**
     * One shared instance reused for every connect event; only its extra is rewritten each time.
     */
    private ScreeningServiceInfo mEventServiceInfo = new ScreeningServiceInfo();
    private DatagramSocket mDSManager;
    private Thread mThreadNotify;
    private EventListener tvEventListener;
    private Context context;
    /**
     * Volatile because the sender thread polls it while release() clears it from another thread.
     */
    private volatile boolean mSubscribeEnable = false;
    /**
     * Set by the receiver once the publisher acknowledges with status 200; it decides the
     * subscribe flag of later requests.
     */
    private boolean mIsSubscribe = false;
    private DatagramPacket mDpServerReceive;
    private DatagramPacket mDpClientSend;
    private ScreeningServiceInfo serviceInfo;
    private boolean subscribe;
    private String publisherUrl;
    private String callbackUrl;
    private String sid;
    private String eventType;
    private int timeOut;
    private String notifyType;
    private String identity;
    private int subscribeStatus;

    /**
     * Listening and subscribing begin immediately, with no separate start call; mSubscribeEnable
     * must be true before startNotifyThread so the sender loop runs.
     */
    public TVEventNotifyManager(Context context, ScreeningServiceInfo serviceInfo, EventListener tvEventListener) {
        this.tvEventListener = tvEventListener;
        this.serviceInfo = serviceInfo;
        this.context = context;
        mSubscribeEnable = true;
        startNotifyThread();
    }

    /**
     * Closing the socket makes a blocked receive throw SocketException, ending the receiver; the
     * sender thread is not interrupted here and stops only after its current 25-second sleep, when
     * it sees the cleared flag.
     */
    public void release() {
        mSubscribeEnable = false;
        mIsSubscribe = false;
        if (mDSManager != null) {
            mDSManager.close();
        }
        if (mThreadNotify != null) {
            mThreadNotify.interrupt();
        }
    }

    /**
     * 订阅TV端事件消息通知
     */
    protected void sendTVEventNotify(String publisherUrl, String callbackUrl,
                                     String sid, String eventType, int timeOut) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identity", "subscriber");
            // True until a 200 acknowledgement arrives, after which the periodic renewals carry
            // false.
            jsonObject.put("subscribe", !mIsSubscribe);
            jsonObject.put("publisherUrl", publisherUrl);
            jsonObject.put("callbackUrl", callbackUrl);
            jsonObject.put("sid", sid);
            jsonObject.put("notifyType", "tvEvent");
            jsonObject.put("timeOut", timeOut);

            sendNotifyInfo(publisherUrl.split(":")[0], jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the socket was never bound, otherwise 0, even if the send throws
     * IOException, which is only printed. Synchronized so concurrent callers do not share
     * mDpClientSend.
     */
    public synchronized int sendNotifyInfo(String ip, String data) {

        byte[] bufData = createSendData(data);
        if (null == mDSManager) {
            Log.e(TAG, "服务未启动");
            return -1;
        }
        try {
            InetAddress ipAddResponse = InetAddress.getByName(ip);
            Log.d(TAG, "subscribe TV event, TV ip: " + ipAddResponse.toString());
            mDpClientSend = new DatagramPacket(bufData, bufData.length, ipAddResponse, ScreeningUtils.UDP_PUBLISH_PORT);
            mDSManager.send(mDpClientSend);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private byte[] createSendData(String data) {
        byte[] buf = new byte[0];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // writeUTF writes a two-byte length prefix plus modified UTF-8, so a string over 65535
            // encoded bytes throws and the empty array is returned.
            dos.writeUTF(data);
            dos.close();
            buf = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    private String createReceiveData(DatagramPacket dp) {
        String receiveData = null;
        // Reads only the received slice of the shared buffer, using the packet's offset and
        // length.
        ByteArrayInputStream bais = new ByteArrayInputStream(dp.getData(), dp.getOffset(), dp.getLength());
        DataInputStream dis = new DataInputStream(bais);
        try {
            // A truncated or non-length-prefixed packet throws here and null is returned, which
            // the receiver logs and skips.
            receiveData = dis.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receiveData;
    }

    /**
     * 开启服务器监听
     */
    private void startNotifyThread() {
        try {
            // Picks a port via PortUtils within the default and ten above it, before binding.
            mNotifyPort = PortUtils.getDefaultPort(mNotifyPort, mNotifyPort + 10);
            mDSManager = new DatagramSocket(mNotifyPort);
            mDSManager.setReuseAddress(true);//SO_REUSEADDR
            mDpServerReceive = new DatagramPacket(bufClient, bufClient.length);
        } catch (SocketException e) {
            e.printStackTrace();
            // If binding fails, neither thread starts and sendNotifyInfo keeps returning -1.
            return;
        }

        Log.d(TAG, "startNotifyThread");
        mThreadNotify = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Log.d(TAG, "hi 我开始监听Publisher消息了");
                        //每次接收前恢复缓冲区长度，避免被上一个较短的包截断
                        mDpServerReceive.setLength(bufClient.length);
                        // Blocks until a packet arrives; closing the socket in release() throws
                        // SocketException here, which exits the loop.
                        mDSManager.receive(mDpServerReceive);//接收发送来数据的包
                        String receiveData = createReceiveData(mDpServerReceive);
                        if (TextUtils.isEmpty(receiveData)) {
                            Log.e(TAG, "receiveData is null");
                            continue;
                        }
                        Log.d(TAG, "receiveData is "+receiveData);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(receiveData);
                            if (jsonObject == null) {
                                Log.e(TAG, "jsonObject is null");
                                continue;
                            }
                            String identity = jsonObject.getString("identity");
                            if (TextUtils.isEmpty(identity)) {
                                Log.e(TAG, "identity is null");
                                continue;
                            }
                            // Messages tagged subscriber, including our own, are ignored; only
                            // publisher messages are handled.
                            if (TextUtils.equals("subscriber", identity)) {//是自己
                                continue;
                            }
                            if (!TextUtils.equals("publisher", identity)) {
                                Log.w(TAG, "不支持的身份类型");
                                continue;
                            }
                            // A 200 status marks the subscription as active and is not dispatched
                            // further; any other status falls through to eventType parsing.
                            if (jsonObject.has("subscribeStatus")) {
                                int subscribeStatusCode = jsonObject.getInt("subscribeStatus");
                                if (subscribeStatusCode == 200) {
                                    Log.d(TAG, "订阅成功");
                                    mIsSubscribe = true;
                                    continue;
                                }
                            }
                            // A missing eventType makes getString throw JSONException, caught
                            // below, so the packet is dropped.
                            String eventType = jsonObject.getString("eventType");
                            if (TextUtils.isEmpty(eventType)) {
                                Log.e(TAG, "eventType 为空或者不符合要求:" + eventType);
                                continue;
                            }
                            // Arguments follow dashes, e.g. "position-1200-3600" splits into
                            // ["position", "1200", "3600"].
                            String[] split = eventType.split("-");
                            switch (split[0]) {
                                case "connect"://connect ScreeningServiceInfo: 连接成功

                                    if (jsonObject.has("extra")) {
                                        // extra is replaced on each connect, or cleared when
                                        // absent, so listeners see only the latest value.
                                        mEventServiceInfo.setExtra(jsonObject.getJSONObject("extra"));
                                    } else {
                                        mEventServiceInfo.setExtra(null);
                                    }
                                    tvEventListener.onConnect(mEventServiceInfo);
                                    break;
                                case "disconnect"://disconnect null : 连接断开
                                    // Passes the ServiceInfo given to the constructor, not
                                    // mEventServiceInfo.
                                    tvEventListener.onDisConnect(serviceInfo);
                                    break;
                                case "play"://play null: 播放
                                    tvEventListener.onStart();
                                    break;
                                case "volume"://volume float: 音量调整
                                    // E.g. "volume-0.5" gives 0.5f; a missing or non-numeric value
                                    // throws and is caught by the generic catch below.
                                    float volume = Float.parseFloat(split[1]);
                                    tvEventListener.onVolumeChanged(volume);
                                    break;
                                case "pause"://pause null： 暂停播放
                                    tvEventListener.onPause();
                                    break;
                                case "stop"://stop null： 停止投屏
                                    tvEventListener.onStop();
                                    break;
                                case "seek"://seek:int 新的播放位置：快进完成
                                    if (split.length < 2) {
                                        Log.e(TAG, "未找到seek的信息");
                                        // continue here applies to the while loop, so no callback
                                        // is made.
                                        continue;
                                    }
                                    int seekTime = Integer.parseInt(split[1]);
                                    tvEventListener.onSeekComplete(seekTime);
                                    break;
                                case "position"://position ：播放进度
                                    if (split.length < 3) {
                                        Log.e(TAG, "未找到position的信息");
                                        continue;
                                    }
                                    // E.g. "position-1200-3600" reports currentTime 1200 and
                                    // duration 3600.
                                    long currentTime = Long.parseLong(split[1]);
                                    long duration = Long.parseLong(split[2]);
                                    tvEventListener.onPositionUpdate(currentTime, duration);
                                    break;
                                case "info"://info ScreeningEventInfo: 播放器信息
                                    ScreeningEventInfo eventInfo = new ScreeningEventInfo();
                                    if (jsonObject.has("eventInfo")) {
                                        // Without an eventInfo object, an empty ScreeningEventInfo
                                        // is passed.
                                        eventInfo = getScreeningEventInfo(jsonObject.getJSONObject("eventInfo"));
                                    }
                                    // The what code is always 0 for info events.
                                    tvEventListener.onInfo(0, eventInfo);
                                    Log.w(TAG,"暂未实现的类型");
                                    break;
                                case "error"://error ScreeningEventInfo: 播放器出现了错误
                                    ScreeningEventInfo screeningEventInfo = new ScreeningEventInfo();
                                    if (jsonObject.has("eventInfo")) {
                                        screeningEventInfo = getScreeningEventInfo(jsonObject.getJSONObject("eventInfo"));
                                    }
                                    // If eventInfo is absent, the error code and message keep
                                    // ScreeningEventInfo's defaults.
                                    Log.e(TAG, "errorCode-Message:" + screeningEventInfo.errorCode + "-" + screeningEventInfo.getErrorMessage());
                                    tvEventListener.onError(screeningEventInfo.errorCode, screeningEventInfo);
                                    break;
                                case "end"://视频播放结束
                                    tvEventListener.onCompletion();
                                    break;
                                default:
                                    Log.w(TAG,"暂未实现的类型");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        mThreadNotify.start();
        // The sender starts only after the socket is bound and the receiver is running, so an
        // acknowledgement to the first request can be received.
        sendNotifyThread();
    }

    private void sendNotifyThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked once per round, so release() takes effect after the current
                // sleep.
                while (mSubscribeEnable) {
                    // The sid is seconds since epoch, a dash and the device MAC, so each round
                    // sends a fresh sid.
                    sendTVEventNotify(serviceInfo.getIp(),
                            wifiUtil.getLocalIp() + ":" + mNotifyPort,
                            System.currentTimeMillis() / 1000 + "-" + MacUtils.getMac(context),
                            "tvEvent", ScreeningUtils.GENA_LIKE_EVENT_TIMEOUT);
                    try {
                        // Renews every 25 seconds; an interrupt is only printed and the loop
                        // continues.
                        Thread.sleep(25000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Each key is optional. A type mismatch stops reading the remaining keys, but fields already
     * set are kept and the object is still returned.
     */
    private ScreeningEventInfo getScreeningEventInfo(JSONObject object) {
        ScreeningEventInfo eventInfo = new ScreeningEventInfo();
        try {
            if (object.has("errorCode")) eventInfo.setErrorCode(object.getInt("errorCode"));
            if (object.has("playType")) eventInfo.setPlayType(object.getInt("playType"));
            if (object.has("message")) eventInfo.setErrorMessage(object.getString("message"));
            if (object.has("uuid")) eventInfo.setUuid(object.getString("uuid"));
            if (object.has("bitrate")) eventInfo.setBitrate(object.getString("bitrate"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "getScreeningEventInfo error");
        }

        return eventInfo;
    }

}
