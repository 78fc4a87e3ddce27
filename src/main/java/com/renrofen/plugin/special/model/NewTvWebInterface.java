/*
 * Implements the JavaScript bridge that a WebView page calls into. Most calls are forwarded to the
 * ICallBack given at construction and are skipped when it is null. Ad requests and reports go to
 * the AdSdkFunction, and session values such as token, user id, app key and version are read from
 * shared utilities. Player commands are posted through MainLooper instead of running on the
 * calling bridge thread. Methods that must return a value call the callback directly and fall back
 * to false or an empty string.
 */
package com.renrofen.plugin.special.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;

import tv.newtv.cboxtv.MainActivity;

public class NewTvWebInterface implements NewTvWebPlayerInterface {
    private static final String TAG = "NewTvWebInterface";
    /**
     * May be null; every use checks it first, and the value-returning queries then report false or
     * an empty string.
     */
    private ICallBack mCallback;
    /**
     * getAD and adReport call this without a null check, so a non-null instance must be supplied.
     */
    private AdSdkFunction mAdFunction;
    /**
     * Used only by goHome to start MainActivity; adding FLAG_ACTIVITY_NEW_TASK lets this be a
     * non-Activity context.
     */
    private Context mContext;

    public NewTvWebInterface(ICallBack callback, AdSdkFunction adSdkFunction, Context context) {
        mCallback = callback;
        mAdFunction = adSdkFunction;
        mContext = context;
    }

    @JavascriptInterface
    public void console() {
        // Unlike the player commands below, these page actions call the callback directly on the
        // bridge thread, so an implementation has to switch threads itself for any UI work.
        if (mCallback != null) {
            mCallback.console();
        }
    }

    @JavascriptInterface
    public void showToast(String param, String message) {
        if (mCallback != null) {
            mCallback.showToast(param, message);
        }
    }

    @JavascriptInterface
    public void doBack() {
        if (mCallback != null) {
            mCallback.onBackPress();
        }
    }

    @JavascriptInterface
    public String getToken() {
        // The token is read through Host.getContext(), independent of the context passed to the
        // constructor.
        return SharePreferenceUtils.getToken(Host.getContext());
    }

    @JavascriptInterface
    public String getAppVersion() {
        // Reading the version has a side effect: the callback's isActivityPage runs first, on the
        // calling thread.
        if (mCallback != null) {
            mCallback.isActivityPage();
        }
        return DeviceUtil.getAppVersion(Host.getContext());
    }

    @JavascriptInterface
    public String getAppKey() {
        return Libs.get().getAppKey();
    }

    @JavascriptInterface
    public String getChannelId() {
        return Libs.get().getChannelId();
    }

    @JavascriptInterface
    public String getUserId() {
        return SharePreferenceUtils.getUserId(Host.getContext());
    }

    @JavascriptInterface
    public boolean getIsStart() {
        // Only an exact match with the marker string gives true; the default passed for a missing
        // is_start key is a different string, so an unset key reads as false.
        return TextUtils.equals((String) (SPrefUtils.getValue("is_start", "否")),
                "是");
    }

    @JavascriptInterface
    public boolean getIsPay() {
        // Returns the static SensorData.isPay flag as it stands at call time; nothing in this
        // class sets it.
        return SensorData.isPay;
    }

    @JavascriptInterface
    public void login() {
        if (mCallback != null) {
            mCallback.login();
        }
    }

    @JavascriptInterface
    public void enterVip() {
        if (mCallback != null) {
            mCallback.enterVip();
        }
    }

    @JavascriptInterface
    public void jump(String url) {
        if (mCallback != null) {
            mCallback.jump(url);
        }
    }

    @JavascriptInterface
    public void getAD(String adString, String jsCallback) {
        // AdSdkFunction.getAd parses the JSON; the ad arrives later through its handler, addressed
        // by jsCallback.
        mAdFunction.getAd(adString, jsCallback);
    }

    @JavascriptInterface
    public void adReport(String adString) {
        mAdFunction.adReport(adString);
    }

    @JavascriptInterface
    public void userOffLine() {
        if (mCallback != null) {
            mCallback.userOffLine();
        }
    }

    @JavascriptInterface
    public void goHome() {
        Intent mIntent = new Intent(mContext, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity in the target task and starts
        // MainActivity as its new root, so back navigation cannot return to the web page.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(mIntent);
    }

    @JavascriptInterface
    @Override
    public void setDisplayRect(final int left, final int top, final int width, final int height) {
        Log.d(TAG, "setDisplayRect l=" + left + " t=" + top + " w=" + width + " h=" + height);
        // JavaScript bridge methods are invoked off the main thread, so view work is posted
        // through MainLooper and runs later; the JavaScript call returns before the rectangle is
        // applied.
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setDisplayRect(left, top, width, height);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void setDisplayPoster(final String url) {
        Log.d(TAG, "setDisplayPoster url=" + url);
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setDisplayPoster(url);
                }
            }
        });
    }

    @JavascriptInterface
    public void setWindowBackGround(final String url) {
        Log.d(TAG, "setWindowBackGround url=" + url);
        // setWindowBackGround belongs to ICallBack rather than to the player interface, but it is
        // posted the same way.
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.setWindowBackGround(url);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void requestPlayerFocus() {
        Log.d(TAG, "requestPlayerFocus()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.requestPlayerFocus();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void clearPlayerFocus() {
        Log.d(TAG, "clearPlayerFocus()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.clearPlayerFocus();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public boolean playerHasFocus() {
        // Queries answer synchronously on the bridge thread, because a posted task could not
        // supply the return value; the callback must therefore tolerate being called off the main
        // thread.
        Log.d(TAG, "playerHasFocus()");
        if (mCallback != null) {
            return mCallback.playerHasFocus();
        }
        return false;
    }

    @JavascriptInterface
    @Override
    public void pause() {
        Log.d(TAG, "pause()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.pause();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void play() {
        Log.d(TAG, "play()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.play();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public boolean isPlaying() {
        Log.d(TAG, "isPlaying()");
        if (mCallback != null) {
            return mCallback.isPlaying();
        }
        return false;
    }

    @JavascriptInterface
    @Override
    public boolean isAdPlaying() {
        Log.d(TAG, "isAdPlaying()");
        if (mCallback != null) {
            return mCallback.isAdPlaying();
        }
        return false;
    }

    @JavascriptInterface
    @Override
    public void startFloatPlayer(final String playInfo, final String ext) {
        Log.d(TAG, "startFloatPlayer() playInfo=" + playInfo + ",ext:" + ext);
        // Both strings are passed through unparsed; their format is agreed between the page and
        // the callback.
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.startFloatPlayer(playInfo, ext);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void close() {
        Log.d(TAG, "startFloatPlayer close()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.close();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void enterFullScreen() {
        Log.d(TAG, "enterFullScreen()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.enterFullScreen();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void exitFullScreen() {
        Log.d(TAG, "exitFullScreen()");
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.exitFullScreen();
                }
            }
        });
    }

    @JavascriptInterface
    public String getDevice() {
        Log.d(TAG, "getDevice()");
        if (mCallback != null) {
            return mCallback.getDevice();
        }
        // An empty string, not null, is returned when no callback is set, so the page always
        // receives a string.
        return "";
    }

    @JavascriptInterface
    @Override
    public boolean isFullScreen() {
        Log.d(TAG, "isFullScreen()");
        if (mCallback != null) {
            return mCallback.isFullScreen();
        }
        return false;
    }
}
