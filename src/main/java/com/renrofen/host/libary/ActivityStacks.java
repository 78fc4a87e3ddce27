/*
 * Tracks live activities in a list whose last entry is the current one. An activity moves to the
 * end on each create and resume, and is dropped on destroy. Resume also tells every registered
 * change listener which activity was resumed. The activity list and the listener list each have
 * their own lock. Listener calls and finish calls run on snapshot copies outside the lock, so code
 * that calls back in does not change the list being walked.
 */
package com.renrofen.host.libary;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order; the screens report their lifecycle here
 * (XBaseActivity and the plugin XBaseActivity). The last entry is the current activity.
 */
public class ActivityStacks {

    private static final String MAIN_ACTIVITY = "tv.newtv.cboxtv.MainActivity";
    /**
     * Created on first use inside get, under the class lock.
     */
    private static ActivityStacks instance;

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityChangeListener> changeListeners = new ArrayList<>();

    public interface ActivityChangeListener {
        void onActivityChange(Context context);
    }

    public static synchronized ActivityStacks get() {
        if (instance == null) {
            instance = new ActivityStacks();
        }
        return instance;
    }

    public void addActivityChangeListenr(ActivityChangeListener listener) {
        synchronized (changeListeners) {
            changeListeners.add(listener);
        }
    }

    public void onCreate(Activity activity) {
        synchronized (activities) {
            // Removing first keeps each activity in the list once, so a repeated create or resume
            // only moves it to the end as the newest.
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /**
     * Start, pause and stop leave the order as it is; only create, resume and destroy change it.
     */
    public void onStart(Activity activity) {
    }

    /**
     * A resumed activity becomes the current one and the listeners learn about the change.
     */
    public void onResume(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
        List<ActivityChangeListener> listeners;
        synchronized (changeListeners) {
            // The listeners are copied under the lock and called outside it, so a listener that
            // registers another one during the loop cannot break the iteration.
            listeners = new ArrayList<>(changeListeners);
        }
        for (ActivityChangeListener listener : listeners) {
            listener.onActivityChange(activity);
        }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    public int getActivityLength() {
        synchronized (activities) {
            return activities.size();
        }
    }

    public Activity getCurrentActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * The activity below the current one, or null when there is none.
     */
    public Activity getLastActivity() {
        synchronized (activities) {
            // With [A, B, C] the current activity is C and this returns B; with a single entry it
            // returns null.
            return activities.size() < 2 ? null : activities.get(activities.size() - 2);
        }
    }

    public boolean isMainActivity(Activity activity) {
        return activity != null && MAIN_ACTIVITY.equals(activity.getClass().getName());
    }

    public void finishAllActivity() {
        List<Activity> list;
        synchronized (activities) {
            list = new ArrayList<>(activities);
            // The list is cleared before finishing, so the later onDestroy calls from these
            // activities find nothing left to remove.
            activities.clear();
        }
        for (Activity activity : list) {
            // An activity that is already finishing is skipped, so finish is not called on it a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void ExitApp(Context context) {
        finishAllActivity();
        // Ends the app's own process once finish has been called on every listed activity.
        Process.killProcess(Process.myPid());
    }
}
