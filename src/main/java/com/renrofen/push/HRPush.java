/*
 * Keeps one push Client per process and restarts it when the connection drops. createClientConfig
 * builds a config that stores the session in SharedPreferences and sends library logs to Log;
 * startClient then creates and starts the Client with clientListener. Listener callbacks drive two
 * timers on one Handler: a handshake arms the health check at the server-given delay, and a
 * disconnect or kick schedules restartClientThread with backoff. Received pushes are broadcast to
 * this app's own package on a pool thread. initPush must run before createClientConfig or any
 * broadcast, since both use the stored context.
 */
package com.renrofen.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Logger;
import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;
import com.mpush.client.ClientConfig;
import com.mpush.util.DefaultLogger;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.push.handle.PushHandle;

import java.util.concurrent.Future;

public class HRPush {

    private static final String SP_FILE_NAME = "newtv_push.cfg";
    private Client client;
    ClientConfig clientConfig;
    private static final String TAG = "HRPush";
    /**
     * The instance is created when the class loads, so the Handler field below binds to the Looper
     * of whichever thread first touches HRPush.
     */
    public static HRPush I = I();
    /**
     * 获取单例对象
     */
    static HRPush I() {
        if (I == null) {
            synchronized (HRPush.class) {
                if (I == null) {
                    I = new HRPush();
                }
            }
        }
        return I;
    }

    private Context context;
    private SharedPreferences sp;
    private ClientListener clientListener = new ClientListener() {
        @Override
        public void onConnected(Client client) {
            // A successful connection restores the full retry budget and the short step, so the
            // next drop starts again at about one minute.
            HRPush.this.resetConnectSize();
            Log.d(TAG,"ClientListener onConnected ");
        }

        @Override
        public void onDisConnected(Client client) {
            Log.d(TAG,"ClientListener onDisConnected ");
            HRPush.this.restartClient();
        }

        @Override
        public void onHandshakeOk(Client client, int delay) {
            Log.d(TAG,"ClientListener onHandshakeOk delay"+delay);
            // Each handshake re-arms the health check using the delay the server reported.
            HRPush.this.startAlarm(delay);
        }

        @Override
        public void onReceivePush(Client client, final byte[] content, final int msgId) {
            Log.d(TAG,"ClientListener onReceivePush ");
            if (content == null || content.length == 0){
                Log.d(TAG,"content.length "+(content == null ? 0 : content.length));
                return;
            }
            if (content != null && content.length > 0) {
                // Decoding and broadcasting run on the shared pool instead of the client's
                // callback thread; content and msgId are final so the Runnable can capture them.
                HandleBean.pools.submit(new Runnable() {
                    @Override
                    public void run() {
                        String msg = new String(content);
                        Log.d(TAG,"content."+msg);
                        Intent intent = new Intent("com.renrofen.msg_receiver_process");
                        // Setting the package limits delivery to receivers inside this app.
                        intent.setPackage(context.getPackageName());
                        Log.d(TAG,"package name:"+context.getPackageName());
                        intent.putExtra("msg", msg);
                        intent.putExtra("msgid",msgId);
                        context.sendBroadcast(intent);
                    }
                });
            } else {
                Log.d(TAG,"getmsg null :");
                Intent intent = new Intent("com.renrofen.msg_receiver_error");
                intent.putExtra("msg", "msg is null");
                intent.putExtra("msgid",msgId);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

            }
        }

        @Override
        public void onKickUser(String deviceId, String userId) {
            Log.d(TAG,"ClientListener onKickUser s"+deviceId+" s1 "+userId);
            HRPush.this.restartClient();
        }

        @Override
        public void onBind(boolean success, String msg) {
            // A completed bind means the session is usable, so any pending teardown from an
            // earlier drop is dropped.
            handler.removeCallbacks(restartClientThread);
            Log.d(TAG,"ClientListener onBind "+msg);
        }

        @Override
        public void onUnbind(boolean success, String msg) {
            Log.d(TAG,"ClientListener onUnbind "+msg);
        }
    };
    /**
     * Static and overwritten by every startAlarm call, so health() re-arms with the most recent
     * handshake delay, not this initial four minutes.
     */
    public static int def_delay = 4 * 60 * 1000;
    int fastConnectSize = 5;
    Handler handler = new Handler();
    Runnable restartClientThread = new Runnable() {
        @Override
        public void run() {
            // Tears down only if the client has not recovered by the time this fires. It does not
            // create a new client; it stops the old one, stops health checks, and announces the
            // disconnect by broadcast.
            if (!HRPush.this.hasRunning()) {
                HRPush.this.destroyClient();
                HRPush.this.cancelAlarm();
                Intent intent = new Intent("com.mpush.NOTIFY_DISCONNECTED");
                context.sendBroadcast(intent);
            }
        }
    };

    /**
     * Retry budget: each restartClient call uses one, and once it reaches zero no more restarts
     * are scheduled until onConnected resets it.
     */
    int reConnectSize = 50;
    int delayedTime = 1000 * 60;
    int stepSize = 1;
    int randomTime = 0;
    public void initPush(Context context, PushHandle pushHandle) {

        Log.d(TAG,"initPush = "+context);

        this.context = context;

    }

    public Future<HttpResponse> sendHttpProxy(HttpRequest message){
        // Returns null instead of a Future when there is no client or it is not running, so
        // callers must check for null.
        if (hasStarted() && client.isRunning()){
           return client.sendHttp(message);

        }else{
            return null;
        }
    }


