/*
 * One shared instance posts a single delayed time-out task on the main looper. startVideoMonitor
 * restarts the countdown, and closeVideoMonitor or cancel withdraws it. Because the instance is
 * process-wide, the callback set last receives the time-out, whichever player started the
 * countdown.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.os.Handler;
import android.os.Looper;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

/**
 * The MediaPlayer players' start-up watchdog: once started, reports a video time-out to the
 * callback unless it is closed within the set number of seconds.
 */
public class TimerClass {
    private static TimerClass instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NewTVPlayerInterface callback;
    /**
     * Seconds before the time-out fires; with the default of 30, startVideoMonitor schedules the
     * task 30000 ms ahead.
     */
    private int videoMonitorCount = 30;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTimeout(NewTVPlayerInterface.VIDEO_TIMEOUT_TYPE);
            }
        }
    };

    public static synchronized TimerClass getTimerInstance() {
        if (instance == null) {
            instance = new TimerClass();
        }
        return instance;
    }

    public void setCallback(NewTVPlayerInterface callback) {
        this.callback = callback;
    }

    public void setmVideoMonitor_Count(int seconds) {
        videoMonitorCount = seconds;
    }

    public void startVideoMonitor() {
        // Removing the pending task first makes a repeated start restart the countdown instead of
        // queueing a second report.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, videoMonitorCount * 1000L);
    }

    public void closeVideoMonitor() {
        handler.removeCallbacks(timeout);
    }

    public void closeAllMonitor() {
        closeVideoMonitor();
    }

    /**
     * Once the callback is dropped, a later start still posts the task, but its run reports
     * nothing until setCallback is called again.
     */
    public void cancel() {
        closeAllMonitor();
        callback = null;
    }
}
