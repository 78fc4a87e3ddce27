package tv.newtv.cboxtv;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen currently showing the main background and logo. MainActivity registers
 * itself on every resume, so the latest resumed main screen is the one held; it is held weakly,
 * so a destroyed screen is not kept alive.
 */
public class BackGroundManager {

    private static BackGroundManager mInstance;

    private WeakReference<BGCallback> mCallback;

    private BackGroundManager() {
    }

    public static synchronized BackGroundManager getInstance() {
        if (mInstance == null) {
            mInstance = new BackGroundManager();
        }
        return mInstance;
    }

    public void registView(BGCallback callback) {
        mCallback = callback != null ? new WeakReference<>(callback) : null;
    }

    /**
     * The screen whose background view and logo view take the main page's background and logo.
     */
    public interface BGCallback {
        View getTargetView();

        View getLogoView();
    }
}
