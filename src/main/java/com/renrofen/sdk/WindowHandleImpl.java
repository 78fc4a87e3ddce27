/*
 * Broadcast receiver that turns two in-app broadcasts into full-screen dialogs over the current
 * Activity. onReceive asks the WindowHandel for the foreground Activity, closes any window still
 * showing and refreshes the cached screen width. It then either parses a JSON message into MsgBean
 * for showMsgWindow or builds an ActionJS from intent extras for showActWindow. Each path wraps a
 * window object in MyDialog, whose layout file initResourceParser picks from the static
 * screenWidth, and passes a listener that reports show, open and close as package-scoped
 * broadcasts. winDialog tracks the dialog currently shown: show sets it and dismiss clears it.
 */
package com.renrofen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.action.js.ActionJS;
import com.renrofen.base.log.Log;
import com.renrofen.base.webview.XxWebWindow;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.msg.window.imp.MsgWindow;
import com.renrofen.msg.window.imp.RotateWindow;
import com.renrofen.msg.window.imp.StartingWindow;
import com.renrofen.push.R;
import com.renrofen.sdkapi.WindowHandel;

@NBSInstrumented
public class WindowHandleImpl extends BroadcastReceiver {
    private static  String TAG = "WindowHandleImpl";
    Context context;
    private WindowHandel wh=null;

    MyDialog winDialog;

    /**
     * Static, so every instance shares it. Holds pixels or dp depending on defaultDPDisplay, and
     * is refreshed in onReceive and setDefaultDPDisplay before a dialog inflates its layout.
     */
    static int screenWidth;
    /**
     * Static. When true, getAndroiodScreenProperty returns the width in dp instead of pixels.
     */
    private static boolean defaultDPDisplay =false;

