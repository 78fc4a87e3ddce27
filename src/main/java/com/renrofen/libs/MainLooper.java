/*
 * Wraps one Handler on the main looper for posting and cancelling work, plus a keyed variant that
 * keeps at most one pending runnable per int key. Pending keys sit in a SparseArray under its own
 * lock. clear empties that array and drops every message on the Handler.
 */
package com.renrofen.libs;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * One Handler on the main looper for the whole app.
 */
public class MainLooper {

    private static MainLooper instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending runnable of each postSingleDelayed key.
     */
    private final SparseArray<Runnable> singles = new SparseArray<>();

    public static synchronized MainLooper get() {
        if (instance == null) {
            instance = new MainLooper();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Posts runnable after delayMillis; a runnable still pending under the same key is cancelled.
     */
    public void postSingleDelayed(final int key, final Runnable runnable, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (singles) {
                    // Drops the entry only while it still holds this wrapper, so a newer post
                    // under the same key that replaced it stays tracked.
                    if (singles.get(key) == this) {
                        singles.remove(key);
                    }
                }
                runnable.run();
            }
        };
        synchronized (singles) {
            Runnable pending = singles.get(key);
            if (pending != null) {
                // If key 5 is posted twice within the delay, the first wrapper is removed here and
                // only the second one runs.
                mHandler.removeCallbacks(pending);
            }
            singles.put(key, wrapper);
        }
        mHandler.postDelayed(wrapper, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Removes every pending runnable.
     */
    public void clear() {
        synchronized (singles) {
            singles.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
