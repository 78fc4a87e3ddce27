/*
 * Adapts IYmLog tracking calls to the CCTVAgent and CCTV4Aplus libraries through a lazily created
 * singleton. init must run first: it configures and starts CCTVConfigure and stores the context in
 * mApplication, which updateNextPageProperties, detachWebView, h5PageOnResume and forceEndSession
 * test as their sign of initialization. Several methods that take a Context test that argument for
 * null instead, and most wrap the library call in a try/catch that only logs, so a failure does
 * not reach the caller. pageBegin and beginMineCommonPage call CCTV4Aplus.pageBegin, while
 * pageEnd, pausePageEnd and onKillProcess call CCTV4Aplus.pageEnd.
 */
package com.renrofen.pub.uplog;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.renrofen.pub.uplog.util.YmUtil;
import com.umeng.analytics.CCTVAgent;
import com.umeng.commonsdk.CCTVConfigure;
import com.umeng.umeng4aplus.ext.CCTV4Aplus;
import com.ut.device.UTDevice;

import java.util.Map;

public class YmLogProxy implements IYmLog {

    private static final String TAG = "YswUmLogUtils";
    /**
     * Created only by getInstance, since the constructor is private.
     */
    private static YmLogProxy mInstance;
    /**
     * Null until init runs; while it is null, the methods gated on it only log.
     */
    private Context mApplication;

    private YmLogProxy() {
    }

