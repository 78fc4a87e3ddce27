/*
 * Runs a UDP publish/subscribe channel for TV playback events. A background thread reads
 * subscription requests from the publish port, each a writeUTF-encoded JSON string. It records
 * each sender's callback host, port and expiry time in a map. TVPlayListener turns player
 * callbacks into event names and passes them to publishTVEvent. That method builds a JSON
 * notification and queues the send on a single-thread executor. The sender walks the subscriber
 * map under a lock on the class object, drops expired entries and sends the payload over the same
 * socket, limited to the current controller when one is set.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.EventListener;
import tv.newtv.screening.ScreeningEventInfo;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.ScreeningUtils;
import tv.newtv.screening.bean.SubscriberInfo;

public class TVEventPublishManager {
    private static final String TAG = "ScreeningTVEventPublish";

    /**
     * Only ever holds the constant; startPublishThread binds to the constant directly, so getPort
     * reports the bound port.
     */
    private int mPort = ScreeningUtils.UDP_PUBLISH_PORT;
    // 接收端
    private DatagramPacket mDpSubscribeReceive;
    /**
     * Backs mDpSubscribeReceive; a datagram longer than this buffer is truncated by the socket,
     * and its readUTF then fails.
     */
    private byte bufServer[] = new byte[ScreeningUtils.UDP_SERVER_BUF_LENGTH];
    /**
     * One socket both receives subscriptions and sends notifications; it stays null if binding
     * failed, which the sender checks before sending.
     */
    private DatagramSocket mDSManager;
    private Thread mThreadNotify;
    private List<SubscriberInfo> subscribers = new LinkedList<>();
    /**
     * Keyed by the full callbackUrl, so a repeated subscription from the same host and port
     * replaces the old entry and refreshes its expiry. Guarded by the lock on
     * TVEventPublishManager.class, which is shared by every instance.
     */
    private Map<String, SubscriberInfo> subscribeMap = new HashMap<>();
    private DatagramPacket mDpClientSend;
    private ScreeningServiceInfo mServiceInfo;
    private Context context;
    /**
     * Previous controller, kept only so it can be sent a stop when control moves elsewhere.
     */
    private String mLastControllerIp = null;
    private String mCurrentControllerIp = null;
    /**
     * Empty object sent as "extra" when there is no service info or it has no extra.
     */
    private JSONObject mDefaultObj = new JSONObject();
    /**
     * eventInfo payload for events that carry no ScreeningEventInfo; filled in the constructor.
     */
    private JSONObject mDefaultEventObj = new JSONObject();

    private boolean mSubscribeEnable = false;
    /**
     * A single worker sends events one at a time, in the order publishTVEvent queued them.
     */
    ExecutorService mSinglePublishThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Binds the socket and starts the listener at once; if binding fails, the instance still
     * exists but never receives subscriptions and every publish stops at the null-socket check.
     */
    public TVEventPublishManager(Context context) {
        this.context = context;
        mSubscribeEnable = true;
        startPublishThread();
        try {
            mDefaultEventObj.put("errorCode", 0);
            mDefaultEventObj.put("playType", 0);
            mDefaultEventObj.put("message", "no message");
            mDefaultEventObj.put("uuid", "");
            mDefaultEventObj.put("bitrate", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建事件订阅
     */
    private void startPublishThread() {
        try {
            mDSManager = new DatagramSocket(ScreeningUtils.UDP_PUBLISH_PORT);
            mDpSubscribeReceive = new DatagramPacket(bufServer, bufServer.length);
            mDSManager.setReuseAddress(true);
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "事件发布创建失败");
            return;
        }

        Log.d(TAG, "startPublishThread");
        mThreadNotify = new Thread(new Runnable() {
            public void run() {
                // Loops until an exception escapes the inner handlers, such as a receive failure
                // on the socket; the thread then ends for good.
                while (true) {
                    try {
                        Log.d(TAG, "hi 我开始监听Subscribe消息了");

                        // receive shrinks the packet length to the last datagram's size, so the
                        // length is reset first; otherwise a longer later message would be cut.
                        mDpSubscribeReceive.setLength(bufServer.length);
                        mDSManager.receive(mDpSubscribeReceive);
                        // Expects DataOutputStream.writeUTF framing, a two-byte length followed by
                        // modified UTF-8; other data yields null and is skipped.
                        String receiveData = createReceiveData(mDpSubscribeReceive);
                        if (TextUtils.isEmpty(receiveData)) {
                            continue;
                        }

                        Log.d(TAG, "receiveData is " + receiveData);
                        try {
                            JSONObject jsonObject = new JSONObject(receiveData);
                            if (null == jsonObject)
                                continue;

                            // getString throws JSONException when the key is missing; the catch
                            // below then ignores the message.
                            String identity = jsonObject.getString("identity");

                            if (TextUtils.isEmpty(identity))
                                continue;

                            if (!TextUtils.equals("subscriber", identity)) {
                                Log.w(TAG, "不支持的身份类型");
                                continue;
                            }

                            String callbackUrl = jsonObject.getString("callbackUrl");
                            // timeOut is in seconds and is required; without it the request is
                            // dropped by the JSONException catch.
                            int timeOut = jsonObject.getInt("timeOut");

                            if (TextUtils.isEmpty(callbackUrl))
                                continue;

                            String[] url = callbackUrl.split(":");
                            if (url.length < 2) {
                                Log.e(TAG, "callbackUrl 格式错误:" + callbackUrl);
                                continue;
                            }
                            Log.d(TAG, "ip:" + url[0]);
                            Log.d(TAG, "ip:" + url[1]);
                            SubscriberInfo subscriberInfo = new SubscriberInfo();
                            subscriberInfo.setIp(url[0]);
                            subscriberInfo.setPort(Integer.parseInt(url[1]));
                            // Expiry is absolute epoch seconds: at now = 1000 with timeOut = 60 it
                            // is 1060, and the sender keeps the entry while now < 1060.
                            subscriberInfo.setValidityData(System.currentTimeMillis() / 1000 + timeOut);
                            // Same lock as the sender, so the map never changes while the executor
                            // iterates it.
                            synchronized (TVEventPublishManager.class) {
                                subscribeMap.put(callbackUrl, subscriberInfo);
                            }
                            Log.d(TAG, "添加了来自" + callbackUrl + "订阅");
                            // Read after the entry is stored, so a request without "subscribe" is
                            // still registered. When it is true, a reply with subscribeStatus 200
                            // goes only to this host.
                            boolean isSubscribe = jsonObject.getBoolean("subscribe");
                            if (isSubscribe) {
                                // Targeting is by IP alone, so every live subscription from that
                                // host receives the reply, whatever its port.
                                publishTVEvent("subscribe", null, url[0]);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDpSubscribeReceive.setLength(bufServer.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

            }
        });
        mThreadNotify.start();
    }

    /**
     * writeUTF adds a two-byte length prefix; a string encoding to more than 65535 bytes throws
     * UTFDataFormatException, and the caller then gets an empty array.
     */
    private byte[] createSendData(String json) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(json);
            dos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Inverse of createSendData; it reads only the packet's valid region and returns null when
     * that region is not writeUTF data.
     */
    private String createReceiveData(DatagramPacket dp) {
        DataInputStream dis;
        dis = new DataInputStream(new ByteArrayInputStream(dp.getData(), dp.getOffset(), dp.getLength()));
        String msg = null;
        try {
            msg = dis.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public EventListener getTvEventListener() {
        return tvEventListener;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Maps each player callback to an event name and embeds numeric values in the name, e.g.
     * onSeekComplete(30000) publishes "seek-30000".
     */
    public class TVPlayListener implements EventListener {

        @Override
        public void onConnect(ScreeningServiceInfo info) {
            // Stored so that its extra accompanies every later event from any callback.
            mServiceInfo = info;
            publishTVEvent("connect", null);
        }

        @Override
        public void onDisConnect(ScreeningServiceInfo info) {
            publishTVEvent("disconnect", null);
        }

        @Override
        public void onStart() {
            publishTVEvent("play", null);
        }

        @Override
        public void onPause() {
            publishTVEvent("pause", null);
        }

        @Override
        public void onCompletion() {
            publishTVEvent("end", null);
        }

        @Override
        public void onStop() {
            publishTVEvent("stop", null);
        }

        @Override
        public void onSeekComplete(int position) {
            publishTVEvent("seek-" + position, null);
        }

        @Override
        public void onInfo(int what, ScreeningEventInfo info) {
            publishTVEvent("info", info);
        }

        @Override
        public void onError(int code, ScreeningEventInfo info) {
            Log.e(TAG, "code-" + code);
            if (info == null) {
                Log.e(TAG, "ScreeningEventInfo is null");
            } else {
                Log.e(TAG, "onError code-info :" + info.getErrorCode() + "-" + info.getErrorMessage());
                // Makes the published errorCode match the callback's code. When info is null, the
                // code is only logged and the default errorCode 0 goes out.
                if (code != info.getErrorCode()) {
                    info.setErrorCode(code);
                }
            }

            publishTVEvent("error", info);
        }

        @Override
        public void onVolumeChanged(float volume) {
            // Uses Java float formatting, e.g. 0.5f becomes "volume-0.5".
            publishTVEvent("volume-" + volume, null);
        }

        /**
         * @param position  当前播放进度
         * @param duration  当前播放总时长
         */
        @Override
        public void onPositionUpdate(long position, long duration) {
            // For example, position 12000 and duration 3600000 publish "position-12000-3600000".
            publishTVEvent("position-" + position + "-" + duration, null);
        }

        @Override
        public void onDiscover(ScreeningServiceInfo info) {

        }
    }

    /**
     * Single listener instance handed out by getTvEventListener; field initializers run before the
     * constructor body, so it exists before any subscription can arrive.
     */
    private EventListener tvEventListener = new TVPlayListener();


    /**
     * @param listenerEvent       监听的事件名称
     * @param notificationNeededIp 指定推送ip（如果是空，则推送给所有设备；如果不是空，则只推送给指定的设备）
     */
    private void publishTVEvent(String listenerEvent, ScreeningEventInfo info, String notificationNeededIp) {
        Log.d(TAG, "发布事件:" + listenerEvent);
        Log.i(TAG, "是否指定ip：" + (!TextUtils.isEmpty(notificationNeededIp)) + ":" + notificationNeededIp);
        // Built on the caller's thread, so extra and eventInfo reflect state at publish time. If a
        // put fails, the partly filled object is still queued and sent.
        final JSONObject keyValueMap = new JSONObject();
        try {
            keyValueMap.put("identity", "publisher");
            keyValueMap.put("subscribe", false);
            if (TextUtils.equals(listenerEvent, "subscribe")) {
                keyValueMap.put("subscribeStatus", 200);
            }
            keyValueMap.put("notifyType", "tvEvent");
            keyValueMap.put("eventType", listenerEvent);
            keyValueMap.put("extra", (mServiceInfo == null || mServiceInfo.getExtra() == null) ? mDefaultObj : mServiceInfo.getExtra());
            keyValueMap.put("eventInfo", getEventInfoStr(info));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSinglePublishThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TVEventPublishManager.class) {
                    // With no subscribers at all, the payload is not even encoded.
                    if (subscribeMap.size() <= 0) {
                        Log.d(TAG, "没有订阅者,不必再进行下一步了");
                        return;
                    }
                    // Encoded once per event and reused for every subscriber in the loop.
                    final byte[] bufClientSend = createSendData(keyValueMap.toString());
                    if (null == mDSManager) {
                        Log.e(TAG, "服务未启动");
                        return;
                    }
                    Iterator<Map.Entry<String, SubscriberInfo>> it = subscribeMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, SubscriberInfo> stringSubscriberInfoEntry = it.next();
                        // Live entries are sent to; expired ones fall to the else branch and are
                        // removed.
                        if ((System.currentTimeMillis() / 1000) < stringSubscriberInfoEntry.getValue().getValidityData()) {
                            // Precedence is an explicit IP first, then the current controller, and
                            // otherwise every live subscriber.
                            if (!TextUtils.isEmpty(notificationNeededIp)) {
                                if (!TextUtils.equals(stringSubscriberInfoEntry.getValue().getIp(), notificationNeededIp)) {
                                    Log.w(TAG, "this subscriber(" + stringSubscriberInfoEntry.getValue().getIp() + ") is not notificationNeededIp, no need to notice"
                                            + "notificationNeededIp=" + notificationNeededIp);
                                    continue;
                                }
                            } else if (!TextUtils.isEmpty(mCurrentControllerIp)) {
                                if (!TextUtils.equals(stringSubscriberInfoEntry.getValue().getIp(), mCurrentControllerIp)) {
                                    Log.w(TAG, "this subscriber(" + stringSubscriberInfoEntry.getValue().getIp() + ") is not controller, no need to notice" + "(currentControllerIp=" + mCurrentControllerIp + ")");
                                    continue;
                                }
                            }

                            try {
                                // getByName may resolve a hostname; a failure is caught below and
                                // skips only this subscriber.
                                InetAddress broadcastAddress = InetAddress.getByName(stringSubscriberInfoEntry.getValue().getIp());
                                Log.d(TAG, "broadcast host is " + broadcastAddress.toString());
                                mDpClientSend = new DatagramPacket(bufClientSend, bufClientSend.length, broadcastAddress, stringSubscriberInfoEntry.getValue().getPort());
                                mDSManager.send(mDpClientSend);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i(TAG, "try remove invalid time subscriber " + stringSubscriberInfoEntry.getKey() + " invalid data:" + new Date(stringSubscriberInfoEntry.getValue().getValidityData() * 1000));
                            try {
                                // Removing through the iterator avoids
                                // ConcurrentModificationException while the map is being walked.
                                it.remove();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // Only logs; the disconnect leaves the subscriber map unchanged.
                        String eventName = keyValueMap.getString("eventType");
                        if (TextUtils.equals(eventName, "disconnect")) {
                            Log.d(TAG, "disconnect");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * An empty IP means a broadcast, still narrowed to the controller when mCurrentControllerIp is
     * set.
     */
    protected void publishTVEvent(String listenerEvent, ScreeningEventInfo info) {
        publishTVEvent(listenerEvent, info, "");
    }


    /**
     * Returns the shared default object for null info, otherwise a fresh object; a field whose put
     * fails is left out.
     */
    private JSONObject getEventInfoStr(ScreeningEventInfo info) {
        if (info == null) {
            Log.w(TAG, "ScreeningEventInfo is null");
            return mDefaultEventObj;
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("errorCode", info.getErrorCode());
                obj.put("playType", info.getPlayType());
                obj.put("message", info.getErrorMessage());
                obj.put("uuid", info.getUuid());
                obj.put("bitrate", info.getBitrate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "event info:" + obj.toString());
            return obj;
        }
    }

    public String getCurrentControllerIp() {
        return mCurrentControllerIp;
    }

    /**
     * When control moves from a non-empty IP to a different value, including null, the old
     * controller is sent a targeted "stop". The first assignment from null sends nothing, and
     * setting the same IP again only updates mLastControllerIp.
     */
    public void setCurrentControllerIp(String currentControllerIp) {
        mLastControllerIp = mCurrentControllerIp;
        mCurrentControllerIp = currentControllerIp;
        Log.i(TAG, "setCurrentControllerIp " + mCurrentControllerIp);
        Log.i(TAG, "LastControllerIp " + mLastControllerIp);
        if (!TextUtils.isEmpty(mLastControllerIp)) {
            if (!TextUtils.equals(mLastControllerIp, mCurrentControllerIp)) {
                publishTVEvent("stop", null, mLastControllerIp);
            }
        }
    }

}
