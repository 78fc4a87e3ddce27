/*
 * Runs device authentication and alias binding for the push service as a BroadcastReceiver. start
 * copies credentials from the HandleBean, registers for the push and auth actions, and schedules
 * the first login through delayAuth. Every request then goes through sendReqMessage as a message
 * code (1 login, 2 bind alias, 3 unbind, 4 deliver queued notices), which mCallBack handles on
 * mHandler's looper. A failed login retries after a growing delay. A successful one stores the
 * reply in the bean and broadcasts its data to every action queued by AuthSuccessCallBack. destroy
 * unregisters and stops both handlers, and the network callbacks check mHandler so they stop after
 * that.
 */
package com.renrofen.auth.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.auth.model.LoginBean;
import com.renrofen.auth.service.OauthApiService;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.http.ServiceFactory;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.push.utils.Log;
import com.renrofen.push.utils.OAuth2Util;

import java.io.IOException;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NBSInstrumented
public class AuthHandle extends BroadcastReceiver implements HooHandle {
    private static final String TAG = "AuthHandle";
    public static final String SUCCESS = "AuthSuccess";
    public static final String FAIL = "AuthFAIL";
    private Handler mHandler;
    private String appid;
    private String deviceId;
    private String appSecret;
    private OauthApiService oauthApiService;
    private HandleBean bean;
    private String serverUrl = "";
    /**
     * Action names waiting for a successful login. Entries are pushed in onReceive and drained by
     * message 4, last pushed first.
     */
    Stack<String> authSuccessNotice = new Stack<>();
    /**
     * Only start takes this lock, so concurrent start calls cannot interleave their field updates
     * and registration.
     */
    ReentrantLock reentrantLock = new ReentrantLock();

