/*
 * Stores and reads login token data in the private preferences file User. saveToken writes the
 * fields of a TencentAccessInfo.OwnerToken, clearToken blanks the access token, and getToken
 * returns it. setTencentLoginStatus records a separate boolean flag in the same file.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renrofen.host.utils.Host;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;

public class UserCenterSPUtils {
    private static final String SP_NAME_USER = "User";
    private static final String TAG = "UserCenterSPUtils";

    public static void saveToken(TencentAccessInfo.OwnerToken ownerToken) {
        Log.i(TAG, "saveToken: ");
        if (ownerToken == null) {
            Log.i(TAG, "saveToken: ownerToken == null");
            return;
        }
        Context context = Host.getContext();
        try {
            SharedPreferences.Editor edit = context
                    .getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE)
                    .edit();
            edit.putString("token", ownerToken.getAccess_token());
            edit.putString("refreshtoken", ownerToken.getRefresh_token());
            // A user id of 0 is not written, so a userId saved earlier stays in place.
            if (ownerToken.getUser_id() != 0) {
                edit.putString("userId", ownerToken.getUser_id() + "");
            }

            edit.putLong("iat", (ownerToken.getCreate_time()));
            // exp adds expires_in times 1000 to the creation time; for example, create_time 5000
            // and expires_in 7200 give exp 7205000.
            edit.putLong("exp", (ownerToken.getCreate_time()) + ownerToken.getExpires_in() * 1000 * 1);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTencentLoginStatus(boolean status) {
        Context context = Host.getContext();

        try {
            SharedPreferences.Editor edit = context
                    .getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE)
                    .edit();
            edit.putBoolean("tencentLoginStatus", status);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearToken() {
        Context context = Host.getContext();
        SharedPreferences.Editor edit = context
                .getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE)
                .edit();
        // Only the access token is blanked; refreshtoken, userId, iat and exp stay stored.
        edit.putString("token", "").apply();
    }

    public static String getToken() {
        Context context = Host.getContext();
        SharedPreferences sp = context
                .getSharedPreferences(SP_NAME_USER, Context.MODE_PRIVATE);
        // Returns an empty string when no token was ever saved and after clearToken.
        return sp.getString("token", "");
    }

}
