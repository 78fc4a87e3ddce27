/*
 * Writes on-demand play events to the Android debug log through one shared instance. Each public
 * vodPlayLog method passes its own name and its arguments to report, which adds the current
 * playId. setPlayId draws a fresh random UUID, so calling it when a play begins puts the events
 * that follow under one id. Events logged before the first setPlayId call carry an empty playId.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

/**
 * The on-demand play reports (201, T4) of the player SDK.
 * The reports are written to the Android log.
 */
public class UploadVodLogClass {
    private static final String TAG = "UploadVodLogClass";
    private static final UploadVodLogClass INSTANCE = new UploadVodLogClass();
    /**
     * One value for the whole singleton: the last setPlayId call sets it for every later report,
     * whoever makes that report.
     */
    private String playId = "";

    public static UploadVodLogClass getInstance() {
        return INSTANCE;
    }

    /**
     * A new play session id for the reports that follow.
     */
    public void setPlayId() {
        playId = UUID.randomUUID().toString();
    }

    public void vodPlayLog201T4N0_Start(Object... values) {
        report("vodPlayLog201T4N0_Start", values);
    }

    public void vodPlayLog201T4N1_SeekEnd(Object... values) {
        report("vodPlayLog201T4N1_SeekEnd", values);
    }

    public void vodPlayLog201T4N2_PauseEnd(Object... values) {
        report("vodPlayLog201T4N2_PauseEnd", values);
    }

    public void vodPlayLog201T4N3_VodEnd(Object... values) {
        report("vodPlayLog201T4N3_VodEnd", values);
    }

    public void vodPlayLog201T4N4_BufferEnd(Object... values) {
        report("vodPlayLog201T4N4_BufferEnd", values);
    }

    public void vodPlayLog201T4N7_VodStart(Object... values) {
        report("vodPlayLog201T4N7_VodStart", values);
    }

    public void vodPlayLog201T4N11_SeekStart(Object... values) {
        report("vodPlayLog201T4N11_SeekStart", values);
    }

    public void vodPlayLog201T4N12_PauseStart(Object... values) {
        report("vodPlayLog201T4N12_PauseStart", values);
    }

    public void vodPlayLog201T4N13_BufferStart(Object... values) {
        report("vodPlayLog201T4N13_BufferStart", values);
    }

    public void vodPlayLog201T4N18_RealDuration(Object... values) {
        report("vodPlayLog201T4N18_RealDuration", values);
    }

    private void report(String event, Object[] values) {
        // Arrays.toString prints each argument through its toString, so the arguments 12 and "a"
        // give "[12, a]", and a call with no arguments prints "[]".
        Log.d(TAG, event + " playId=" + playId + " " + Arrays.toString(values));
    }
}
