package tv.pelbevex.icntvplayersdk.playerutils;

import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

/**
 * The live play reports of the player SDK.
 * The reports are written to the Android log.
 */
public class UploadLiveLogClass {
    private static final String TAG = "UploadLiveLogClass";
    private static final UploadLiveLogClass INSTANCE = new UploadLiveLogClass();
    private String playId = "";

    public static UploadLiveLogClass getInstance() {
        return INSTANCE;
    }

    /**
     * A new play session id for the reports that follow.
     */
    public void setPlayId() {
        playId = UUID.randomUUID().toString();
    }

    public void liveUploadLog_N21(Object... values) {
        report("liveUploadLog_N21", values);
    }

    public void liveUploadLog_N22(Object... values) {
        report("liveUploadLog_N22", values);
    }

    public void liveUploadLog_N23(Object... values) {
        report("liveUploadLog_N23", values);
    }

    public void liveUploadLog_N24(Object... values) {
        report("liveUploadLog_N24", values);
    }

    public void liveUploadLog_N28(Object... values) {
        report("liveUploadLog_N28", values);
    }

    private void report(String event, Object[] values) {
        Log.d(TAG, event + " playId=" + playId + " " + Arrays.toString(values));
    }
}
