/*
 * Passes an incoming message on to a window shown elsewhere: popUp stores it and posts to a
 * main-looper handler, which sends the bean as JSON in an app-private broadcast. As the window's
 * status listener, onShow marks a window as up so that popUp drops new messages, and onOpen or
 * onCancel clear that mark.
 */
package com.renrofen.msg.window;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.renrofen.base.log.Log;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.imp.MsgWindow;

public class PopMSGWindow implements OnWindowStatusListener {

    private static final String TAG = PopMSGWindow.class.getSimpleName();
    public  MsgBean message;
    private Resources res;
    private Context context;
    private MsgWindow baseWindow;
    /**
     * Set only by onShow and cleared by onOpen and onCancel; popUp reads it but never sets it.
     */
    private boolean isWindowShow = false;
    private static final int SHOWWINDOW = 1;

    public PopMSGWindow(Context context, Resources res) {
        this.context = context;
        this.res = res;
        this.isWindowShow = false;
    }

    public void popUp(MsgBean message){
        Log.d(TAG, "onReceiveMessage: msgBean "+message.toString());
        if (isWindowShow) {
            Log.d(TAG, "isWindowShow:  "+isWindowShow);
            return;
        }
        this.message = message;
        // The handler reads the message field when it runs, so it sends whatever bean was stored
        // last.
        mHandler.sendEmptyMessage(SHOWWINDOW);
    }

    @Override
    public void onCancel(String inputType) {
            isWindowShow = false;
    }

    @Override
    public void onShow() {
        isWindowShow = true;
        Log.d(TAG, "onShow: "+isWindowShow);
    }

    @Override
    public void onOpen(String inputType) {
        Log.d(TAG, "onOpen:   isWindowShow :" + isWindowShow);
        isWindowShow = false;
        Log.d(TAG, "onOpen:   isWindowShow :" + isWindowShow);
    }

    @Override
    public void sendKeyEvent(KeyEvent keyEvent) {
        // Key events are rebroadcast with code and action as int extras, without a target package.
        Intent intent = new Intent("com.renrofen.keyevent.broadcast");
        intent.putExtra("keyCode", keyEvent.getKeyCode());
        intent.putExtra("keyAction", keyEvent.getAction());
        Log.d(TAG, "=keyCode==>" + keyEvent.getKeyCode());
        Log.d(TAG, "=keyAction==>" + keyEvent.getAction());
        context.sendBroadcast(intent);
    }


    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWWINDOW:
                    Log.d(TAG, "--showMsgWindow--");
                    Intent intent = new Intent("com.renrofen.action"+ ".showMsgWindow");
                    // Gson serializes the whole bean through the instrumentation wrapper into the
                    // "msg" string extra.
                    intent.putExtra("msg", NBSGsonInstrumentation.toJson(new Gson(), message, MsgBean.class));
                    // Restricts delivery to receivers in this app's package.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);

                    break;
            }
        }
    };
}