    public WindowHandleImpl(Context context){
        Log.d(TAG,"==WindowHandleImpl===");
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.action.showMsgWindow");
        filter.addAction("com.renrofen.action.showActWindow");
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this,filter);
        }
    }

    /**
     * Maps screenWidth to one of six layouts by half-open ranges: 1280 falls in [1280,1920) and
     * gets msg_window_1280, and 800 gets msg_window_800. The unit depends on defaultDPDisplay. A
     * 1920-pixel screen at density 2.0 yields 960 in dp mode and selects msg_window_960, but 1920
     * in pixel mode and selects msg_window_1920.
     */
    private XmlResourceParser initResourceParser(){
        XmlResourceParser parser = null;
        Log.d(TAG,"screenWidth:"+screenWidth);
        if(screenWidth < 960){
            Log.d(TAG,"screenWidth1:"+screenWidth);
            parser = context.getResources().getLayout(R.layout.msg_window_800);
        }else if(960 <= screenWidth && screenWidth < 1280){
            Log.d(TAG,"screenWidth2:"+screenWidth);
            parser = context.getResources().getLayout(R.layout.msg_window_960);
        }else if(1280 <= screenWidth && screenWidth < 1920){
            parser = context.getResources().getLayout(R.layout.msg_window_1280);
        }else if(1920 <= screenWidth && screenWidth < 2560){
            parser = context.getResources().getLayout(R.layout.msg_window_1920);
        }else if(2560 <= screenWidth && screenWidth < 3840){
            parser = context.getResources().getLayout(R.layout.msg_window_2560);
        }else if(3840 <= screenWidth ){
            parser = context.getResources().getLayout(R.layout.msg_window_3840);
        }else{
            parser = context.getResources().getLayout(R.layout.msg_window_1280);
        }
        return parser;
    }

    /**
     * Dialog whose content is a width-specific layout inflated straight into its decor view. show
     * and dismiss keep the outer winDialog pointing at the visible instance, so onReceive can
     * close it when a new request arrives.
     */
    class MyDialog extends Dialog {
        public MyDialog(@NonNull Context context) {
            super(context);
        }

        ViewGroup vg = null;
        ViewGroup getViewGroup(){
            return vg;
        }

        ViewGroup getRoot(){
            LayoutInflater inflater = LayoutInflater.from(context);
            Window window = getWindow();
            ViewGroup rootView = (ViewGroup) window.getDecorView();
            // Inflating with a non-null root attaches the layout to that root and returns the
            // root. The result is therefore the decor view itself, which windows later draw into
            // through getViewGroup.
            return (ViewGroup) inflater.inflate(initResourceParser(), rootView);
        }
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @SuppressLint("ResourceType")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // vg is filled only here, and onCreate runs during the first show(). getViewGroup
            // returns null before show, which is why both show methods call show before handing
            // the view group to a window.
            vg = getRoot();

            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key to the dialog's default handling.
                    return false;
                }
            });

            // Hides the title divider if the theme has one; the null check covers themes without
            // it.
            int titleId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = findViewById(titleId);
            if (titleDivider != null)
                titleDivider.setBackgroundColor(Color.TRANSPARENT);

            Window dialogWindow = this.getWindow();
            // Zero turns off the enter and exit animation. Together with the transparent
            // background, zero padding and MATCH_PARENT size below, the content fills the screen
            // with nothing dimmed behind it.
            dialogWindow.setWindowAnimations(0);

            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
            lp.format = PixelFormat.TRANSPARENT; // 透明度

            lp.dimAmount=0f; //0.0(透明)~1.0(黑色)

            dialogWindow.setAttributes(lp);
        }

        /**
         * Set by the show methods after show(). onReceive uses it to close the previous window.
         */
        MsgWindow msgWindow = null;

        @Override
        public void show() {
            super.show();
            Log.d(TAG, "MyDialog show");
            // Assigned after super.show, so winDialog only refers to a dialog that has actually
            // been shown.
            winDialog = this;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            Log.d(TAG, "MyDialog dismiss");
            winDialog = null;
        }
    }

    /**
     * Builder id 3 selects StartingWindow; any other id selects RotateWindow. The dialog is shown
     * before the window is filled, so its view group already exists when the window draws into it.
     */
    private void showMsgWindow(Activity act, MsgBean msg, final String msgstr){
        Log.d(TAG,"notificationBuilderId="+msg.body.notificationBuilderId);
        MyDialog dialog = new MyDialog(act);

        OnWindowStatusListener listener = new OnWindowStatusListener() {
            @Override
            public void onShow() {
                // Each broadcast is limited to this app's package and carries the original JSON
                // string, not the parsed bean.
                Intent intent2 = new Intent("com.renrofen.action.msgshow");
                intent2.putExtra("msg", msgstr);
                intent2.setPackage(context.getPackageName());
                context.sendBroadcast(intent2);
            }

            @Override
            public void onOpen(String type) {
                dialog.dismiss();
                Log.d(TAG,"onOpen=");

                Intent intent2 = new Intent("com.renrofen.action.msgopen");
                intent2.putExtra("type", type);
                intent2.putExtra("msg", msgstr);
                intent2.setPackage(context.getPackageName());
                context.sendBroadcast(intent2);
            }

            @Override
            public void onCancel(String type) {
                try {
                    // This relies on the dialog's context wrapping an Activity. If a cast fails,
                    // the exception is ignored and the dialog is left open, but the close
                    // broadcast below still goes out.
                    ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
                    //得到前面传递过来的Activity
                    Activity baseContext = (Activity) contextWrapper.getBaseContext();
                    if (baseContext != null) {
                        //当前Activity没结束时
                        if (!baseContext.isFinishing()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
                Log.d(TAG,"onCancel=");
                Intent intent2 = new Intent("com.renrofen.action.msgclose");
                intent2.putExtra("type", type);
                intent2.putExtra("msg", msgstr);
                intent2.setPackage(context.getPackageName());
                context.sendBroadcast(intent2);

            }

            @Override
            public void sendKeyEvent(KeyEvent event) {
                Log.d(TAG,"sendKeyEvent=");
            }
        };
        Log.d(TAG,"sendKeyEvent=");
        MsgWindow msgWindow = null;
        if(msg.body.notificationBuilderId==3){
            //播放开机动画
	         msgWindow = new StartingWindow(context, context.getResources(),listener);
        }else {
            msgWindow = new RotateWindow(context, context.getResources(), listener);

        }
        // Example: countDownTime -1 with a window show time of 10 becomes 10 and the dialog is
        // shown. A resolved value of 0 shows no dialog; the listener reports show, then open with
        // type "TimeOut".
        if((msg.body.countDownTime==null)||(msg.body.countDownTime<0)) {
		    msg.body.countDownTime = msgWindow.getShowTime();
        }
            if(msg.body.countDownTime==0)
        {
            listener.onShow();
            listener.onOpen("TimeOut");
            return;
        }

        dialog.show();

        dialog.msgWindow = msgWindow;
        	msgWindow.setData(msg).show(dialog.getViewGroup());
    }

    /**
     * Shows web content from ActionJS in a dialog. Each state change sends a popup pause or start
     * broadcast (pause on show, start on open and close), followed by the matching msgshow,
     * msgopen or msgclose broadcast. If creating or showing throws, the start broadcast is sent so
     * popups resume.
     */
    private void showActWindow(Activity act,ActionJS actionJS){

        try {

            MyDialog dialog = new MyDialog(act);
            OnWindowStatusListener listener = new OnWindowStatusListener() {
                @Override
                public void onShow() {
                    Intent intent = new Intent("com.renrofen.msg.pop.pausepop");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log.d(TAG, "onShow: ");
                    // intent2 is the same object as intent. After the pause broadcast is sent, its
                    // action is changed and the msg extra added, and the same instance is
                    // broadcast again.
                    Intent intent2 = intent;
                    intent2.setAction("com.renrofen.action.msgshow");
                    intent2.putExtra("msg", actionJS.getMsg());
                    intent2.setPackage(context.getPackageName());
                    context.sendBroadcast(intent2);
                }

                @Override
                public void onOpen(String type) {
                    Intent intent = new Intent("com.renrofen.msg.pop.startpop");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log.d(TAG, "onOpen: ");
                    Intent intent2 = intent;
                    intent2.setAction("com.renrofen.action.msgopen");
                    intent2.putExtra("msg", actionJS.getMsg());
                    intent2.setPackage(context.getPackageName());
                    context.sendBroadcast(intent2);
                }

                @Override
                public void onCancel(String type) {

                    Log.d(TAG, "-type--1-2------"+type);

                    try {
                        ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
                        //得到前面传递过来的Activity
                        Activity baseContext = (Activity) contextWrapper.getBaseContext();
                        if (baseContext != null) {

                            //当前Activity没结束时
                            if (!baseContext.isFinishing()) {
                                dialog.dismiss();
                            }

                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent("com.renrofen.msg.pop.startpop");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log.d(TAG, "onCancel: ");
                    Intent intent2 = intent;
                    intent2.setAction("com.renrofen.action.msgclose");
                    intent2.putExtra("msg", actionJS.getMsg());
                    intent2.setPackage(context.getPackageName());
                    context.sendBroadcast(intent2);
                }

                @Override
                public void sendKeyEvent(KeyEvent event) {

                }
            };
            Log.d(TAG, "--------showActWindow---");
            XxWebWindow window = new XxWebWindow(context, context.getResources(), listener);
            dialog.show();

            dialog.msgWindow = window;
            window.setData(actionJS).show(dialog.getViewGroup());
        }catch (Exception e){
            Log.e(TAG,e);
            Intent intent = new Intent("com.renrofen.msg.pop.startpop");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Recomputes screenWidth at once so the new unit applies even before the next broadcast.
     */
    public void setDefaultDPDisplay(boolean isDefaultDPDisplay){
        defaultDPDisplay = isDefaultDPDisplay;
        screenWidth = getAndroiodScreenProperty(context);
    }

    public void setWindowHandel(WindowHandel wh){
        this.wh = wh;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the main thread, where dialogs must be created. wh must already be set through
        // PushManager.setWindow, because it is called here without a null check.
        Activity curWin = wh.getCurWindow();
        if (curWin == null || curWin.getWindow() == null) {
            Log.w(TAG, "Failed to get current Activity to show window");
            return;
        }

        if (winDialog != null && winDialog.msgWindow != null) {
            Log.w(TAG, "new winDialog show request, close old winDialog");
            // The old window is closed through its own closeWindow, not by dismissing the dialog
            // directly. winDialog is cleared only when that dialog's dismiss runs.
            winDialog.msgWindow.closeWindow();
        }

        // Refreshed for each broadcast from the receiving context's metrics, so display changes
        // are picked up before a layout is chosen.
        screenWidth = getAndroiodScreenProperty(context);
        String action = intent.getAction();
        if (action.equals("com.renrofen.action.showMsgWindow")) {
            String msgStr=intent.getStringExtra("msg");

            Gson gson = new Gson();
            MsgBean msgBean=gson.fromJson(msgStr,MsgBean.class);
            showMsgWindow(curWin,msgBean,msgStr);
        }else if(action.equals("com.renrofen.action.showActWindow")){
            intent.getStringExtra("actjs");
            ActionJS actionJS = new ActionJS(context);
            actionJS.setUrl(intent.getStringExtra("url"));
            actionJS.setShowTime(
                    Integer.valueOf(IntentExtraUtil.getString(intent,"showTime","30")));
            actionJS.setCatchPath(intent.getStringExtra("catchPath"));
            actionJS.setMessage(intent.getStringExtra("msgFrom"),intent.getStringExtra("msg"),intent.getStringExtra("msgData"));
            actionJS.setLoginInfo(intent.getStringExtra("loginInfo"));
            actionJS.setDeviceId(intent.getStringExtra("deviceId"));
            actionJS.setScreenWidth(screenWidth);
            showActWindow(curWin,actionJS);
        }
    }

    /**
     * dp is pixels divided by density, truncated: 1920 px at density 1.5 gives 1280 dp. Returns dp
     * only when defaultDPDisplay is set, otherwise raw pixels. Height and dpi are computed only
     * for logging.
     */
    public static int getAndroiodScreenProperty(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        android.util.Log.d("h_bl", "屏幕宽度（像素）：" + width);
        android.util.Log.d("h_bl", "屏幕高度（像素）：" + height);
        android.util.Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        android.util.Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        android.util.Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        android.util.Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
        if (defaultDPDisplay){
            return screenWidth;
        }
        return width;
    }
}
