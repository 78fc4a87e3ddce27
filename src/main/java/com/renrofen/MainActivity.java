/*
 * Runs a test screen for the SDK. On creation it saves the device id, initializes and starts an
 * SDKImpl, and wires four buttons to broadcast sample live, on-demand, EPG and review log events
 * with fixed extras. The SDK instance lives as long as the activity and is shut down in onDestroy.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.push.R;
import com.renrofen.sdkapi.SDKImpl;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Shared by all click handlers; each click replaces it with a fresh Intent before sending.
     */
    Intent intent = null;

    SDKImpl sdk = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The device id is stored in the private deviceInfo preferences before the SDK starts.
        // commit writes synchronously, so the value is persisted before onCreate continues.
        SharedPreferences shares = getSharedPreferences("deviceInfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = shares.edit();
        edit.putString("deviceId", CidUtils.getDeviceId(this));
        edit.commit();
        sdk = new SDKImpl();
        // The SDK is initialized with this activity and its resources and then started; every
        // remaining argument is null.
        sdk.init(this, getResources(), null);
        sdk.onStartCommand(null, null, null);

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sendBroadcast delivers the intent to any receiver registered for this action;
                // the extras are fixed sample values, all sent as strings.
                intent = new Intent("com.renrofen.data.livelog");
                intent.putExtra("CHANNEL_ID", "2100");
                intent.putExtra("END_OPERATOR_CODE", "24400");
                intent.putExtra("STATUS", "0");
                sendBroadcast(intent);
            }
        });
        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent("com.renrofen.data.vodlog");
                intent.putExtra("STATUS", "0");
                intent.putExtra("MEDIA_ID", "02000043000000022018101499001228");
                intent.putExtra("CHILD_ID", "02000043000000012018101499481047");
                sendBroadcast(intent);
            }
        });
        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent("com.renrofen.data.epglog");
                intent.putExtra("PAGE_ID", "EPG");
                sendBroadcast(intent);
            }
        });
        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent = new Intent("com.renrofen.data.reviewlog");
                intent.putExtra("CHANNEL_ID", "2100");
                intent.putExtra("END_OPERATOR_CODE", "24400");
                intent.putExtra("STATUS", "0");
                sendBroadcast(intent);
            }
        });
        findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });



    }


    @Override
    protected void onDestroy() {
        // The SDK is shut down before super.onDestroy, so its cleanup runs while the activity is
        // still intact.
        sdk.onDestroy();
        super.onDestroy();
    }
}
