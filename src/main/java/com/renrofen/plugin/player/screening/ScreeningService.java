/*
 * Runs as a foreground service that registers itself as the controller listener of the screening
 * TV service and turns remote-control callbacks into local actions. Play requests launch
 * ScreeningPlayActivity with the request in a Bundle. Pause, resume, stop, seek and bitrate
 * requests are posted as string messages to RemoteNoticeObservable. Volume requests change the
 * music stream and report the resulting level back through the publisher. On connect it answers
 * with playback details read from CntvPlayInfo, and registration made in onCreate is undone in
 * onDestroy.
 */
package com.renrofen.plugin.player.screening;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.plugin.player.screening.notice.RemoteNoticeObservable;
import com.renrofen.push.R;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.ControllerListener;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.ScreeningTVService;

public class ScreeningService extends Service implements ControllerListener {
    /**
     * Message tokens posted to observers; seek, seekTo and bitrate messages carry a value after a
     * comma, such as "seekTo,1200".
     */
    public static final String MSG_PAUSE = "pause";
    public static final String MSG_RESUME = "resume";
    public static final String MSG_STOP = "stop";
    public static final String MSG_SEEK = "seek";
    public static final String MSG_SEEK_TO = "seekTo";
    public static final String MSG_SET_BITRATE = "bitrate";



    private static final String TAG = "ScreeningService2";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Builds the notification that startForeground shows with id 1; this runs on every start
        // command, not only the first.
        Notification.Builder builder = new Notification.Builder(this);
        //设置小图标
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Notification channels exist only from API 26, so older devices build the notification
        // without one, while newer ones attach it to the channel created here.
        if(Build.VERSION.SDK_INT >= 26){
            //创建渠道
            NotificationChannel channel = new NotificationChannel("CHANNEL_ONE_ID","CHANNEL_ONE_ID", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);//如果使用中的设备支持通知灯,则说明此通知通道是否应显示灯
            channel.setLightColor(Color.TRANSPARENT);//设置通知出现时的闪灯（如果 android 设备支持的话）
            channel.setShowBadge(true);//设置是否显示角标
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置是否应在锁定屏幕上显示此频道的通知
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            //设置渠道后，通知会自动进入设置的渠道中
            builder.setChannelId("CHANNEL_ONE_ID");
        }
        //绑定前台服务
        startForeground(1 , builder.build());
        Log.e(TAG, "onStartCommand: 设置为前台服务" );
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service as both context and controller listener, passing the device
        // manufacturer; every call in this class passes the same key string to getInstance.
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").register(this, this,
                Build.MANUFACTURER, 0, "");
        Log.e(TAG, "服务开启");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").unRegister();
        //结束前台服务
        stopForeground(true);
        Log.e(TAG, "onDestroy: ");
    }

    @Override
    public void connect(String appkey, int port) {
        Log.e(TAG, "connect: " + appkey + "," + port);
        // The extra carries the current play type, content uuid and title from CntvPlayInfo; if
        // building the JSON throws, setExtra is skipped and the info goes out without an extra.
        ScreeningServiceInfo screeningServiceInfo = new ScreeningServiceInfo();
        JSONObject object = new JSONObject();
        try {
            object.put("playType", CntvPlayInfo.getPlayType());
            object.put("currentUuid", CntvPlayInfo.getCurrentUuid());
            object.put("title", CntvPlayInfo.getTitle());
            screeningServiceInfo.setExtra(object);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onConnect(screeningServiceInfo);
    }

    @Override
    public void disConnect(String appkey, int port) {
        Log.e(TAG, "disConnect: " + appkey + "," + port);
        // Reports the disconnect with a null info object.
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onDisConnect(null);
    }

    @Override
    public void startVod(String uuid, int startTime) {
        Log.e(TAG, "startVod: " + uuid + "," + startTime);
    }

    @Override
    public void play(int type, String uuid, int startTime, String bitrate, String extra) {
        Log.e(TAG, "play: " + type + "," + uuid + "," + startTime + ",bitrate:" + bitrate + ",extra:" +
                extra);
        // An empty JSON object "{}" is passed on as an empty string; a null extra stays null.
        String extra1 = extra;
        if ("{}".equals(extra)) {
            extra1 = "";
        }
        Intent intent = new Intent(this,
                ScreeningPlayActivity.class);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The content uuid travels under the key "channel", next to type, startTime, extra and
        // bitrate.
        bundle.putString("channel", uuid);
        bundle.putInt("type", type);
        bundle.putInt("startTime", startTime);
        bundle.putString("extra", extra1);
        bundle.putString("bitrate", bitrate);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void startLive(String uuid) {
        Log.e(TAG, "startLive: " + uuid);

    }

    @Override
    public void pause() {
        Log.e(TAG, "pause: ");
        // Posts through MainLooper so observers get the message on that looper's thread rather
        // than on the callback thread; the other message methods do the same.
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic(MSG_PAUSE);
            }
        });
    }

    @Override
    public void resume() {
        Log.e(TAG, "resume: ");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic(MSG_RESUME);
            }
        });
    }

    @Override
    public void stop() {
        Log.e(TAG, "stop: ");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic(MSG_STOP);
            }
        });
    }

    @Override
    public void seekTo(final int playpos) {
        Log.e(TAG, "seekTo: " + playpos);
        // Negative positions are logged and dropped here, while seek below forwards any value.
        if (playpos < 0) {
            Log.e(TAG, "无效的值:");
            return;
        }
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic(MSG_SEEK_TO + "," + playpos);
            }
        });
    }

    @Override
    public void seek(final int playpos) {
        Log.e(TAG, "seek: " + playpos);
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic(MSG_SEEK + "," + playpos);
            }
        });

    }

    @Override
    public void addVolume() {
        Log.e(TAG, "addVolume: ");
        // Raises the music stream by one step, then reports the new level to the publisher.
        setVolume(1);
        publisherVolume();
    }

    @Override
    public void subVolume() {
        Log.e(TAG, "subVolume: ");
        setVolume(-1);
        publisherVolume();
    }

    @Override
    public void setBitrate(final String index) {
        Log.e(TAG, "setBitrate: " + index);
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                RemoteNoticeObservable.getInstance().postRemoteNotic(MSG_SET_BITRATE + "," + index);
            }
        });
    }

    @Override
    public void onVolumeChanged(float volume) {
        AudioManager audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Treats volume as a percentage of the stream maximum and truncates: with max 15 and
        // volume 50, 15 * 50 / 100 = 7.5 becomes index 7.
        int round = (int) (max * volume / 100.0f);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, round,
                AudioManager.FLAG_SHOW_UI);

        // Reports the index actually set, which can be lower than the requested share after
        // truncation.
        publisherVolume();
        Log.e(TAG, "onVolumeChanged: " + "最大值" + max + "," + round + "," + volume);
    }

    /**
     * Sends the current music stream index, not a percentage, to the publisher; addVolume,
     * subVolume and onVolumeChanged all end here.
     */
    private void publisherVolume() {
        AudioManager audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onVolumeChanged(streamVolume);
        Log.e(TAG, "当前音量值: " + streamVolume);
    }

    /**
     * direction is the adjustment passed to adjustStreamVolume, so 1 raises and -1 lowers by one
     * step, with the system volume UI shown.
     */
    private void setVolume(int direction) {
        AudioManager audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
                AudioManager.FLAG_SHOW_UI);
    }
}
