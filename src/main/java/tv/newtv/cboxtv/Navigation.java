/*
 * Holds the process-wide current navigation UUID and title and sends each change to the attached
 * NavigationChange listeners. get creates the single instance lazily under the class lock. Each
 * setter stores its value first, then calls every listener in attach order, on the caller's
 * thread, over a snapshot of the list.
 */
package tv.newtv.cboxtv;

import android.text.TextUtils;

import com.renrofen.INavigation;
import com.renrofen.libs.callback.NavigationChange;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page's current navigation entry (UUID and title). The main page sets it; listeners
 * such as the popup ad hear of each change.
 */
public class Navigation implements INavigation {

    private static Navigation mInstance;

    /**
     * Guarded by its own monitor. attach refuses null and duplicates, so each listener is told at
     * most once per change.
     */
    private final List<NavigationChange> mListeners = new ArrayList<>();
    private String mCurrentUUID;
    private String mCurrentNavTitle;

    private Navigation() {
    }

    public static synchronized Navigation get() {
        if (mInstance == null) {
            mInstance = new Navigation();
        }
        return mInstance;
    }

    @Override
    public String getCurrentUUID() {
        return mCurrentUUID;
    }

    @Override
    public void setCurrentUUID(String currentUUID) {
        // A repeated UUID is ignored, so listeners hear only real changes; TextUtils.equals treats
        // two nulls as equal.
        if (TextUtils.equals(mCurrentUUID, currentUUID)) {
            return;
        }
        mCurrentUUID = currentUUID;
        for (NavigationChange listener : listeners()) {
            listener.onChange(currentUUID);
        }
    }

    @Override
    public void setCurrentNavTitle(String currentNavTitle) {
        // Unlike the UUID, the title is passed to listeners even when it has not changed.
        mCurrentNavTitle = currentNavTitle;
        for (NavigationChange listener : listeners()) {
            listener.onTitleChange(currentNavTitle);
        }
    }

    @Override
    public boolean isCurrentPage(String currentPage) {
        // A null or empty page never matches, even while no UUID has been set.
        return !TextUtils.isEmpty(currentPage) && TextUtils.equals(mCurrentUUID, currentPage);
    }

    @Override
    public void setScrollState(int scrollState) {
        // The scroll state is not stored; it is only passed on to the listeners.
        for (NavigationChange listener : listeners()) {
            listener.onScrollStateChange(scrollState);
        }
    }

    @Override
    public String getCurrentNavTitle() {
        return mCurrentNavTitle;
    }

    @Override
    public void attach(NavigationChange listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void detach(NavigationChange listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * A copy, so a listener may detach itself while being told.
     */
    private List<NavigationChange> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }
}
