/*
 * Android service that starts the most recently built HttpServer when started and stops it when
 * destroyed; it offers no binding.
 */
package tv.newtv.screening.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class HttpService extends Service {
    private static final String TAG = "http_udpComDemo";

    public HttpService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getInstance is null until a Builder has built a server, so building must come first.
        HttpServer.getInstance().sdkStart();
        Log.d(TAG,"Server start");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        HttpServer.getInstance().sdkExit();
    }
}
