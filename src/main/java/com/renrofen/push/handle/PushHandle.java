/*
 * Drives a push client from broadcasts. start registers this receiver for four actions and tells
 * the bean which action announces successful authentication. When that broadcast arrives,
 * authSuccess copies the ids and server list from the bean, and startClient picks one host:port
 * and hands a ClientConfig to HRPush.I. Later disconnect broadcasts start the client again with a
 * fresh pick. Connectivity broadcasts, once authentication has succeeded, go through
 * netStateCheck, which uses the shared static STATE to report only real changes in connectivity.
 */
package com.renrofen.push.handle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.mpush.client.ClientConfig;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.push.HRPush;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 推送入口
 */
public class PushHandle extends BroadcastReceiver implements HooHandle {
    private final static String TAG = "PushHandle";
    private Context context;
    private String cid;
    private String deviceId;
    private String allocServer;
    private String serverHost;
    private String tcpServerHost;
    private int tcpServerPost;
    /**
     * Passed into every ClientConfig that startClient builds.
     */
    private int handshakeRetryCount = 50;//启动重连次数
    /**
     * Static, so it is shared by all instances and outlives destroy. It holds the last network
     * state that was reported. It starts as UNKNOWN, so the first netStateCheck always reports in
     * either direction.
     */
    public static NetworkInfo.State STATE = NetworkInfo.State.UNKNOWN;
    private HandleBean bean;
    /**
     * Volatile, and set only after the auth-success broadcast has been handled. It stays false
     * until then, so connectivity broadcasts are ignored before the first authentication.
     */
    volatile boolean authSuccessFlag = false;
    /**
     * Null until authSuccess fills it, and reset to null by destroy. Disconnect broadcasts are
     * ignored while it is null.
     */
    List<String> serverHosts = null;
    /**
     * Only start takes this lock, so concurrent start calls serialize their register and
     * unregister steps.
     */
    ReentrantLock reentrantLock = new ReentrantLock();
    int tcpAddressIndex = 0;

    @Override
    public void start(Context context, HandleBean bean) {
        reentrantLock.lock();
        try {
            this.context = context;
            this.bean = bean;
            Log.d(TAG, "start");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renrofen.action.pushhandle.auth_success");
            filter.addAction("com.mpush.NOTIFY_DISCONNECTED");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.renrofen.push.action.setTag");
            // Unregistering first stops a repeated start from registering the same receiver twice.
            // Android throws when the receiver was never registered, which is why the exception is
            // swallowed.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
            // From Android 13 the export flag can be passed; NOT_EXPORTED registers the receiver
            // as not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            // The bean broadcasts this action after authentication, and that broadcast comes back
            // into onReceive, which calls authSuccess.
            bean.regAuthSuccessBroadcast("com.renrofen.action.pushhandle.auth_success");
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void destroy(Context context) {
        // Unregisters through the stored context, not the argument, then tears down the push
        // client and drops the server list so later disconnect broadcasts do nothing.
        this.context.unregisterReceiver(this);
        HRPush.I.onDestroy();
        this.context = null;
        serverHosts=null;
        Log.d(TAG, "destroy");
    }

    public void stop(Context context, String param) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch runs inside this try, so a bad host:port entry or any other exception from
        // startClient is logged instead of escaping onReceive.
        try{
            String action = intent.getAction();
            Log.d(TAG, "===onReceive==" + action);
            if("com.renrofen.action.pushhandle.auth_success".equals(action)){
                authSuccess(bean);
                // The flag is set even when authSuccess returned early because cid was empty.
                authSuccessFlag = true;
            }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                if (authSuccessFlag) {
                    netStateCheck(context);
                }
            }else if("com.renrofen.push.action.setTag".equals(action)){
                String sceneValue = intent.getStringExtra("tag");
                // A null tag, or one that is only whitespace, is ignored.
                if(sceneValue!=null&&!sceneValue.trim().equals("")){
                    HRPush.I.setTag(sceneValue);
                };
            }else if("com.mpush.NOTIFY_DISCONNECTED".equals(action)){
                Log.d(TAG, "actionPushClientstart=length:"+"com.mpush.NOTIFY_DISCONNECTED");
                // Reconnects with a new random pick of server, but only after authSuccess has
                // built the list.
                if(serverHosts!=null) {
                    Log.d(TAG, "onReceive=length:"+serverHosts.size());
                    Log.d(TAG, "onReceive=tcpAddressIndex:"+tcpAddressIndex);
                    startClient();
                }
            }
        }catch (Exception e){
            Log.e(TAG,e);
        }
    }

