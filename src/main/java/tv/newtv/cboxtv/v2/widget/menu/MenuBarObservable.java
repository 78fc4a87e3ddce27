/*
 * Relays menu state between the global MenuObserver and the items of one menu bar. Between attach
 * and detach it observes MenuObserver.get() and takes an Integer argument as the menu count. It
 * keeps focus, size and level in one map, which it sends to its own observers. As with
 * java.util.Observable, notifyObservers reaches observers only after setChanged, so updates go out
 * only when a value really changes.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("UseSparseArrays")
public class MenuBarObservable extends Observable implements IMenuObserver {
    private static final String TAG = "MenuBarObservable";
    private boolean mHasFocus = false;
    private int mMenuLevel = 0;
    private int menuCount = 0;

    private HashMap<String, Object> properties = new HashMap<>();

    MenuBarObservable() {
        properties.put("hasFocus", false);
        properties.put("size", 0);
        properties.put("level", 0);
    }

    void detach() {
        Log.d(TAG, "detach");
        MenuObserver.get().deleteObserver(this);
    }

    void attach() {
        Log.d(TAG, "attach");
        MenuObserver.get().addObserver(this);
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        Log.d(TAG, "addObserver -> " + o);
        // A new observer gets the current map at once instead of waiting for the next change; the
        // same map instance is passed every time.
        o.update(this, properties);
    }

    private void notifyChildes() {
        Log.d(TAG, "notifyChilds -> " + properties);
        notifyObservers(properties);
    }

    void setMenuLevel(int level) {
        mMenuLevel = level;
        properties.put("level", mMenuLevel);
        // Level 1 counts as focused as soon as the level is set.
        if (mMenuLevel == 1) {
            setHasFocus(true);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer) {
            menuCount = (Integer) arg;
            if (properties.containsKey("size") && (Integer) properties.get("size") != menuCount) {
                setChanged();
            }
            properties.put("size", menuCount);
        }
        notifyChildes();
    }

    public void setHasFocus(boolean f) {
        if (properties.containsKey("hasFocus") && (boolean) properties.get("hasFocus") != f) {
            setChanged();
        }
        properties.put("hasFocus", f);
        notifyChildes();
    }

    @Override
    public boolean hasFocus() {
        if (properties != null && properties.containsKey("hasFocus")) {
            return (boolean) properties.get("hasFocus");
        }
        return false;
    }
}