    /**
     * Checks for null once without the lock and again inside the class lock, so two threads that
     * pass the first check together still create one instance.
     */
    public static YmLogProxy getInstance() {
        if (mInstance == null) {
            synchronized (YmLogProxy.class) {
                if (mInstance == null) {
                    mInstance = new YmLogProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the given context in mApplication and starts the library; the isDebug flag is applied
     * before CCTVConfigure.init, so the log switch is already set when init runs.
     */
    public void init(Context activity, boolean isDebug, String appKey, String channel) {
        mApplication = activity;
        // 设置日志开关
        CCTVConfigure.setLogEnabled(isDebug);
        // 调用CCTVConfigure的init方法初始化全局日志采集appkey及channel信息
        CCTVConfigure.init(activity, appKey, channel, 2, null);
        Log.e(TAG, "init: ==========appKey=" + appKey + "======channelId=" + channel);
        // Both device ids are read only to be written to the log.
        String utdId1 = UTDevice.getUtdid(activity);
        String utdId2 = com.ta.utdid2.device.UTDevice.getUtdid(activity);
        Log.e(TAG, "init: ==========utdId1=" + utdId1 + "======utdId2=" + utdId2);
    }

    @Override
    public void onResume(Context context, Map<String, Object> mapCctvCount) {
        if (context != null) {
            Log.e(TAG, "onResume: context=" + context);
            CCTVAgent.onResume(context);
        } else {
            Log.e(TAG, "wqs:onResume：context为空");
        }
    }

    @Override
    public void onPause(Context context, Map<String, Object> mapCctvCount) {
        if (context != null) {
            Log.e(TAG, "onPause: context=" + context);
            CCTVAgent.onPause(context);
        } else {
            Log.e(TAG, "wqs:onPause:context为空");
        }
    }

    @Override
    public void pageBegin(Context context, String pageName, String pageSPM, Map<String,
            Object> mapCCTVCustomMessage) {
        try {
            CCTV4Aplus.pageBegin(context, pageName, pageSPM, mapCCTVCustomMessage);
            Log.e(TAG, "pageBegin: ---pageName=" + pageName + ";--spm=" + pageSPM);
            if (mapCCTVCustomMessage != null) {
                Log.e(TAG, "pageBegin: ----pageProperty = " + mapCCTVCustomMessage.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:pageBegin:Exception:" + e.toString());
        }
    }

    @Override
    public void onPageStart(String pageName, Map<String, Object> map) {
        try {
            Log.e(TAG, "onPageStart: pageName=" + pageName);
            CCTVAgent.onPageStart(pageName);
        } catch (Exception e) {
            Log.e(TAG, "wqs:onPageStart:Exception:" + e.toString());
        }
    }

    @Override
    public void onPageEnd(String pageName, Map<String, Object> map) {
        try {
            Log.e(TAG, "onPageEnd: pageName=" + pageName);
            CCTVAgent.onPageEnd(pageName);
        } catch (Exception e) {
            Log.e(TAG, "wqs:onPageEnd:Exception:" + e.toString());
        }
    }

    @Override
    public void updateCurSpm(Context context, String spm, Map<String, Object> map) {
        Log.e(TAG, "updateCurSpm:------currentSpm=" + spm);
        try {
            CCTV4Aplus.updateCurSpm(context, spm);
        } catch (Exception e) {
            Log.e(TAG, "wqs:updateCurSpm:Exception:" + e.toString());
        }
    }

    @Override
    public void updateCurPageName(Context context, String pageName, Map<String, Object> map) {
        Log.e(TAG, "updateCurPageName:------currentPageName=" + pageName);
        try {
            if (context != null) {
                CCTV4Aplus.updateCurPageName(context, pageName);
            } else {
                Log.e(TAG, "wqs:updateCurPageName：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:updateCurPageName:Exception:" + e.toString());
        }
    }

    @Override
    public void setPageProperty(Context context, String pageName, Map<String, Object> map) {
        if (map != null) {
            Log.e(TAG, "setPageProperty: currentPageName=" + pageName + ";pageProperty="
                    + map.toString());
            try {
                if (context != null) {
                    CCTV4Aplus.setPageProperty(context, pageName, map);
                } else {
                    Log.e(TAG, "wqs:setPageProperty：未初始化，context为空");
                }
            } catch (Exception e) {
                Log.e(TAG, "wqs:setPageProperty:Exception:" + e.toString());
            }
        } else {
            Log.e(TAG, "setPageProperty: currentPageName=" + pageName);
        }
    }

    @Override
    public void updateNextPageProperties(Map<String, Object> map) {

        try {
            if (mApplication != null) {
                CCTV4Aplus.updateNextPageProperties(map);
            } else {
                Log.e(TAG, "wqs:updateNextPageProperties：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs: updateNextPageProperties:Exception:" + e.toString());
        }
    }

    @Override
    public void customEvent(Context context, String eventID, Map<String, Object> map) {
        try {
            if (context != null) {
                CCTV4Aplus.customEvent(context, eventID, map);
                Log.e(TAG, "updateVideoInfo:  eventID=" + eventID + ";===params="
                        + map.toString());
            } else {
                Log.e(TAG, "wqs:customEvent：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:customEvent:Exception:" + e.toString());
        }
    }

    @Override
    public void attachWebView(WebView wb, Map<String, Object> map) {
        Log.e(TAG, "-------attachWebView:------- ");
        try {
            if (wb != null) {
                CCTV4Aplus.attach(wb);
            } else {
                Log.e(TAG, "wqs:attachWebView：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:attachWebView:Exception:" + e.toString());
        }
    }

    @Override
    public void detachWebView(Map<String, Object> map) {
        Log.e(TAG, "detachWebView: ----------------");
        try {
            if (mApplication != null) {
                CCTV4Aplus.detach();
            } else {
                Log.e(TAG, "wqs:detachWebView：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:detachWebView:Exception:" + e.toString());
        }
    }

    @Override
    public void h5PageOnResume(Map<String, Object> map) {
        Log.e(TAG, "h5PageOnResume:--------------- ");
        try {
            if (mApplication != null) {
                CCTV4Aplus.h5PageOnResume();
            } else {
                Log.e(TAG, "wqs:h5PageOnResume：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:h5PageOnResume:Exception:" + e.toString());
        }
    }

    @Override
    public void h5PageOnPause(Map<String, Object> map) {
        Log.e(TAG, "h5PageOnPause: -----------");
        try {
            CCTV4Aplus.h5PageOnPause();
        } catch (Exception e) {
            Log.e(TAG, "wqs:h5PageOnPause:Exception:" + e.toString());
        }
    }

    @Override
    public void pageEnd(Context context, Map<String, Object> map) {
        try {
            if (context != null) {
                Log.e(TAG, "-------pageEnd:----------");
                CCTV4Aplus.pageEnd(context);
            } else {
                Log.e(TAG, "wqs:pageEnd：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:pageEnd:Exception:" + e.toString());
        }

    }

    @Override
    public void onKillProcess(Context context, Map<String, Object> map) {
        Log.e(TAG, "onKillProcess: mContext");
        try {
            if (context != null) {
                CCTV4Aplus.pageEnd(context);
                CCTVAgent.onKillProcess(context);
                CCTVAgent.forceEndSession(context);
            } else {
                Log.e(TAG, "wqs:onKillProcess：未初始化，context为空");
            }

        } catch (Exception e) {
            Log.e(TAG, "wqs:onKillProcess:Exception:" + e.toString());
        }
    }

    @Override
    public void forceEndSession(Map<String, Object> map) {
        try {
            if (mApplication != null) {
                CCTVAgent.forceEndSession(mApplication.getApplicationContext());
            } else {
                Log.e(TAG, "wqs:forceEndSession：未初始化，context为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:forceEndSession:Exception:" + e.toString());
        }
    }

    @Override
    public void beginMineCommonPage(Context context, String spm, String pageName, Map<String,
            Object> map) {
        String strSPM = YmUtil.getUmengSPM(spm, pageName, "0", "0");
        String strPageName = YmUtil.getUmengPageName("page", spm, pageName);
        Log.e(TAG, "beginMineCommonPage: strSPM=" + strSPM + ";strPageName = " + strPageName);
        CCTV4Aplus.pageBegin(context, strPageName, strSPM, null);
    }

    @Override
    public void pausePageEnd(Context context, Map<String, Object> map) {
        Log.e(TAG, "pausePageEnd: ==========");
        CCTV4Aplus.pageEnd(context);
    }

    @Override
    public void onProfileSignIn(String code,Map<String, Object> map) {
        CCTVAgent.onProfileSignIn(code);
    }

    @Override
    public void onProfileSignOff(Map<String, Object> map) {

        CCTVAgent.onProfileSignOff();
    }
}
