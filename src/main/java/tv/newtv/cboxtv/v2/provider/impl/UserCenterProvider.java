/*
 * Bridges the user's stored login state and viewing history to UI callbacks. Changes to the
 * private "User" preferences reach a static listener. That listener looks up the registered
 * instance through Providers and then either re-announces the login state (for the token or login
 * keys) or refetches history (for history_update). Each state announcement is followed by a
 * delayed history fetch. Its JSON answer comes back through onResult, is parsed into beans and is
 * handed to every callback.
 */
package tv.newtv.cboxtv.v2.provider.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.UserCenter;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.v2.provider.IProvider;
import tv.newtv.cboxtv.v2.provider.Providers;

public class UserCenterProvider implements DBCallback<String>, IProvider {

    /**
     * Created on the first addCallback and null until then, so any dispatch made before a callback
     * is registered reaches no one.
     */
    private List<Callback> callbackList;

    /**
     * Held in a static field so the listener stays strongly reachable after registration. It acts
     * on whatever instance Providers holds, so preference changes made before this provider is
     * registered are ignored.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("UserCenterProvider", "onPreferences change , key -> "+key);
            UserCenterProvider userCenterProvider = Providers.getProvider(UserCenterProvider.class);
            if (userCenterProvider != null){
                if ("token".equals(key)){
                    userCenterProvider.updateLoginState(sharedPreferences);
                }else if("history_update".equals(key)){
                    userCenterProvider.syncRecords();
                }else if("login".equals(key)){
                    userCenterProvider.updateLoginState(sharedPreferences);
                }
            }
        }
    };

    public UserCenterProvider(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // No callback can exist yet, so the state dispatch reaches no one; only the scheduled
        // history fetch has an effect, and its result goes to whatever callbacks are registered by
        // the time it arrives.
        updateLoginState(sharedPreferences);
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    public boolean isLogin(){
        String token = Host.getContext().getSharedPreferences("User",Context.MODE_PRIVATE).
                getString("token","");
        return ! TextUtils.isEmpty(token);
    }

    private void updateLoginState(SharedPreferences sharedPreferences){
        String token = sharedPreferences.getString("token","");
        if (! TextUtils.isEmpty(token)){
            dispatchOnStateChange(1);
        }else {
            dispatchOnStateChange(0);
        }
        syncRecords();
    }

    public void addCallback(Callback callback) {
        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }
        callbackList.add(callback);
        // Only the new callback hears the current state right away; the fetch result that follows
        // is sent to all registered callbacks.
        if (isLogin()){
            callback.onStateChange(1);
        }else{
            callback.onStateChange(0);
        }
        syncRecords();
    }

    public void clearCallback(Callback callback) {
        if (callbackList != null) {
            callbackList.remove(callback);
        }
    }

    /**
     * Callbacks should not call clearCallback from inside onStateChange or onDataChange, because
     * changing the list during the for-each loops here and in dispatchResult can throw
     * ConcurrentModificationException.
     */
    private void dispatchOnStateChange(int state){
        if (callbackList != null && callbackList.size() > 0) {
            for (Callback callback : callbackList) {
                callback.onStateChange(state);
            }
        }
    }

    private void dispatchResult(List<UserCenterPageBean.Bean> result) {
        if (callbackList != null && callbackList.size() > 0) {
            for (Callback callback : callbackList) {
                callback.onDataChange(result);
            }
        }
    }

    /**
     * Every call posts its own request 500 ms later on the main looper, so several calls in quick
     * succession produce several fetches and several onDataChange rounds.
     */
    public void syncRecords(){
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserCenter.getUserRecords("history", UserCenterProvider.this);
            }
        },500);
    }

    @Override
    public void onResult(int resultCode, String result) {
        Log.d("UserCenterProvider", "result=" + result);
        List<UserCenterPageBean.Bean> list = null;
        try {
            list = GsonUtil.fromjson(result, new TypeToken<List<UserCenterPageBean.Bean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchResult(list);
    }

    @Override
    public String getKey() {
        return UserCenterProvider.class.getCanonicalName();
    }

    public interface Callback {

        // state is 1 when logged in, 0 otherwise
        void onStateChange(int state);

        void onDataChange(@Nullable List<UserCenterPageBean.Bean> beanList);
    }
}
