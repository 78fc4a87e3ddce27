/*
 * Relays system log broadcasts under internal action names: the action is rewritten and a new
 * intent carrying the extras is broadcast from a task on HandleBean.pools, off the receiver's
 * call. Only Integer and String extras are carried over; other types are logged and dropped.
 */
package com.renrofen.data.handel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;

import java.util.Set;

/**
 * 系统广播监听
 */
public class LogHandelProxy extends BroadcastReceiver {
    private static final String TAG = LogHandelProxy.class.getSimpleName();


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Re-sent under the names LogHandel, TaskHandel, HooReport and PushConsts listen for:
        // com.renrofen.data.epglog -> inside.com.newtv.data.epglog.
        final String action = "inside." + intent.getAction().replace("com.renrofen.data.", "com.newtv.data.");
        Log.d(TAG, "action:" + action);
        HandleBean.pools.submit(new Runnable() {
            @Override
            public void run() {
                // A new intent is built so that only the copied extras and the rewritten action go
                // out.
                Intent it = new Intent(action);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {

                        // A Long or Boolean extra, for example, falls to the last branch and is
                        // not copied.
                        if (bundle.get(key) instanceof Integer) {
                            Log.d(TAG, "intent extras(int) :" + key + ":" + bundle.get(key));
                            it.putExtra(key, (Integer) bundle.get(key));
                        } else if (bundle.get(key) instanceof String) {
                            it.putExtra(key, (String) bundle.get(key));
                            Log.d(TAG, "intent extras(String) :" + key + ":" + bundle.get(key));
                        } else {
                            Log.d(TAG, "intent extras() :" + key + ":" + bundle.get(key));
                        }
                    }
                }
                Log.d(TAG, "action:send===" + "getAction" + it.getAction());
                // Sent through the context given to onReceive, which the task keeps after
                // onReceive has returned.
                context.sendBroadcast(it);
            }
        });
    }
}
