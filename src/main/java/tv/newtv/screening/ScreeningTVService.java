/*
 * Receives remote-control commands as JSON text through an HTTP server and turns them into calls
 * on the ControllerListener that the host app supplies. getInstance hands out one shared instance,
 * but only to allowed package names. register must run first: it stores the listener, creates the
 * event publish manager, starts the HTTP server on a background thread and registers a UDP P2P
 * announcer under the device name. Each message's "action" field is split on "-" so that seek and
 * volume values travel in the same string. The host-aware handler also records the controller's
 * address with the publish manager on play and connect, and unRegister stops the server and P2P so
 * that register can run again.
 */
package tv.newtv.screening;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.common.Crypto;
import tv.newtv.screening.http.HttpServer;
import tv.newtv.screening.http.P2PHttpListener;
import tv.newtv.screening.model.TVEventPublishManager;
import tv.newtv.screening.p2p.AbstractP2P;
import tv.newtv.screening.p2p.P2PListener;
import tv.newtv.screening.p2p.UDPP2PFactory;

import static tv.newtv.screening.ScreeningUtils.*;

/**
 * 电视Service类，封装了SSDP、GENA、Http、
 * 该类是外部与之通信的通道
 */

@NBSInstrumented
public class ScreeningTVService {
    private static final String TAG = "ScreeningTVService";

    private HttpServer mHttpServer;

    private TVEventPublishManager mTVEventPublishManager;

    private ControllerListener mControllerListener;

    private static ScreeningTVService mInstance;

    private AbstractP2P mP2P;

    public static int PLAY_TYPE_VOD = 0;
    public static int PLAY_TYPE_LIVE = 1;

    private JSONObject mExtra = null;

    private int programType = 0;

    /**
     * Returns null for any package name not listed in ScreeningUtils.PACKAGENAME. Otherwise it
     * lazily creates the single instance with double-checked locking, so every allowed caller gets
     * the same object.
     */
    public static ScreeningTVService getInstance(String appPackageName) {
        // 判断包名是否符合获取条件
        List<String> allowPackages
                = Arrays.asList(ScreeningUtils.PACKAGENAME);
        if(!allowPackages.contains(appPackageName)) {
            return null;
        }
        if (mInstance == null) {
            synchronized (ScreeningTVService.class) {
                if (mInstance == null) {
                    mInstance = new ScreeningTVService();
                }
            }
        }

        return mInstance;
    }

