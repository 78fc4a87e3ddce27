package com.renrofen.sdkapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.log.Log;

/**
 * Bridges the service entry points to ManagerHandle.I. init must run first, because the other
 * methods use ctx and res.
 */
public class SDKImpl {
    private Context ctx;
    private Resources res;
    private  static final String TAG="SDKImpl";

    public void init(Context context, Resources res, String pageName){

        Log.d(TAG,"SDKImpl====init===============res========="+res);
        Log.d(TAG,"SDKImpl====init===============pageName========="+pageName);
        // Keeps the application context so the stored reference does not hold on to the caller's
        // component.
        ctx=context.getApplicationContext();
        this.res=res;
    }


    public void onStartCommand(Intent intent, Integer flags, Integer startId){
        Log.d(TAG,"SDKImpl====onStartCommand========================");

        // A null intent falls back to the initialize action.
        String action = "com.renrofen.push.action.initialize";
        if (intent != null) {
            action = intent.getStringExtra("action");
        }

        // run init
        Log.d(TAG,"onCreate2");
        Log.d(TAG,"onStartCommand  " + action);
        if ("com.renrofen.push.action.initialize".equals(action)) {
            ManagerHandle.I.init(ctx, res);
        } else {
            // Any other action, including a missing "action" extra (null), is not sent back to the
            // service that was started with it, which would start it again without end.
            Log.d(TAG, "onStartCommand ignores " + action);
        }
    }

    public void onDestroy(){
        ManagerHandle.I.destroy(ctx);
        Log.d(TAG,"SDKImpl====onDestroy========================");
    }


}
