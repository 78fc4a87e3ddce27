// Stand-in for the Tencent video SDK's media player (com.tencent.ktsdk, not served). It asks the
// stand-in server (the host of the cms.bootGuideUrl setting) GET /tencent/vinfo?vid=&cid=&defn=&live=
// for {url, title, duration, definitions[{defn,name,vip}], needPay, trySeconds} and plays the URL
// through ExoPlayer 2.14 on the main looper. Callbacks, in the SDK's order: onVideoPreparing,
// onNetVideoInfo, onVideoPrepared (the app then calls start()), onInfo 21/22 around buffering and
// 23 when rendering starts, onCompletion or onError. Content that needs payment (the stand-in user
// is never VIP) plays trySeconds, then onPlayerVipCharge and one onCompletion. No Tencent ads.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Each open raises openId, fetches the video info on a worker thread and posts the answer to the
 * main looper, which drops it if openId has moved on. Only then is an ExoPlayer built, left paused
 * until start(). onState maps ExoPlayer states to the listeners, and trySeeWatch polls every 200
 * ms to cut paid content.
 */
final class StandInMediaPlayer implements KTTV_IMediaPlayer {
    private static final String TAG = "KTTV_StandIn";
    static final int INFO_START_BUFFERING = 21;
    static final int INFO_END_BUFFERING = 22;
    static final int INFO_START_RENDERING = 23;

    private final Context context;
    private final StandInProxyFactory.VideoView videoView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    private KTTV_NetVideoInfo netVideoInfo;
    private int openId;
    private boolean prepared;
    private boolean rendering;
    private boolean buffering;
    private boolean completed;
    private long startPositionMs;
    private long trySeconds;
    private boolean needPay;
    private KTTV_PlayerVideoInfo lastVideoInfo;

    private OnPlayerVipChargeListener vipChargeListener;
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnNetVideoInfoListener netVideoInfoListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    private final Runnable trySeeWatch = new Runnable() {
        @Override
        public void run() {
            if (player == null || completed) {
                return;
            }
            // For example, trySeconds 300 stops at a position of 300000 ms. With needPay false or
            // trySeconds 0, the watch only re-posts itself.
            if (needPay && trySeconds > 0 && player.getCurrentPosition() >= trySeconds * 1000) {
                player.setPlayWhenReady(false);
                completed = true;
                if (vipChargeListener != null) {
                    vipChargeListener.onPlayerVipCharge(StandInMediaPlayer.this);
                }
                if (completionListener != null) {
                    completionListener.onCompletion(StandInMediaPlayer.this);
                }
                return;
            }
            main.postDelayed(this, 200);
        }
    };

