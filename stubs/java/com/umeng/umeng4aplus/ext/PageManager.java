// Stands in for the Umeng "4 Aplus" SDK's PageManager (com.umeng.umeng4aplus.ext), which no
// registry serves: the calls the app makes; nothing is tracked, the "aplus" params are kept.
package com.umeng.umeng4aplus.ext;

import android.content.Context;

import java.util.Map;

public class PageManager {

    private static PageManager instance;
    private String aplusParams = "{}";

    public static synchronized PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void pageAppear(Map<String, Object> properties) {
    }

    public void pageDisAppear(Map<String, Object> properties) {
    }

    public void updatePageName(Map<String, Object> properties) {
    }

    public void updatePageURL(Map<String, Object> properties) {
    }

    public void updatePageProperties(Map<String, Object> properties) {
    }

    public void updateSessionProperties(Map<String, Object> properties) {
    }

    public void updateNextPageProperties(Map<String, Object> properties) {
    }

    public void customEvent(String eventId, Map<String, Object> properties) {
    }

    public String getPageSpmUrl() {
        return "";
    }

    public String getPageSpmPre() {
        return "";
    }

    public String getAplusParams() {
        return aplusParams;
    }

    public void setAplusParams(String params) {
        aplusParams = params;
    }

    public void removeAplusParams() {
        aplusParams = "{}";
    }

    public void takeSnapshot() {
    }
}