    public void authSuccess(HandleBean bean) {
        Log.d(TAG, "start");
        // cid and deviceId are static fields on HandleBean. Nothing starts while cid is empty.
        if (bean != null && !TextUtils.isEmpty(HandleBean.cid)) {
            HRPush.I.initPush(context,this);
            cid = HandleBean.cid;
            deviceId = HandleBean.deviceId;
            // allocServer defaults to null and socketHost to "". startClient treats both null and
            // empty as missing.
            allocServer = bean.getAuthData("allocServer", null);
            serverHost = bean.getAuthData("socketHost", "");
            Log.d(TAG, "bean.authData.allocServer:" + allocServer);
            Log.d(TAG, "bean.authData.serverHost:" + serverHost);
            // A value of "a:1,b:2" gives two entries. An empty socketHost gives a one-element list
            // holding "", which startClient rejects at its isEmpty check.
            List<String> list = Arrays.asList(serverHost.split(","));
            // Copied into an ArrayList so the list no longer depends on the fixed-size
            // Arrays.asList view.
            serverHosts = new ArrayList<>(list);
            startClient();
        }
    }

    public void startClient() {
        Log.d(TAG, "serverHosts length:" + serverHosts.size());
        Log.d(TAG, "serverHosts:" + serverHosts.toString());
        if (serverHosts != null && serverHosts.size() > 0) {
            // 多个地址时随机选一个
            if (serverHosts.size() > 1) {
                // nextInt(size) returns a value from 0 to size-1, so three hosts give index 0, 1
                // or 2. Each reconnect draws again and may land on the same host.
                tcpAddressIndex = new Random().nextInt(serverHosts.size());
                Log.d(TAG, "serverHosts Random index:" + tcpAddressIndex);
            } else {
                tcpAddressIndex = 0;
            }
            String serverAddress = serverHosts.get(tcpAddressIndex);
            Log.d(TAG, "tcpAddressIndex:" + tcpAddressIndex);
            Log.d(TAG, "serverAddress:" + serverAddress);
            if (!TextUtils.isEmpty(serverAddress)) {
                // Each entry must look like host:port with an integer port; "host:5000" gives host
                // "host" and port 5000. A missing ':' or a port that is not a number throws, and
                // the caller's catch handles it.
                String[] tcpAddress = serverAddress.split(":");
                tcpServerHost = tcpAddress[0];
                tcpServerPost = Integer.parseInt(tcpAddress[1]);
                // Aborts only when both the alloc server and the TCP host are empty; if either one
                // is present, the code goes on.
                if ((this.allocServer == null || this.allocServer.isEmpty()) && (this.tcpServerHost == null || this.tcpServerHost.isEmpty())
                        ) {
                    Log.e(TAG, new Exception("tcp address is empty"));
                    return;
                } else {
                    // With an empty deviceId no client is started. Instead a broadcast carries the
                    // deviceId value in its "msg" extra.
                    if (deviceId.isEmpty()) {
                        Intent intent = new Intent("com.renrofen.tcp_deviceId_empty");
                        intent.putExtra("msg", "deviceId:" + deviceId);
                        context.sendBroadcast(intent);
                        return;
                    }
                    Log.d(TAG, "allocServer:" + allocServer);
                    Log.d(TAG, "deviceId:" + deviceId);
                    Log.d(TAG, "cid:" + cid);
                    Log.d(TAG, "tcpServerHost:" + tcpServerHost);
                    Log.d(TAG, "tcpServerPost:" + tcpServerPost);
                    // A new config is built on every call, with a handshake timeout of 20000 ms
                    // and the configured retry count.
                    ClientConfig mClientConfig = HRPush.I.createClientConfig();
                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";
                    mClientConfig.setPublicKey(publicKey).setDeviceId(deviceId)
                            .setAllotServer(allocServer).setUserId(cid)
                            .setServerHost(tcpServerHost).setServerPort(tcpServerPost)
                            .setHandshakeTimeoutMills(20000);
                    mClientConfig.setHandshakeRetryCount(handshakeRetryCount);
                    HRPush.I.startClient(mClientConfig);
                }
            } else {
                Log.e(TAG, new Exception("serverAddress is null start push clinet fail"));
            }
        } else {
            Log.e(TAG, new Exception("serverHosts is null"));
        }
    }

    /**
     * Reacts only to transitions of STATE. A second "connected" broadcast in a row does nothing. A
     * connect while the client is already running only notifies it; otherwise the client is
     * restarted. A disconnect is reported once, until the network comes back.
     */
    private void netStateCheck(Context context) {
        Log.d(TAG, "hasNetwork  CONNECTIVITY_ACTION");
        if (hasNetwork(context)) {
            Log.d(TAG, "hasNetwork  1");
            if (STATE != NetworkInfo.State.CONNECTED) {
                Log.d(TAG, "hasNetwork 2 "+STATE);
                STATE = NetworkInfo.State.CONNECTED;
                if (HRPush.I.hasStarted()) {
                    Log.d(TAG, "hasNetwork 3 ");
                    HRPush.I.onNetStateChange(true);
                } else {
                    Log.d(TAG, "hasNetwork 4 ");
                    HRPush.I.restartClient();
                }
            }
        } else {
            Log.d(TAG, "hasNetwork 6");
            if (STATE != NetworkInfo.State.DISCONNECTED) {
                STATE = NetworkInfo.State.DISCONNECTED;
                Log.d(TAG, "hasNetwork 7");
                HRPush.I.onNetStateChange(false);
            } else {
                Log.d(TAG, "hasNetwork 8");
            }
        }
    }

    @SuppressLint("all")
    public boolean hasNetwork(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }
}
