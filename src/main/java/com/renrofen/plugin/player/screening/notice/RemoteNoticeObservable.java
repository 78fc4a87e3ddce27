/*
 * Process-wide observable that delivers remote-control message strings to its observers.
 */
package com.renrofen.plugin.player.screening.notice;

import java.util.Observable;

/**
 * 远程通知
 */

public class RemoteNoticeObservable extends Observable {

    private static RemoteNoticeObservable mInstance;

    public static RemoteNoticeObservable getInstance() {
        if (mInstance == null) {
            mInstance = new RemoteNoticeObservable();
        }
        return mInstance;
    }

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set.
     */
    public void postRemoteNotic(String obj) {
        setChanged();
        notifyObservers(obj);
    }
}