    @Override
    public void start(Context context, HandleBean tvbean) {
        reentrantLock.lock();
        try {
            Log.d(TAG, "start1");
            appid = tvbean.appid;
            deviceId = tvbean.deviceId;
            appSecret = tvbean.appSecret;
            serverUrl = tvbean.server_url;
            this.context = context;
            bean = tvbean;
            IntentFilter intent = new IntentFilter();
            intent.addAction("com.renrofen.push.action.bindAlias");
            intent.addAction("com.renrofen.push.action.unBindAlias");
            intent.addAction("com.renrofen.push.action.turnOffPush");
            intent.addAction("com.renrofen.push.action.turnOnPush");
            intent.addAction("com.renrofen.push.action.AuthSuccessCallBack");
            intent.addAction("com.renrofen.auth.action.ResetAuth");
            // The receiver is unregistered first so that a repeated start does not register it
            // twice. The exception thrown when it was not yet registered is ignored.
            try{
                context.unregisterReceiver(this);
            }catch (Exception e){}

            context.registerReceiver(this, intent);

            Log.d(TAG, "start2");
            // The first login is not sent immediately; it runs after the current delay, which
            // starts at 1000 ms.
            delayAuth();

        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void destroy(Context context) {
        this.context.unregisterReceiver(this);
        // This removes pending retries posted by delayAuth, so no login is scheduled after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
            // Nulling mHandler is what the login callbacks test to drop late responses. A later
            // sendReqMessage would create a fresh handler.
            mHandler = null;
        }
        Log.d(TAG, "destroy");
    }

    /**
     * delay grows in delayAuth; delaySize counts how many retries have been scheduled.
     */
    private int delay = 1000;
    private int delaySize = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, and
     * delayAuth posts to it.
     */
    Handler handler = new Handler();

    private void sendReqMessage(int code) {
        Log.d(TAG, "sendAuthMessage " + code);
        // The worker handler is created lazily on the first request, so every message code runs on
        // that handler's thread, not on the caller's.
        if (mHandler == null) {
            mHandler = SystemUtil.getNewHandlerInOtherThread("Authentication-Threand", mCallBack);
            Log.d(TAG, "onStartCommand action =");
        }
        Message message = mHandler.obtainMessage();
        message.what = code;
        mHandler.sendMessage(message);
    }

    private Handler.Callback mCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    authentication();
                    break;
                case 2:
                    bindAlias();
                    break;
                case 3:
                    unbindAlias();
                    break;
                case 4:
                    // Pops until the stack is empty, so each queued action gets one broadcast with
                    // the login data string as "msg". The package is set so the intent stays
                    // within this app.
                    while (authSuccessNotice.size()>0){
                        String cmd = authSuccessNotice.pop();
                        Log.d(TAG, "authSuccessNotice===>"+cmd);
                        Intent intent = new Intent(cmd);
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("msg", msg.obj.toString());
                        context.sendBroadcast(intent);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Alias and sn are kept in shared fields that the worker reads later. A second broadcast
        // arriving before the message runs overwrites them.
        if ("com.renrofen.push.action.bindAlias".equals(action)) {
            alias = intent.getStringExtra("alias");
            aliasSN = intent.getStringExtra("sn");
            sendReqMessage(2);
        } else if ("com.renrofen.push.action.unBindAlias".equals(action)) {
            alias = intent.getStringExtra("alias");
            aliasSN = intent.getStringExtra("sn");
            sendReqMessage(3);
        } else if ("com.renrofen.push.action.turnOffPush".equals(action)) {
            alias = intent.getStringExtra("alias");
            aliasSN = intent.getStringExtra("sn");
            sendReqMessage(3);
        } else if ("com.renrofen.push.action.turnOnPush".equals(action)) {
            alias = intent.getStringExtra("alias");
            aliasSN = intent.getStringExtra("sn");
            sendReqMessage(3);
        } else if ("com.renrofen.push.action.AuthSuccessCallBack".equals(action)) {
            String AuthSuccessCallBack = intent.getStringExtra("AuthSuccessCallBack");
            Log.d(TAG, "authNotice====>" + AuthSuccessCallBack);
            // The action is only stored here; it is broadcast once a later login succeeds and
            // message 4 drains the stack.
            authSuccessNotice.push(AuthSuccessCallBack);
        }else if ("com.renrofen.auth.action.ResetAuth".equals(action)) {
            sendReqMessage(1);
        }
    }

    /**
     * Every login error ends here and schedules another attempt, so failures retry with back-off
     * rather than stopping.
     */
    private void showException(Throwable erro) {
        Log.e(TAG, erro);
        delayAuth();
    }

    private void authentication() {
        Log.d(TAG, "serverUrl====" + serverUrl);
        // With no usable server URL, the login is dropped and no retry is scheduled.
        if (serverUrl == null || serverUrl.equals("") || serverUrl.equals("null")) {
            Log.d(TAG, "=============error====serverUrl======");
            return;
        }
        // The sign is computed from the sorted parameters, then added to the same map so it is
        // sent along with them.
        SortedMap<String, String> parames = linkOauthParam();
        JSONObject value = getPostParam(parames, appSecret);
        parames.put("sign", value.optString("sign"));
        Log.d(TAG, "authentication Thread = " + Thread.currentThread().getId() + "   get = " + value.toString());
        try {
            // The service is cached. It is cleared only when the server sends a different
            // authServer, which forces a rebuild against the new URL.
            if (oauthApiService == null) {
                oauthApiService = ServiceFactory.createService(OauthApiService.class, serverUrl);
            }
        } catch (Throwable throwable) {
            Log.e(TAG,throwable);
            return;
        }
        // enqueue is asynchronous, so the result arrives in the callbacks and not on the worker
        // thread.
        oauthApiService.userAuth(parames).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (mHandler == null) {
                    return; // destroyed meanwhile
                }
                if (response != null && response.body() != null) {
                    try {
                        String as = response.body().string();
                        Log.d(TAG,"authmsgdata---:"+as);
                        JSONObject resultData = NBSJSONObjectInstrumentation.init(as);
                        // JSONObject.get and getJSONObject throw rather than return null when data
                        // is missing or not an object. That exception reaches the catch below and
                        // schedules a retry.
                        if (resultData.get("data")==null||resultData.getJSONObject("data")==null){
                            return;
                        }
                        Log.d(TAG,"loginUserGroupMap---:"+resultData.getJSONObject("data"));
                        bean.setAuthData(resultData);
                        // The reply is stored in the bean before the server-switch and closeServer
                        // checks, so those values are read from it.
                        bean.startTimeClock();
                        String changeAuthServer = bean.getAuthData("authServer","");
                        Log.d(TAG,"changeAuthServer---:"+changeAuthServer);
                        // When the reply names another auth server, login repeats at once against
                        // that URL. It runs from this callback instead of through the worker.
                        if (!changeAuthServer.isEmpty() && !serverUrl.equals(changeAuthServer)) {
                            serverUrl = changeAuthServer;
                            oauthApiService = null;
                            authentication();
                            return;
                        }

                        // A non-empty closeServer ends the flow with no notice broadcast and no
                        // retry.
                        String mustAuth = bean.getAuthData("closeServer","");
                        if (!mustAuth.isEmpty()){
                            return;
                        }

                        String data = resultData.getString("data");
                        Message message = new Message();
                        message.what = 4;
                        message.obj = data;
                        // Hands the data string to the worker as message 4, which broadcasts it to
                        // the queued actions.
                        mHandler.sendMessage(message);
                    }  catch (Exception e) {
                        showException(e);
                    }

                } else {
                    showException(new Exception("body is null"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mHandler == null) {
                    return; // destroyed meanwhile
                }
                showException(t);
            }
        });
    }

