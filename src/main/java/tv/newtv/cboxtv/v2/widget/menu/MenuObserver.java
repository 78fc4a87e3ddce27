/*
 * A single shared Observable that tracks the menu views: beside the base observer list it keeps
 * the IMenuObserver entries in mObservers, so hasFocus can ask each one. Adding or deleting an
 * observer at once calls that observer's update with the current observer count. getMenuCount
 * exposes the same count to the menu text views.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MenuObserver extends Observable {

    private static MenuObserver observer;
    private List<IMenuObserver> mObservers;

    @SuppressLint("UseSparseArrays")
    private MenuObserver() {
        mObservers = new ArrayList<>();
    }

    public synchronized static MenuObserver get() {
        if (null == observer) {
            observer = new MenuObserver();
        }
        return observer;
    }

    public boolean hasFocus() {
        // Returns true as soon as any IMenuObserver reports focus; with no typed observers
        // registered it returns false.
        for (IMenuObserver observer : mObservers) {
            if (observer.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        if (o instanceof IMenuObserver) {
            mObservers.add((IMenuObserver) o);
        }
        // The argument is an Integer, e.g. 3 after the third registration, not a map.
        o.update(this, countObservers());
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        if (o instanceof IMenuObserver) {
            mObservers.remove((IMenuObserver) o);
        }
        o.update(this, countObservers());
    }

    int getMenuCount() {
        return countObservers();
    }
}
