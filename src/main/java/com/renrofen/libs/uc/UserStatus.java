package com.renrofen.libs.uc;

import android.text.TextUtils;

import com.renrofen.libs.util.SharePreferenceUtils;

/**
 * The user's login and VIP state, read from the stored token and VIP flags.
 */
public class UserStatus {

    private static UserStatus instance;

    public static synchronized UserStatus getInstance() {
        if (instance == null) {
            instance = new UserStatus();
        }
        return instance;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(SharePreferenceUtils.getToken(null));
    }

    public boolean isVip() {
        return isLogin() && (SharePreferenceUtils.isNewTvVip() || SharePreferenceUtils.isTCVip());
    }
}
