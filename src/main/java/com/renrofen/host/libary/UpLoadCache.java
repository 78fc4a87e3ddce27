/*
 * Keeps one lazily created, process-wide list of Runnable tasks; put and clear lock on the list
 * itself, while getCache returns that same list object without locking.
 */
package com.renrofen.host.libary;

import java.util.ArrayList;
import java.util.List;

public class UpLoadCache {

    private static UpLoadCache instance;
    private final List<Runnable> cache = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UpLoadCache getInstance() {
        if (instance == null) {
            instance = new UpLoadCache();
        }
        return instance;
    }

    /**
     * 存入任务
     *
     * @param runnable 任务
     */
    public void put(Runnable runnable) {
        synchronized (cache) {
            cache.add(runnable);
        }
    }

    /**
     * 清除
     */
    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public List<Runnable> getCache() {
        return cache;
    }
}
