/*
 * Turns named app events into analytics records: each public event method passes its JSON payload
 * through checkParamIsNull, for some events hands key names to addProperty with that same payload,
 * and then calls uploadTracker with a fixed event string. uploadTracker writes the event and
 * payload to the debug log and forwards both to SensorData.track. Only itemShow and itemClick
 * change payload values themselves, turning string weight and module_sort fields into integers
 * before upload. The event string sent is the literal in each method, and it does not always equal
 * the method name.
 */
package com.renrofen.logger.impl;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.host.libary.SensorData;
import com.renrofen.logger.BaseLogger;
import com.renrofen.logger.ILogger;
import com.renrofen.logger.ISubLogger;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SensorLoggerImpl extends BaseLogger implements ISubLogger, ILogger {
    /**
     * Log tag for the debug line written by uploadTracker.
     */
    private static final String TAG = "Logger.SensorLogger";

    @Override
    public String getType() {
        return "sensor";
    }

    @Override
    public void appOrigin(JSONObject extendProperty) {
        // The reassigned value, not the argument, is what gets uploaded; uploadTracker drops the
        // event if it is null.
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("appOrigin", extendProperty);
    }

    @Override
    public void appQuit(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("appQuit", extendProperty);
    }

    @Override
    public void playHeartBeat(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // playSource is added for play, playTure, stop and this heartbeat, but not for pause,
        // playContinue, fastForWard or rewind.
        this.addProperty("playSource", extendProperty);
        // Sent as "playHeartbeat", with a lowercase b, unlike the method name.
        uploadTracker("playHeartbeat", extendProperty);
    }

    @Override
    public void upgrade(JSONObject extendProperty) {

    }

    @Override
    public void upgradeStart(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // The event string starts with a capital letter, "UpgradeStart", unlike the method name.
        uploadTracker("UpgradeStart", extendProperty);
    }

    @Override
    public void searchResult(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // Only searchResult adds searchWay; searchResultClick, filter and filterResult upload the
        // payload as it is after the null check.
        this.addProperty("searchWay", extendProperty);
        uploadTracker("searchResult", extendProperty);
    }

    @Override
    public void searchResultClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("searchResultClick", extendProperty);
    }

    @Override
    public void filter(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("filter", extendProperty);
    }

    @Override
    public void filterResult(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("filterResult", extendProperty);
    }

    @Override
    public void playTure(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        this.addProperty("playSource", extendProperty);
        // Uploaded under the same spelling, "playTure".
        uploadTracker("playTure", extendProperty);
    }

    @Override
    public void play(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        this.addProperty("playSource", extendProperty);
        uploadTracker("play", extendProperty);
    }

    @Override
    public void deleteRecord(JSONObject extendProperty) {

    }

    @Override
    public void playContinue(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("playContinue", extendProperty);
    }

    @Override
    public void pause(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("pause", extendProperty);
    }

    @Override
    public void stop(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        this.addProperty("playSource", extendProperty);
        uploadTracker("stop", extendProperty);
    }

    @Override
    public void fastForWard(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // The event is spelled "fastForward", while the method is fastForWard.
        uploadTracker("fastForward", extendProperty);
    }

    @Override
    public void rewind(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("rewind", extendProperty);
    }

    @Override
    public void mineClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("mineClick", extendProperty);
    }

    @Override
    public void buttonClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("buttonClick", extendProperty);
    }

    @Override
    public void contentClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // pageView and storeypageView add the same four panel keys; detailPageView uses
        // re-prefixed key names instead.
        this.addProperty("firstLevelPanelID", extendProperty);
        this.addProperty("firstLevelPanelName", extendProperty);
        this.addProperty("secondLevelPanelID", extendProperty);
        this.addProperty("secondLevelPanelName", extendProperty);
        uploadTracker("contentClick", extendProperty);
    }

    @Override
    public void pageView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        this.addProperty("firstLevelPanelID", extendProperty);
        this.addProperty("firstLevelPanelName", extendProperty);
        this.addProperty("secondLevelPanelID", extendProperty);
        this.addProperty("secondLevelPanelName", extendProperty);

        uploadTracker("pageView", extendProperty);
    }

    @Override
    public void detailPageView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // Key names carry a "re" prefix here, distinct from the plain panel keys in pageView, and
        // the event goes out as "detailpageView".
        this.addProperty("refirstLevelPanelID", extendProperty);
        this.addProperty("refirstLevelPanelName", extendProperty);
        this.addProperty("resecondLevelPanelID", extendProperty);
        this.addProperty("resecondLevelPanelName", extendProperty);
        uploadTracker("detailpageView", extendProperty);
    }

    @Override
    public void buyButtonClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("buyButtonClick", extendProperty);
    }

    @Override
    public void mySubscription(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("mySubscription", extendProperty);
    }

    @Override
    public void myCollection(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("myCollection", extendProperty);
    }

    @Override
    public void myFollowing(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("myFollowing", extendProperty);
    }

    @Override
    public void storeypageView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        this.addProperty("firstLevelPanelID", extendProperty);
        this.addProperty("firstLevelPanelName", extendProperty);
        this.addProperty("secondLevelPanelID", extendProperty);
        this.addProperty("secondLevelPanelName", extendProperty);
        uploadTracker("storeypageView", extendProperty);
    }

    @Override
    public void myHistoryClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        // Sent as "ViewRecord", so records from this method are not found under its own name.
        uploadTracker("ViewRecord", extendProperty);
    }

    @Override
    public void epgList(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("epgList", extendProperty);
    }

    @Override
    public void epgListClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("epgListClick", extendProperty);
    }

    @Override
    public void entryactivities(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("entryactivities", extendProperty);
    }

    @Override
    public void activitylogin(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("activitylogin", extendProperty);
    }

    @Override
    public void activitybuyClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("activitybuyClick", extendProperty);
    }

    @Override
    public void itemShow(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        try {
            // get throws JSONException when a key is absent. weight is read first, so a missing
            // weight stops before module_sort is read and nothing is converted, yet the catch
            // below lets the upload go on with the original values.
            String weight = (String)extendProperty.get("weight");
            String module_sort = (String)extendProperty.get("module_sort");
            // module_sort has no empty fallback: Integer.valueOf throws NumberFormatException on
            // empty or non-numeric text, and a non-string value fails the cast with
            // ClassCastException; neither is a JSONException, so both leave the method and the
            // event is not uploaded.
            extendProperty.put("module_sort",Integer.valueOf(module_sort));
            // An empty weight becomes -1. For example, weight "" with module_sort "2" is sent as
            // weight -1 and module_sort 2, while weight "5" becomes 5.
            extendProperty.put("weight",Integer.valueOf(TextUtils.isEmpty(weight)?"-1":weight));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadTracker("itemShow", extendProperty);
    }

    @Override
    public void itemClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        try {
            // As in itemShow, an empty weight becomes -1; otherwise it must parse as an integer.
            // Because module_sort is read first, a missing module_sort leaves weight unconverted.
            String module_sort = (String)extendProperty.get("module_sort");
            // The failure rule matches itemShow: a NumberFormatException or ClassCastException is
            // not caught and skips the upload.
            extendProperty.put("module_sort",Integer.valueOf(module_sort));
            String weight = (String)extendProperty.get("weight");
            extendProperty.put("weight",Integer.valueOf(TextUtils.isEmpty(weight)?"-1":weight));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even after a caught JSONException. If weight was missing, module_sort is
        // already an Integer and weight stays absent.
        uploadTracker("itemClick", extendProperty);
    }

    @Override
    public void specialSubjectview(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("specialSubjectview", extendProperty);
    }

    @Override
    public void buyMemberTVView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("buyMemberTVView", extendProperty);
    }

    @Override
    public void buyMemberTVClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("buyMemberTVClick", extendProperty);
    }

    @Override
    public void convertCodeView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("convertCodeView", extendProperty);
    }

    @Override
    public void convertCodeClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("convertCodeClick", extendProperty);
    }

    @Override
    public void appUpgrade(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("appUpgrade", extendProperty);
    }

    @Override
    public void selfUpgradeView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("selfUpgradeView", extendProperty);
    }

    @Override
    public void selfUpgradeClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("selfUpgradeClick", extendProperty);
    }

    @Override
    public void appQuitPgClick(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("appQuitPgClick", extendProperty);
    }

    @Override
    public void registerPgView(JSONObject extendProperty) {
        extendProperty = checkParamIsNull(extendProperty);
        uploadTracker("registerPgView", extendProperty);
    }


    /**
     * Every event method that records something ends here, so the debug line and the track call
     * happen in one place.
     */
    private void uploadTracker(String eventName, JSONObject properties) {
        // A null payload drops the event silently, with no log line and no track call.
        if (properties == null) {
            return;
        }
        // properties is typed JSONObject and is non-null here, so the instanceof test always holds
        // and the text comes from NBSJSONObjectInstrumentation.toString. This string is used only
        // for the log line.
        String logJson = !(properties instanceof JSONObject) ? properties.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) properties);
        Log.d(TAG, "uploadTracker event=" + eventName + " params=" + logJson);
        // The same object that was passed in goes to SensorData.track, including anything
        // addProperty added and the itemShow and itemClick conversions.
        SensorData.track(eventName, properties);
    }


}