    StandInMediaPlayer(Context context, StandInProxyFactory.VideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    @Override
    public void openMediaPlayer(Context ctx, KTTV_UserInfo userInfo, final KTTV_PlayerVideoInfo videoInfo,
                                final String definition, long startPositionMs, long skipEndMs) {
        releasePlayer();
        lastVideoInfo = videoInfo;
        this.startPositionMs = startPositionMs;
        final int id = ++openId;
        if (preparingListener != null) {
            preparingListener.onVideoPreparing(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = fetchVideoInfo(videoInfo, definition);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == openId) {
                            onVideoInfo(answer, definition);
                        }
                    }
                });
            }
        }, "KTTV-vinfo").start();
    }

    private JSONObject fetchVideoInfo(KTTV_PlayerVideoInfo videoInfo, String definition) {
        try {
            // A live open (play type 1) asks for its pid when one is set, and for the vid
            // otherwise. A null cid or definition is sent as an empty parameter through enc.
            String vid = videoInfo.getPlayType() == 1 && videoInfo.getPid() != null ? videoInfo.getPid() : videoInfo.getVid();
            String address = serverBase() + "tencent/vinfo?vid=" + enc(vid) + "&cid=" + enc(videoInfo.getCid())
                    + "&defn=" + enc(definition) + "&live=" + (videoInfo.getPlayType() == 1 ? "1" : "0");
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            // A non-200 status, a network failure or a body that does not parse gives null, which
            // onVideoInfo reports as error 1101.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            Log.e(TAG, "vinfo: " + e);
            return null;
        }
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /**
     * The scheme and host of the boot-guide setting: the stand-in server.
     */
    static String serverBase() {
        Uri boot = Uri.parse(System.getProperty("cms.bootGuideUrl", "http://127.0.0.1:8765/"));
        return boot.getScheme() + "://" + boot.getEncodedAuthority() + "/";
    }

    private void onVideoInfo(JSONObject answer, String definition) {
        if (answer == null || answer.optString("url").isEmpty()) {
            error(1101, "no video info");
            return;
        }
        KTTV_NetVideoInfo info = new KTTV_NetVideoInfo();
        info.title = answer.optString("title");
        info.duration = answer.optLong("duration");
        needPay = answer.optBoolean("needPay");
        trySeconds = answer.optLong("trySeconds");
        info.needPay = needPay ? 1 : 0;
        info.payCh = needPay ? 1 : 0;
        info.prePlayTime = trySeconds;
        info.st = needPay ? 8 : 2;
        JSONArray defs = answer.optJSONArray("definitions");
        for (int i = 0; defs != null && i < defs.length(); i++) {
            JSONObject d = defs.optJSONObject(i);
            KTTV_NetVideoInfo.DefnInfo defn = new KTTV_NetVideoInfo.DefnInfo();
            defn.defn = d.optString("defn");
            defn.defnName = d.optString("name");
            defn.vip = d.optInt("vip");
            defn.defnId = i;
            info.definitionList.add(defn);
            // The entry whose defn equals the requested one becomes current, and the last match
            // wins. With no match the first entry stays current. With no list, curDefinition stays
            // null.
            if (defn.defn.equals(definition) || info.curDefinition == null) {
                info.curDefinition = defn;
            }
        }
        netVideoInfo = info;
        if (netVideoInfoListener != null) {
            netVideoInfoListener.onNetVideoInfo(this, info);
        }
        startEngine(answer.optString("url"));
    }

    private void startEngine(String url) {
        prepared = false;
        rendering = false;
        completed = false;
        player = new SimpleExoPlayer.Builder(context).setLooper(Looper.getMainLooper()).build();
        player.setVideoTextureView(videoView.textureView);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                onState(state);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error(1102, String.valueOf(error.getMessage()));
            }

            @Override
            public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize size) {
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(StandInMediaPlayer.this, size.width, size.height);
                }
            }
        });
        player.setMediaItem(MediaItem.fromUri(url), startPositionMs > 0 ? startPositionMs : 0);
        // a live stream (play type 1, the AI channels) doesn't end: its stand-in media repeats
        player.setRepeatMode(lastVideoInfo != null && lastVideoInfo.getPlayType() == 1 ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(false);
        player.prepare();
    }

    private void onState(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                // Buffering before the first READY is part of preparing, so only later stalls send
                // 21, and 22 is sent only after a 21.
                if (prepared && !buffering) {
                    buffering = true;
                    info(INFO_START_BUFFERING);
                }
                break;
            case Player.STATE_READY:
                if (!prepared) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onVideoPrepared(this);
                    }
                } else if (buffering) {
                    buffering = false;
                    info(INFO_END_BUFFERING);
                }
                break;
            case Player.STATE_ENDED:
                if (!completed) {
                    completed = true;
                    if (needPay && trySeconds > 0 && vipChargeListener != null) {
                        vipChargeListener.onPlayerVipCharge(this);
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void info(int what) {
        if (infoListener != null) {
            infoListener.onInfo(this, what, null);
        }
    }

    private void error(int code, String detail) {
        Log.e(TAG, "error " + code + " " + detail);
        if (errorListener != null) {
            errorListener.onError(this, 1, code, 0, detail, null);
        }
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(true);
        // Info 23 is sent once per open, on the first start() after preparation. A start() before
        // then only sets play-when-ready, and 23 waits for another start().
        if (!rendering && prepared) {
            rendering = true;
            info(INFO_START_RENDERING);
        }
        main.removeCallbacks(trySeeWatch);
        main.post(trySeeWatch);
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
        main.removeCallbacks(trySeeWatch);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void release() {
        // Raising openId makes a video-info answer still in flight be dropped when it arrives.
        ++openId;
        releasePlayer();
    }

    private void releasePlayer() {
        main.removeCallbacks(trySeeWatch);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void seekTo(int positionMs) {
        if (player != null) {
            // onSeekComplete fires as soon as the seek is issued, without waiting for ExoPlayer to
            // finish it.
            player.seekTo(positionMs);
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        }
    }

    @Override
    public void seekForLive(long positionSec) {
        // A live seek names a time of day (epoch seconds, AiTvPlayer); the stand-in's short media
        // has no such times, so it plays from its start.
        seekTo(positionSec * 1000 > Integer.MAX_VALUE ? 0 : (int) (positionSec * 1000));
    }

    @Override
    public void switchDefinition(String definition) {
        if (lastVideoInfo != null) {
            long position = getCurrentPosition();
            // Reopening fires onVideoPreparing and onVideoPrepared again and leaves the new player
            // paused, so the app must call start() once more.
            openMediaPlayer(context, null, lastVideoInfo, definition, position, 0);
        }
    }

    @Override
    public void setXYaxis(int type) {
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        if (player != null) {
            player.setVolume(mute ? 0f : 1f);
        }
        return true;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean isPausing() {
        return player != null && prepared && !player.getPlayWhenReady();
    }

    @Override
    public boolean isADRunning() {
        return false;
    }

    @Override
    public boolean isPlayingAD() {
        return false;
    }

    @Override
    public long getDuration() {
        if (player == null || player.getDuration() < 0) {
            // While ExoPlayer reports a negative duration, the server duration in seconds is used
            // instead: 120 gives 120000 ms.
            return netVideoInfo == null ? 0 : netVideoInfo.duration * 1000;
        }
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void setPlayerVipChargeListener(OnPlayerVipChargeListener l) {
        vipChargeListener = l;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener l) {
        preparingListener = l;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener l) {
        netVideoInfoListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener l) {
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener l) {
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener l) {
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener l) {
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener l) {
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener l) {
    }
}
