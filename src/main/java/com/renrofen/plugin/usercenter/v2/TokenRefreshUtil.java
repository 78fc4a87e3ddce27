package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.net.NetClient;

import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Keeps the login token of the "User" preferences valid. A token before its expiry ("exp") is
 * valid as it is, without a request, so the check may run on the main thread; an expired one is
 * exchanged once, synchronously, for a new one with the stored refresh token.
 */
public class TokenRefreshUtil {

    private static final String TAG = "TokenRefreshUtil";
    private static final String SP_NAME_USER = "User";
    private static TokenRefreshUtil instance;

    public static synchronized TokenRefreshUtil getInstance() {
        if (instance == null) {
            instance = new TokenRefreshUtil();
        }
        return instance;
    }

    /**
     * True when a usable token is stored afterwards: it had not expired, or the refresh gave a
     * new one. False without a token, or when the refresh fails; a refused refresh clears the
     * token, as the login it belonged to has ended.
     */
    public synchronized boolean isTokenRefresh(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(sp.getString("token", ""))) {
            return false;
        }
        if (TimeUtil.getInstance().getCurrentTimeInMillis() < sp.getLong("exp", 0L)) {
            return true;
        }
        String refreshToken = sp.getString("refreshtoken", "");
        if (TextUtils.isEmpty(refreshToken)) {
            sp.edit().putString("token", "").apply();
            return false;
        }
        try {
            ResponseBody body = NetClient.getUserCenterNewApi()
                    .refreshToken(Libs.get().getClientId(), "refresh_token", refreshToken,
                            Libs.get().getAppKey())
                    .blockingFirst();
            JSONObject json = new JSONObject(body.string());
            String accessToken = json.optString("access_token");
            if (TextUtils.isEmpty(accessToken)) {
                Log.w(TAG, "refresh refused: " + json);
                sp.edit().putString("token", "").apply();
                return false;
            }
            long now = TimeUtil.getInstance().getCurrentTimeInMillis();
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("token", accessToken);
            edit.putString("refreshtoken", json.optString("refresh_token", refreshToken));
            long created = json.optLong("create_time", now);
            edit.putLong("iat", created);
            // expires_in is in seconds, as in UserCenterSPUtils.saveToken.
            edit.putLong("exp", created + json.optLong("expires_in", 0L) * 1000);
            edit.apply();
            return true;
        } catch (Exception e) {
            // No network or no answer: the token stays for a later try.
            Log.w(TAG, "refresh failed: " + e);
            return false;
        }
    }
}