    private void resetConnectSize() {
        this.reConnectSize = 50;
        this.stepSize = 1;

    }

    Runnable healthCheckThread = new Runnable() {
        @Override
        public void run() {

            HRPush.this.health();
        }
    };

    /**
     * Backoff, worked through: the first ten calls (budget 50 down to 41) use step 1, giving 60000
     * ms plus a random 1 to 10000 ms, so 60001 to 70000 ms. Later calls use step 2, giving 120001
     * to 130000 ms. Removing the pending callback first means repeated drops keep one restart
     * pending and the latest delay replaces the earlier one.
     */
    public void restartClient() {
        if (reConnectSize <= 0) return;
        handler.removeCallbacks(restartClientThread);
        if (reConnectSize>40){
            stepSize = 1;
        }else{
            stepSize = 2;
        }

        randomTime = ((int) (Math.random() * 10000+1))+stepSize*delayedTime;
        handler.postDelayed(restartClientThread, randomTime);
        reConnectSize --;
    }

    public void startAlarm(int delay){
        HRPush.def_delay = delay;
        handler.removeCallbacks(healthCheckThread);
        handler.postDelayed(healthCheckThread, delay);
    }

    public void cancelAlarm(){
        handler.removeCallbacks(healthCheckThread);
    }

    /**
     * The check is re-armed only while healthCheck() passes, so a failed check stops the chain
     * until the next handshake calls startAlarm.
     */
    private void health() {
        Log.d(TAG,"healthCheck ACTION_HEALTH_CHECK");
        if (healthCheck()) {
            Log.d(TAG,"healthCheck 1  ");
            startAlarm(HRPush.def_delay);
        }

    }

    public ClientConfig createClientConfig(){
        // Also refreshes sp, which destroyClient clears, so this must be called again after a
        // teardown before the next start.
        sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return  ClientConfig.build()
                .setOsName("android")
                .setOsVersion(Build.VERSION.RELEASE)
                .setClientVersion(BuildConfig.VERSION_NAME)
                .setLogger(new DefaultLogger())
                .setSessionStorage(new SPSessionStorage(sp))
                .setEnableHttpProxy(true)
                .setLogger(new Logger() {
                    @Override
                    public void enable(boolean enable) {

                    }

                    @Override
                    public void d(String format, Object... args) {

                        Log.d(TAG,"debug:"+ String.format(format, args));
                    }

                    @Override
                    public void i(String format, Object... args) {
                        Log.i(TAG,"info:"+ String.format(format, args));
                    }

                    @Override
                    public void w(String format, Object... args) {
                        Log.w(TAG,"warn:"+ String.format(format, args));
                    }

                    @Override
                    public void e(Throwable e, String format, Object... args) {
                        e.printStackTrace();
                        String msg = String.format(format, args);
                        Log.e(TAG,e);
                        // Connection failures reported only through the log are turned into a
                        // scheduled restart by matching this text in the formatted message.
                        if(-1 < msg.indexOf("connect server ex")){
                            restartClient();
                        }
                    }
                }).setLogEnabled(true);
    }




    /**
     * Synchronized so two concurrent starts cannot both create a Client. A client that is already
     * running gets a delayed restart instead of a second instance.
     */
    public synchronized void startClient(ClientConfig clientConfig){

        Log.d(TAG,"client == 1 ");
        if (clientConfig != null){
            Log.d(TAG,"client == 2");
            if (hasRunning()){
                restartClient();
            }else{
                create(clientListener, clientConfig);

            }
            Log.d(TAG,"client  == 5 ");
        }

    }

    private void create(ClientListener clientListener, ClientConfig clientConfig) {
        if (clientConfig != null) {
            Log.d(TAG,"client == 3");
            client = clientConfig.setClientListener(clientListener).create();
            client.start();
            // The config is kept because setTag reads the user id from it later.
            this.clientConfig = clientConfig;
            Log.d(TAG,"client == 4");
        }
    }

    public boolean setTag(String tag){
        if (client != null){

            try {
                // Rebinds the configured user with the given tag. Any exception from the client
                // gives false, and so does a missing client.
                client.bindUser(clientConfig.getUserId(), tag);
                return true;
            }catch (Exception e){
                return false;
            }
        }else {
            return false;
        }

    }

    public void onDestroy() {
        try {
            destroyClient();
        }catch (Exception e){
            Log.e(TAG,e);
        }
    }

    public void destroyClient() {

        if (client != null) {
            // stop and destroy are called only on a running client, but the reference is always
            // cleared, so hasStarted() turns false either way.
            if (client.isRunning()) {
                client.stop();
                client.destroy();
            }

            this.sp = null;
            this.client = null;
        }
    }

    public void onNetStateChange(boolean available) {
        Log.d(TAG,"onNetStateChange"+available);
        // Network changes are forwarded only when a client object exists, whether or not it is
        // running.
        if (hasStarted()) client.onNetStateChange(available);
    }

    /**
     * 客户端是否运行中
     */
    public boolean hasRunning() {
        return hasStarted() && client.isRunning();
    }

    /**
     * 启动客户端
     */
    public void startPush() {
        // Restarts an existing but stopped client. It does nothing when no client has been
        // created.
        if (hasStarted() && !client.isRunning())
            client.start();
    }
    /**
     * 健康检查
     */
    public boolean healthCheck() {
        return hasRunning() && client.healthCheck();
    }

    public boolean hasStarted() {
        return client != null;
    }
}