    /**
     * @brief 注册服务
     * @param context 上下文
     * @param controllerListener 控制回调
     * @param deviceName 设备名称
     * @param port 端口号
     * @param path HTTP服务路径
     */
    public void register(Context context, ControllerListener controllerListener, String deviceName, int port, String path) {
        Log.i(TAG, "screening sdk version:v1.1.13.3");
        // isRegister is set only after every step below succeeds, so a failed attempt leaves it
        // false and a later call tries again; a call made while already registered is ignored.
        if(isRegister) {
            Log.e(TAG, "服务已注册");
            return;
        }
        try{
            this.mControllerListener = controllerListener;
            // The publish manager is created once and kept across unRegister and register cycles,
            // so the controller address it holds survives re-registration.
            if (mTVEventPublishManager == null) {
                mTVEventPublishManager = new TVEventPublishManager(context);
            }
            mHttpServer = new HttpServer.Builder().setListener(mP2PHttpListener).setPath(path).setPort(port).build();

            // sdkStart runs on its own thread so register returns without waiting on the server.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "启动http服务");
                    mHttpServer.sdkStart();
                }
            }).start();

            // The P2P announcement takes its port from the static HttpServer.getPort() call, not
            // from the port argument passed to register.
            registerP2P(context, mP2PListener, deviceName, HttpServer.getPort());

            isRegister = true;
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only between a successful register and the next unRegister.
     */
    private boolean isRegister = false;
    /**
     * Handed to the HttpServer built in register; both onReceiveCommand overloads parse the
     * message and call mControllerListener.
     */
    P2PHttpListener mP2PHttpListener = new P2PHttpListener() {
        @Override
        public void onReceiveCommand(String msg) {
            try {
                JSONObject jsonObjectLocal = new JSONObject(msg);
                String action = jsonObjectLocal.getString(PLAYER_TYPE_ACTION);
                // actions[0] is the command constant and any later parts are parameters. None of
                // the action constants contains "-", so the split never cuts a command name.
                String[] actions = action.split("-"); //支持带 "-"的seek 命令
                String commandType = jsonObjectLocal.getString(PLAYER_TYPE_TYPE);
                // getString throws JSONException when "type" or "action" is missing, which the
                // catch below prints. An unknown type or action calls nothing.
                switch (commandType) {
                    case REMOTE_TYPE_VODURL:
                        String comm = actions[0];
                        switch(comm) {
                            case PLAY:
                                // Both uuid and startingTime are required here; if either is
                                // missing the call throws and playback does not start.
                                mControllerListener.startVod(jsonObjectLocal.getString(PLAYER_TYPE_UUID), jsonObjectLocal.getInt(PLAYER_TYPE_STARTTIME));
                                break;
                            case PAUSE:
                                mControllerListener.pause();
                                break;
                            case RESUME:
                                mControllerListener.resume();
                                break;
                            case SEEK:
                                // With two parts the value is an absolute position, so
                                // "...seek-120" gives seekTo(120). With three parts it is a
                                // relative jump whose third part 0 means backward, so
                                // "...seek-30-0" gives seek(-30) and "...seek-30-1" gives
                                // seek(30).
                                if (actions.length == 2) {
                                    mControllerListener.seekTo(Integer.parseInt(actions[1]));
                                } else if (actions.length == 3) {
                                    int sec = Integer.parseInt(actions[1]);
                                    int type = Integer.parseInt(actions[2]);
                                    if(type == 0) {
                                        sec = 0 - sec;
                                    }
                                    Log.d(TAG, "快进" + sec +"s");
                                    mControllerListener.seek(sec);
                                } else {
                                    Log.e(TAG, "错误的seek格式");
                                }
                                break;
                            case STOP:
                                mControllerListener.stop();
                                break;
                            case ADD_VOLUME:
                                mControllerListener.addVolume();
                                break;
                            case SUB_VOLUME:
                                mControllerListener.subVolume();
                                break;
                            case CONNECT:
                                // This overload does not know the sender, so connect and
                                // disconnect receive "unknown" and 0.
                                mControllerListener.connect("unknown", 0);
                                break;
                            case DISCONNECT:
                                mControllerListener.disConnect("unknown", 0);
                                break;
                        }
                        break;
                    // Live commands mirror the vodUrl branch, except that play passes only the
                    // uuid to startLive.
                    case REMOTE_TYPE_LIVEPARAM:
                        String cmd = actions[0];
                        switch(cmd) {
                            case PLAY:
                                mControllerListener.startLive(jsonObjectLocal.getString(PLAYER_TYPE_UUID));
                                break;
                            case PAUSE:
                                mControllerListener.pause();
                                break;
                            case RESUME:
                                mControllerListener.resume();
                                break;
                            case SEEK:
                                if (actions.length == 2) {
                                    mControllerListener.seekTo(Integer.parseInt(actions[1]));
                                } else if (actions.length == 3) {
                                    int sec = Integer.parseInt(actions[1]);
                                    if(Integer.parseInt(actions[2]) == 0) {
                                        sec = 0 - sec;
                                    }
                                    mControllerListener.seek(sec);
                                } else {
                                    Log.e(TAG, "错误的seek格式");
                                }
                                break;
                            case STOP:
                                mControllerListener.stop();
                                break;
                            case ADD_VOLUME:
                                mControllerListener.addVolume();
                                break;
                            case SUB_VOLUME:
                                mControllerListener.subVolume();
                                break;
                            case CONNECT:
                                mControllerListener.connect("unknown", 0);
                                break;
                            case DISCONNECT:
                                mControllerListener.disConnect("unknown", 0);
                                break;
                        }
                        break;
                    // A connectRequest connects whatever its action is.
                    case REMOTE_TYPE_CONNECT:
                        mControllerListener.connect("unknown", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceiveCommand(String msg, String host) {
            try {
                final JSONObject jsonObjectLocal = new JSONObject(msg);
                final String action = jsonObjectLocal.getString(PLAYER_TYPE_ACTION);

                String[] actions = action.split("-"); //支持带 "-"的seek 命令

                // Every handled case returns, so only an action that matches no case reaches the
                // log line after the switch.
                switch (actions[0]) {
                    case PLAY:
                        String tvUUID = jsonObjectLocal.getString("uuid");

                        // safetyType is optional. A value of 1 AES-decrypts the uuid through
                        // Crypto before play, while an absent field or any other value leaves the
                        // uuid as received.
                        if(jsonObjectLocal.has(PLAYER_TYPE_SAFETY_TYPE)) {
                            int safetyType = jsonObjectLocal.getInt(PLAYER_TYPE_SAFETY_TYPE);
                            if (safetyType == 0) {
                                //不需要解密
                                Log.d(TAG, "无需解密：" + tvUUID);
                            } else if (safetyType == 1) {
                                //TV端解密
                                Log.d(TAG, "需进行AES解密：" + tvUUID);
                                tvUUID = Crypto.getInstance().decrypt(Crypto.AES_CRYPTO, tvUUID);
                            } else if (safetyType == 2) {
                                Log.d(TAG, "需进行RSA解密：" + tvUUID);
                            }
                        }

                        // The play type is LIVE when "type" equals liveParam and VOD otherwise.
                        // The bitrate defaults to "auto", and extra becomes the string form of the
                        // "extra" object or "" when absent. getJSONObject throws if "extra" is not
                        // an object, and then play is skipped.
                        mControllerListener.play(TextUtils.equals(jsonObjectLocal.getString(PLAYER_TYPE_TYPE), REMOTE_TYPE_LIVEPARAM) ? PLAY_TYPE_LIVE : PLAY_TYPE_VOD,
                                tvUUID, jsonObjectLocal.getInt(PLAYER_TYPE_STARTTIME), jsonObjectLocal.has(PLAYER_TYPE_BITRATE) ? jsonObjectLocal.getString(PLAYER_TYPE_BITRATE) : "auto",
                                jsonObjectLocal.has(PLAYER_TYPE_EXTRA) ? ((jsonObjectLocal.getJSONObject(PLAYER_TYPE_EXTRA) != null) ? (jsonObjectLocal.getJSONObject(PLAYER_TYPE_EXTRA) instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObjectLocal.getJSONObject(PLAYER_TYPE_EXTRA)) : jsonObjectLocal.getJSONObject(PLAYER_TYPE_EXTRA).toString()) : "") : ""
                        );
                        // The host is recorded only after play returns without throwing.
                        mTVEventPublishManager.setCurrentControllerIp(host);
                        return;
                    case PAUSE:
                        mControllerListener.pause();
                        return;
                    case RESUME:
                        mControllerListener.resume();
                        return;
                    case SEEK:
                        if (actions.length == 2) {
                            mControllerListener.seekTo(Integer.parseInt(actions[1]));
                        } else if (actions.length == 3) {
                            int sec = Integer.parseInt(actions[1]);
                            if(Integer.parseInt(actions[2]) == 0) {
                                sec = 0 - sec;
                            }
                            Log.d(TAG, "快进" + sec +"s");
                            mControllerListener.seek(sec);
                        } else {
                            Log.e(TAG, "错误的seek格式");
                        }
                        return;
                    case STOP:
                        mControllerListener.stop();
                        return;
                    case ADD_VOLUME:
                        mControllerListener.addVolume();
                        return;
                    case SUB_VOLUME:
                        mControllerListener.subVolume();
                        return;
                    case CONNECT:
                        // Connecting stores the sender as the current controller in the publish
                        // manager; disconnecting leaves the stored address unchanged.
                        mControllerListener.connect(host, 0);
                        mTVEventPublishManager.setCurrentControllerIp(host);
                        return;
                    case DISCONNECT:
                        mControllerListener.disConnect(host, 0);
                        return;
                    case SET_BITRATE:
                        mControllerListener.setBitrate(jsonObjectLocal.getString(PLAYER_TYPE_BITRATE));
                        return;
                    case SET_VOLUME:
                        // The value must be the second of exactly two parts: "...setVolume-0.5"
                        // gives onVolumeChanged(0.5f), and any other part count is logged.
                        String[] vol = action.split("-");
                        if(vol.length == 2) {
                            mControllerListener.onVolumeChanged(Float.parseFloat(vol[1]));
                        } else {
                            Log.e(TAG, "音量设置格式错误:" + action);
                        }
                        return;
                }
                Log.e(TAG, "Not support command:" + actions[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Video, image, music and document payloads are accepted and ignored.
        @Override
        public void onReceiveVideo(String msg) {

        }

        @Override
        public void onReceiveImg(String msg) {

        }

        @Override
        public void onReceiveMusic(String msg) {

        }

        @Override
        public void onReceiveDocument(String msg) {

        }
    };

    /**
     * Passed to registerP2P; discovery and receive events are only logged.
     */
    P2PListener mP2PListener = new P2PListener() {
        @Override
        public void onDiscover(String name, String ip, int port, Map headers) {
            Log.d(TAG, "onDiscover");
        }

        @Override
        public void onReceive() {
            Log.d(TAG, "onReceive");
        }
    };


    /**
     * 获取事件发布器
     */
    public EventListener getPublisher(){
        // Returns null until register has created the publish manager.
        if(null != mTVEventPublishManager) {
            return mTVEventPublishManager.getTvEventListener();
        } else {
            return null;
        }
    }

    /**
     * 注册P2P管理器
     * @param context 上下文
     */
    private void registerP2P(Context context, P2PListener listener, String deviceName, int port) {
        // The P2P object is created once, so the port given on the first registration stays fixed;
        // later calls only rename and re-register it.
        if (this.mP2P == null) {
            this.mP2P = new UDPP2PFactory().createP2P(1, context, listener, port);
        }
        this.mP2P.setName(deviceName);
        this.mP2P.register();
    }

    /**
     * 取消注册服务
     */
    public void unRegister() {
        // Only the server and P2P are stopped; the listener, publish manager and singleton are
        // kept for a later register.
        if(null != this.mHttpServer) {
            this.mHttpServer.sdkExit();
        }

        if(null != this.mP2P) {
            this.mP2P.unregister();
        }
        isRegister = false;
    }

    private void setExtra(JSONObject object) {
        this.mExtra = object;
    }

    /**
     * Lazily creates an empty object, so callers never get null.
     */
    public JSONObject getExtra() {
        if(null == mExtra) {
            mExtra = new JSONObject();
        }
        return mExtra;
    }

}
