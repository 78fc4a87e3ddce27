/*
 * Sends playback control commands to a remote screening device over HTTP. Each public control
 * method turns into an action string, sometimes with dash-separated arguments, and passes it to
 * sendRemoteControl. sendRemoteControl stores the action on the shared ScreeningServiceInfo, fills
 * in a default type, builds a JSON body and posts it on one background thread. connect or
 * setDataSource must first supply device info that has an IP; otherwise commands are dropped with
 * only a log line. The outcome of each post is reported through IControlListener.
 */
package tv.newtv.screening;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.common.Crypto;
import tv.newtv.screening.http.HttpClient;

public class ScreeningPlayer {
    private static final String TAG = "ScreeningPlayer";
    /**
     * One worker thread, so commands are posted one at a time, in the order they were issued.
     */
    ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    private ScreeningServiceInfo mServiceInfo;
    private Context mContext;
    private IControlListener controlListener;

    public ScreeningPlayer(Context context, IControlListener serviceListener) {
        this.mContext = context;
        this.controlListener = serviceListener;
    }

    public void setDataSource(ScreeningServiceInfo serviceInfo) {
        this.mServiceInfo = serviceInfo;
    }

    public void connect(ScreeningServiceInfo serviceInfo) {
        this.mServiceInfo = serviceInfo;
        sendRemoteControl("tv.newtv.screening.action.video.connect");
    }

    /**
     * model is ignored: the disconnect goes to whatever device mServiceInfo holds. The true return
     * says nothing about whether it succeeded; that is reported to the listener.
     */
    public boolean disConnect(ScreeningServiceInfo model) {
        sendRemoteControl("tv.newtv.screening.action.video.disconnect");
        return true;
    }

    public void start() {
        sendRemoteControl("tv.newtv.screening.action.play");
    }

    public void pause() {
        sendRemoteControl("tv.newtv.screening.action.pause");
    }

    public void resume() {
        sendRemoteControl("tv.newtv.screening.action.resume");
    }

    public void stop() {
        sendRemoteControl("tv.newtv.screening.action.stop");
    }

    /**
     * Absolute position, for example seekTo(120) sends "tv.newtv.screening.action.seek-120".
     */
    public void seekTo(int position) {
        sendRemoteControl("tv.newtv.screening.action.seek" + "-" + position);
    }

    /**
     * Relative seek: the sign becomes a trailing flag. seek(30) sends "...seek-30-1" and seek(-30)
     * sends "...seek-30-0".
     */
    public void seek(int duration) {
        if (duration >= 0) {
            sendRemoteControl("tv.newtv.screening.action.seek" + "-" + duration + "-" + 1);
        } else {
            sendRemoteControl("tv.newtv.screening.action.seek" + "-" + (0 - duration) + "-" + 0);
        }
    }

    public void addVolume() {
        sendRemoteControl("tv.newtv.screening.action.addVolume");
    }

    public void subVolume() {
        sendRemoteControl("tv.newtv.screening.action.subVolume");
    }

    /**
     * Clamps on a 0 to 100 scale. 0.005 gives vol 0.5, so 0.0 is sent; 150 gives vol 15000, so
     * 100.0 is sent; 50 is sent unchanged as "50.0", since a float is concatenated.
     */
    public void setVolume(float volume) {
        float vol = volume * 100;
        if (vol < 1) volume = 0;
        else if (vol > 10000) volume = 100;
        sendRemoteControl("tv.newtv.screening.action.setVolume" + "-" + volume);
    }

    /**
     * Stored on the info so that it goes out in the JSON "bitrate" field. With no info set, the
     * command is dropped further on.
     */
    public void setBitrate(String bitrate) {
        if (mServiceInfo != null) {
            mServiceInfo.setBitrate(bitrate);
        }
        sendRemoteControl("tv.newtv.screening.action.video.bitrate");
    }

