/*
 * Loads the logged-in user's profile. It uses the JSON cached in shared preferences unless that is
 * empty or a refresh is asked for. Otherwise it requests the profile from the CMS with the stored
 * bearer token and caches the raw response. Every outcome goes through execCallBack, which turns a
 * parsed profile into success and anything else into fail.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.uc.UserStatus;

public class UserUtils {
    private static final String TAG = "UserUtils";

    /**
     * Only success must be implemented; fail does nothing by default.
     */
    public static abstract class CallBack {
        public abstract void success(UserInfoK userInfoK);

        public void fail() {

        }
    }

    public static void getUserInfo(CallBack callBack) {
        getUserInfo(callBack, false);
    }

    public static void getUserInfo(final CallBack callBack, boolean refresh) {
        // Logged-out users get fail at once, with no cache read or request.
        if (UserStatus.getInstance().isLogin()) {
            final String userInfo = SharePreferenceUtils.getUserInfo();
            if (TextUtils.isEmpty(userInfo) || refresh) {
                String accessToken = SharePreferenceUtils.getToken(Host.getContext());
                CmsRequests.getUserInfo("Bearer " + accessToken, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String response, long requestTime) {
                        Log.e(TAG, "获取用户信息: " + response );
                        if (!TextUtils.isEmpty(response)) {
                            // The raw JSON is stored before parsing, so a later call without
                            // refresh reuses it.
                            SharePreferenceUtils.setUserInfo(response);
                            execCallBack(callBack, GsonUtil.fromjson(response, UserInfoK.class));
                        } else {
                            execCallBack(callBack, null);
                        }
                    }

                    @Override
                    public void onCmsError(long requestTime, String errorCode, String message) {
                        execCallBack(callBack, null);
                    }
                });
            } else {
                execCallBack(callBack, GsonUtil.fromjson(userInfo, UserInfoK.class));
            }
        }else {
            execCallBack(callBack, null);
        }
    }

    public static void execCallBack(CallBack callBack, UserInfoK userInfoK) {
        if (callBack == null) return;
        // A null profile becomes fail, whether it comes from logout, an error, an empty response
        // or a parse that yields null.
        if (userInfoK != null) {
            callBack.success(userInfoK);
        } else {
            callBack.fail();
        }
    }
}
