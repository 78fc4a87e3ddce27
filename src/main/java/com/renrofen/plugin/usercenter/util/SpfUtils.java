/*
 * Reads and writes the user's nickname under the key nickName in the private preferences file
 * User, which UserCenterSPUtils also uses for token data.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renrofen.host.utils.Host;

public class SpfUtils {

    private static final String TAG = "SpfUtils";

    public static String getNickName() {
        String nickName = "";
        try {
            SharedPreferences user = Host.getContext()
                    .getSharedPreferences("User", Context.MODE_PRIVATE);
            nickName = user.getString("nickName", "");
            Log.d(TAG, "SpfUtils--getNickName: nickName = " + nickName);
        } catch (Exception e) {
            nickName = "";
        }
        return nickName;

    }

    public static void saveNickName(String nickName) {
        try {
            SharedPreferences user = Host.getContext()
                    .getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = user
                    .edit();
            edit.putString("nickName", nickName);
            // apply writes to disk in the background, and exceptions here are swallowed, so a
            // failed save silently keeps the previous name.
            edit.apply();
            Log.d(TAG, "SpfUtils--saveNickName: nickName = " + nickName);
        }catch (Exception e ){

        }
    }
}
