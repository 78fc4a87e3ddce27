/*
 * Keeps the analytics layer's login flag, user id and VIP flag in step with the stored login
 * token. One shared instance owns a Handler and a runnable. The runnable checks the token 100 ms
 * after upLoadUserSensor, then repeats every hour. A check that finds no token raises
 * noLoginCount, and the repeats stop. Status 2 resets the counter so the cycle can start again,
 * and logoutSensor clears the analytics fields and cancels any pending run.
 */
package com.renrofen.plugin.usercenter.util;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Constant;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;

public class SensorUserUtil {
    private static SensorUserUtil mInstance;
    private final String TAG = "SensorUserUtil";
    private Handler sensorUserHandler;
    private Runnable sensorsUserRunnable;
    private int noLoginCount = 0;
    public static final String userId = "userId";

    private SensorUserUtil() {
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so that thread needs a looper and every run happens there.
        sensorUserHandler = new Handler();
        sensorsUserRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: lxq user center  noLoginCount=" + noLoginCount);
                getUseInfo();
                // keep refreshing hourly until a check finds no token
                if (noLoginCount <= 0) {
                    sensorUserHandler.postDelayed(this, 60 * 60 * 1000);
                }
            }
        };
    }

    public synchronized static SensorUserUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SensorUserUtil();
        }
        return mInstance;
    }

    public void upLoadUserSensor(int status) {
        Log.e(TAG, "upLoadUserSensor: lxq-----status=" + status + ";isLogin=" + UserStatus.getInstance().isLogin() + ";noLoginCount=" + noLoginCount);
        // Only status 2 clears the counter; with other values, a count left above zero by an
        // earlier empty-token check means the runnable runs once and does not reschedule.
        if (status == 2) {
            noLoginCount = 0;
        }
        sensorUserHandler.postDelayed(sensorsUserRunnable, 100L);
    }

    public void logoutSensor() {
        Log.e(TAG, "logoutSensor: lxq-----remove user sensorhandler");
        SensorData.isLogin = false;
        SensorData.userId = "";
        SensorData.isPay = false;
        // After clearing, identity falls back to the device UUID kept under UUID_KEY; noLoginCount
        // is left as it is.
        SensorData.identify((String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
        sensorUserHandler.removeCallbacks(sensorsUserRunnable);
    }

    public void getUseInfo() {
        Log.e(TAG, "getUseInfo: lxq-------是否登录 isLogin =" + UserStatus.getInstance().isLogin());
        TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
        if (TextUtils.isEmpty(SharePreferenceUtils.getToken(Host.getContext()))) {
            noLoginCount++;
            Log.e(TAG, "getUseInfo: lxq--------token=null;noLoginCount=" + noLoginCount);
        } else {
            SensorData.isLogin = UserStatus.getInstance().isLogin();
            SensorData.userId = SharePreferenceUtils.getUserId(null);
            SensorData.identify(SharePreferenceUtils.getUserId(null));
            SensorData.isPay = SharePreferenceUtils.getUserVipStatus();
        }
    }

}