    /**
     * Each call posts one login attempt after the current delay, then may enlarge the delay for
     * the next call. The first three calls wait 1000 ms. The third then sets delay to 2000 plus a
     * random 0–9999 ms, and each call through the nineteenth roughly doubles it again. From the
     * twentieth call on, it stays fixed.
     */
    public void delayAuth() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendReqMessage(1);
            }
        }, delay);
        delaySize++;
        if (delaySize > 2 && delaySize < 20) {
            Log.d(TAG, delay + "--delaySize--" + delaySize);
            delay = delay + delay + (int) (Math.random() * 10000);
        }
    }

    /**
     * TreeMap keeps keys in ascending order, so genAppSign receives the parameters sorted.
     */
    private SortedMap<String, String> linkOauthParam() {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("appId", appid);
        params.put("linkType", "1");
        params.put("deviceId", bean.deviceId);
        // userId is filled with the device id, and the timestamp comes from the bean's clock
        // rather than System.currentTimeMillis.
        params.put("userId", bean.deviceId);
        params.put("operatorCode", bean.operatorCode);
        params.put("nonceStr", OAuth2Util.getNonceStr());
        params.put("timestamp", bean.currentTimeMillis() + "");
        params.put("transport", "socket");

        return params;
    }

    /**
     * The returned object holds the parameters plus the sign, but authentication reads only the
     * sign from it.
     */
    private JSONObject getPostParam(SortedMap<String, String> parames, String appSecret) {
        JSONObject value = new JSONObject(parames);
        try {
            value.put("sign", OAuth2Util.genAppSign(parames, appSecret));
        } catch (JSONException e) {
            Log.e(TAG, e);
        }
        return value;
    }

    String alias;
    String aliasSN;

    /**
     * Runs on the worker thread and blocks on execute. Every outcome is reported with
     * BindAliasCmdMessage and the sn from the broadcast: 30001 no alias, 30004 no cid from login,
     * 0 server code 0, 30003 other server results, 3005 I/O error.
     */
    private void bindAlias() {
        if (TextUtils.isEmpty(alias)) {
            sendCmdMessage("BindAliasCmdMessage", 30001, aliasSN);
            return;
        }

        // bean.cid comes from the bean, so binding fails with 30004 until it is set.
        if (TextUtils.isEmpty(bean.cid)) {
            sendCmdMessage("BindAliasCmdMessage", 30004, aliasSN);
            return;
        }

        if (oauthApiService == null) {
            // The service may not exist yet if no login has reached this point. It is built here
            // from the current serverUrl.
            oauthApiService = ServiceFactory.createService(OauthApiService.class, serverUrl);
        }

        JSONObject value = new JSONObject();
        try {
            value.put("alias", alias);
            value.put("appId", appid);
            value.put("cid", bean.cid);
        } catch (JSONException e) {
            Log.e(TAG, e);
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, value instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) value) : value.toString());

        Log.d(TAG, "bindAlias Thread = " + Thread.currentThread().getId() + "   post = " + (value instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) value) : value.toString()));
        Call<LoginBean> call = oauthApiService.bindAlias(requestBody);
        try {
            Response<LoginBean> response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                // Any non-zero server code is collapsed into 30003, so the caller cannot see the
                // server's own code.
                int status = response.body().code == 0 ? 0 : 30003;
                Log.d(TAG, "bindAlias response  " + response.toString());
                sendCmdMessage("BindAliasCmdMessage", status, aliasSN);
            } else {
                sendCmdMessage("BindAliasCmdMessage", 30003, aliasSN);
            }
        } catch (IOException e) {
            Log.e(TAG, e);
            sendCmdMessage("BindAliasCmdMessage", 3005, aliasSN);
        }

    }


    private Context context;

    private void unbindAlias() {
    }

    private void sendCmdMessage(String action, int code, String sn) {
        // Every command result is passed on with the same fixed final argument.
        ManagerHandle.I.sendCmdMessage(action, code, sn, 10002);
    }


    /**
     * Builds a sorted parameter map from appId, cid and the system clock, unlike linkOauthParam,
     * which uses the bean's clock.
     */
    private SortedMap<String, String> linkMsgSwitchParam() {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("appId", appid);
        params.put("cid", bean.cid);
        params.put("timestamp", System.currentTimeMillis() + "");
        return params;
    }
}
