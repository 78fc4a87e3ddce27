package tv.pelbevex.icntvplayersdk.playerutils;

import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

/**
 * The ad reports (shown, played, ended) of the player SDK.
 * The reports are written to the Android log.
 */
public class UploadADLogClass {
    private static final String TAG = "UploadADLogClass";
    private static final UploadADLogClass INSTANCE = new UploadADLogClass();
    private String playId = "";

    public static UploadADLogClass getInstance() {
        return INSTANCE;
    }

    public void adUploadLog_N0(Object... values) {
        report("adUploadLog_N0", values);
    }

    public void adUploadLog_N1(Object... values) {
        report("adUploadLog_N1", values);
    }

    public void adUploadLog_N2(Object... values) {
        report("adUploadLog_N2", values);
    }

    private void report(String event, Object[] values) {
        Log.d(TAG, event + " playId=" + playId + " " + Arrays.toString(values));
    }
}
