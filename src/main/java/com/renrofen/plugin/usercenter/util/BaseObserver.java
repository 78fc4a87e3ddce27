/*
 * Base RxJava observer that turns a "user offline" failure into a logout: it clears the stored
 * token, marks the user logged out, then hands the extracted message to dealwithUserOffline. Other
 * errors go to onRequestError, which does nothing unless overridden. The checkUserOffline
 * overloads run the same path on demand and report whether it ran.
 */
package com.renrofen.plugin.usercenter.util;

import com.renrofen.libs.util.SharePreferenceUtils;

import io.reactivex.Observer;

import tv.newtv.cboxtv.MainPageApplication;

public abstract class BaseObserver<R> implements Observer<R> {

    /**
     * If the offline check itself throws, that exception is printed and the original error still
     * reaches onRequestError.
     */
    @Override
    public void onError(Throwable e) {
        try {
            if (UserCenterUtils.isUserOffline(e)) {
                // The token and login flag are reset before dealwithUserOffline runs, so the
                // subclass already sees the logged-out state.
                SharePreferenceUtils.clearToken(MainPageApplication.getContext());
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(e));
                return;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        onRequestError(e);
    }

    protected void onRequestError(Throwable e) {
    }

    /**
     * Returns true only when the logout path ran; a caller in onNext can then stop handling the
     * response.
     */
    public boolean checkUserOffline(String rep) {
        try {
            if (UserCenterUtils.isUserOffline(rep)) {
                SharePreferenceUtils.clearToken(MainPageApplication.getContext());
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(rep));
                return true;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return false;
    }

    public boolean checkUserOffline(Throwable e) {
        try {
            if (UserCenterUtils.isUserOffline(e)) {
                SharePreferenceUtils.clearToken(MainPageApplication.getContext());
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(e));
                return true;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return false;
    }

    public abstract void dealwithUserOffline(String message);

}
