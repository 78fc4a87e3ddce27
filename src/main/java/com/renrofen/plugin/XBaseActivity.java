/*
 * A base activity that forces landscape, tracks whether it is in the foreground, and passes its
 * lifecycle on to ActivityStacks and to ILifeCycle listeners registered through lifeCycle(). In
 * onCreate it takes a snapshot of logger values and, when LoggerMap reports a topic change,
 * records the topic key so that finish() can report the page end. onResume pushes the snapshot
 * back before listeners and the optional player run. Subclasses override hooks such as
 * isFullScreen, hasPlayer and isDetail, which default to false. A result on request code 0x999
 * with RESULT_OK finishes the tracked activities and kills the process.
 */
package com.renrofen.plugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.uplog.UpLogProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class XBaseActivity extends FragmentActivity{
    /**
     * Listeners notified on pause, resume, stop and destroy. The list is created in onCreate and
     * set to null in onDestroy, so lifeCycle() only works between those two calls.
     */
    private List<ILifeCycle> lifeCycleList;
    protected boolean isADEntry = false;

    /**
     * True from the end of onResume until onStop; callers read it through isFrontStage().
     */
    protected boolean FrontStage = false;

    /**
     * When true, interruptKeyEvent consumes back presses.
     */
    protected boolean fromOuter = false;

    public void lifeCycle(ILifeCycle life){
        lifeCycleList.add(life);
    }

    public boolean isFrontStage() {
        return FrontStage;
    }

    /**
     * Holds the topic key captured in onCreate when the topic had changed. finish() only uses it
     * when mTopicNeedReset is set.
     */
    private Long topicKey = 0L;
    public boolean needResetTopic(){
        return mTopicNeedReset;
    }
    private boolean mTopicNeedReset = false;

    public boolean isFullScreen(){return false;}

    @Override
    public void finish() {
        super.finish();
        // Reports the page end only for an activity that saw a topic change when it was created,
        // using the key stored in onCreate.
        if (needResetTopic()) {
            LoggerMap.get().onPageFinish(topicKey);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Snapshot of logger values that onResume writes back each time this screen returns to the
        // foreground.
        if(needRememberValue()){
            rememberValues = LoggerMap.get().rememberLoggerValues();
        }
        // Forces landscape; the check skips the request when the orientation is already landscape.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate, so listeners cannot be registered earlier.
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("action_ad_entry")) {
            isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
        }

        // The changed flag is consumed here, so only the first activity created after a topic
        // change takes on reporting it in finish().
        if(LoggerMap.get().isTopicChanged()){
            mTopicNeedReset = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Iterator<ILifeCycle> items = lifeCycleList.iterator();
        while (items.hasNext()) {
            ILifeCycle life = items.next();
            life.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStacks.get().onStart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected String[] getNeedPlugins(){
       return new String[0];
    }

    protected boolean needRememberValue(){
        return true;
    }


    protected interface PreLoadCallback {
        void onPreLoad();

        void onComplete();
    }

    @Override
    protected void onResume() {
        // Restores this screen's snapshot before listeners and player preparation run, so they see
        // this screen's logger values.
        if(needRememberValue()){
            LoggerMap.get().setRememberValues(rememberValues);
        }
        ActivityStacks.get().onResume(this);
        Iterator<ILifeCycle> items = lifeCycleList.iterator();
        while (items.hasNext()) {
            ILifeCycle life = items.next();
            life.onActivityResume();
        }
        if(hasPlayer()){
            prepareMediaPlayer();
        }
        super.onResume();
        // Set last, after super.onResume, so listeners and the player still see false while
        // resuming.
        FrontStage = true;
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        Iterator<ILifeCycle> items = lifeCycleList.iterator();
        while (items.hasNext()) {
            ILifeCycle life = items.next();
            life.onActivityDestroy();
        }
        if(lifeCycleList != null){
            lifeCycleList.clear();
        }
        lifeCycleList = null;
        // Checked after ActivityStacks.onDestroy(this) has run. When one entry remains, the
        // special-subject logger fields are blanked and a sensors topic is added.
        if(ActivityStacks.get().getActivityLength()==1) {
            Log.e("lxq","XBaseActivity: onDestroy: "+" SensorCommonMap.getInstance().setMapKey(specialSubjectID=="+"null"+")");
            LoggerMap.get().put("specialSubjectID","");
            LoggerMap.get().put("specialSubjectName","");
            LoggerMap.get().addSensorsTopic();
        }
        Log.e("lxq","onDestroy: getActivityLength="+ActivityStacks.get().getActivityLength());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        Iterator<ILifeCycle> items = lifeCycleList.iterator();
        while (items.hasNext()) {
            ILifeCycle life = items.next();
            life.onActivityPause();
        }

    }

    public boolean hasPlayer(){return false;}

    public void prepareMediaPlayer(){}

    public boolean isBackPressed(KeyEvent event){
        // The exit key depends on the flavor: "xunma" treats ESCAPE as back, and every other
        // flavor uses BACK. For example, flavor "xunma" with KEYCODE_BACK returns false.
        if((Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                ||(!Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK)){
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x999 with RESULT_OK uploads log 88 with value "1", finishes all activities
        // known to ActivityStacks and kills this process; nothing after killProcess runs.
        if (requestCode == 0x999 && resultCode == RESULT_OK) {
            UpLogProxy.getInstance().uploadLog(88, "1");
            ActivityStacks.get().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    protected boolean processKeyEvent(KeyEvent event){return false;}


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, keys accepted by KeyEventUtils.FullScreenAllowKey are consumed here and
        // never reach super.onKeyDown.
        if(isFullScreen() && KeyEventUtils.FullScreenAllowKey(event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean interruptKeyEvent(KeyEvent event){
        // A back press in an activity with fromOuter set is always intercepted; otherwise
        // interception follows isFullScreen().
        if(fromOuter && isBackPressed(event)){
            return true;
        }
        return isFullScreen();
    }

    private boolean isDetailActivity() {
        return isDetail();
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    private boolean hasAnnotation(Class clazz) {
        // Checks the runtime class, so a subclass marked with PopupAD makes hasPopoupAD true.
        return (getClass().getAnnotation(clazz) != null);
    }

    protected boolean isDetail(){return false;}

    public void checkNeedShake(ViewGroup viewGroup, KeyEvent event){}

    public boolean isFullScreenActivity() {
        return false;
    }

    public boolean isSpecial(){return false;}

    /**
     * Set in onCreate and read in onResume only when needRememberValue() returns true.
     */
    JSONObject rememberValues;
}