    /**
     * Synchronized so that concurrent callers do not interleave the checks and setAction on the
     * shared info. The JSON action comes from the action parameter, so a later call's setAction
     * does not change what this post sends.
     */
    private synchronized void sendRemoteControl(final String action) {
        if (mServiceInfo == null) {
            Log.d(TAG, "ServiceInfo is null");
            return;
        }
        // Set before the IP check, so the action stays on the info even when the command is
        // dropped.
        mServiceInfo.setAction(action);
        if (TextUtils.isEmpty(mServiceInfo.getIp())) {
            Log.d(TAG, "ServiceInfo ip is null");
            return;
        }
        if (TextUtils.isEmpty(mServiceInfo.getType())) {
            Log.d(TAG, "ServiceInfo type is null, default use vodUrl");
            mServiceInfo.setType("vodUrl");
        }
        if (mSingleThreadExecutor.isShutdown()) {
            Log.e(TAG, "控制器已销毁");
            return;
        }
        mSingleThreadExecutor.execute(new Runnable() {
            // Captures the info reference when the command is submitted, so a later connect with a
            // different object does not redirect this post. Other fields on the same object are
            // still read when the task runs.
            private final ScreeningServiceInfo mServiceInfo = ScreeningPlayer.this.mServiceInfo;

            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", mServiceInfo.getType());
                    jsonObject.put("catgId", "null");
                    jsonObject.put("actionType", "cctv");
                    String url = mServiceInfo.getUrl();
                    // Only URLs that match the http(s) pattern are AES-encrypted and flagged
                    // safetyType 1. Any other value is sent as-is with no safetyType key, and a
                    // null URL leaves uuid out, because org.json's put with null removes the key.
                    if (!TextUtils.isEmpty(url) && isHttpOrHttpsHead(url)) {
                        String encryptStr = Crypto.getInstance().encrypt(Crypto.AES_CRYPTO, mServiceInfo.getUrl());
                        jsonObject.put("uuid", encryptStr);
                        jsonObject.put("safetyType", 1); // 1加密 0不加密
                    }else {
                        jsonObject.put("uuid", url);
                    }
                    jsonObject.put("action", action);
                    jsonObject.put("startingTime", mServiceInfo.getStartTime());
                    jsonObject.put("extra", mServiceInfo.getExtra());
                    if (mServiceInfo != null && !TextUtils.isEmpty(mServiceInfo.getBitrate())) {
                        jsonObject.put("bitrate", mServiceInfo.getBitrate());
                    }
                    String response = HttpClient.httpPostCommand("http://" + mServiceInfo.getIp() + ":"
                            + mServiceInfo.getPort() + File.separator + ScreeningUtils.REMOTE_POST_PATH, jsonObject.toString());
                    // Anything other than exactly "200", including null, leads to onFailure(-1);
                    // TextUtils.equals does not throw on null.
                    if (TextUtils.equals("200", response)) {
                        if (controlListener != null) {
                            controlListener.onSuccess();
                        }
                    } else {
                        if (controlListener != null) {
                            controlListener.onFailure(-1);
                        }
                    }
                } catch (JSONException e) {
                    // When building the JSON fails, neither callback is called.
                    e.printStackTrace();
                }
                Log.d(TAG, "thread id:" + Thread.currentThread());
            }
        });
    }

    /**
     * 检测 URL 是否以 http 或者 https 开头
     *
     * @param currentUrl 待检测的地址
     * @return true , 以 http 或者 https 开头
     */
    private boolean isHttpOrHttpsHead(String currentUrl) {
        Pattern patternHttp = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\\\/])+$");
        Matcher matcherHttp = patternHttp.matcher(currentUrl);
        if (!matcherHttp.matches()) {
            Log.w(TAG, "非http或者https开头的地址");
            return false;
        }
        return true;
    }

    /**
     * Called once for each command that reaches the worker thread and builds its JSON; commands
     * dropped before submission produce no callback.
     */
    public interface IControlListener {
        void onSuccess();

        void onFailure(int retCode);
    }

    public interface IConnectListener {
        void onConnect(ScreeningServiceInfo model, int state);

        void onDisconnect(ScreeningServiceInfo model, int state, int type);
    }
}
