/*
 * Declares page, session, WebView, custom-event and sign-in tracking calls, each taking a Map
 * argument; YmLogProxy implements them by forwarding to CCTVAgent and CCTV4Aplus.
 */
package com.renrofen.pub.uplog;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

public interface IYmLog {

    /**
     * onResume and onPause form a pair that YmLogProxy passes to CCTVAgent with the given context.
     */
    void onResume(Context context, Map<String, Object> mapCctvCount);
    void onPause(Context context, Map<String, Object> mapCctvCount);
    /**
     * Starts a page record under a page name and an SPM string; pageEnd, pausePageEnd and
     * onKillProcess are the calls that end it.
     */
    void pageBegin(Context context, String pageName, String pageSPM, Map<String, Object> mapCCTVCustomMessage);
    void onPageStart(String pageName, Map<String, Object> map);
    void onPageEnd(String pageName, Map<String, Object> map);
    void updateCurSpm (Context context, String spm, Map<String, Object> map);
    void updateCurPageName(Context context, String pageName, Map<String, Object> map);
    void setPageProperty(Context context, String pageName, Map<String, Object> map);
    void updateNextPageProperties(Map<String, Object> map);
    void customEvent(Context context, String eventID, Map<String, Object> map);
    /**
     * detachWebView takes no view, so it acts on whatever attachWebView attached earlier.
     */
    void attachWebView(WebView wb, Map<String, Object> map);
    void detachWebView(Map<String, Object> map);
    void h5PageOnResume(Map<String, Object> map);
    void h5PageOnPause(Map<String, Object> map);
    void pageEnd(Context context, Map<String, Object> map);
    void onKillProcess(Context context, Map<String, Object> map);
    void forceEndSession(Map<String, Object> map);
    void beginMineCommonPage(Context context, String spm, String pageName, Map<String, Object> map);
    void pausePageEnd(Context context, Map<String, Object> map);

    void onProfileSignIn(String code,Map<String,Object> map);
    void onProfileSignOff(Map<String,Object> map);
}
