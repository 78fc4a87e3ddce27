/*
 * Process-wide singleton that implements IApp by forwarding every typed preference read and write
 * to SPrefUtils, using the library context from PubLibary. Each getter passes the caller's default
 * through and casts the returned Object back to the requested type, so it relies on SPrefUtils
 * returning a value of that type for the key. getUUID is simply a string read under the "uuid"
 * key.
 */
package com.renrofen.pub.app;

import com.renrofen.pub.PubLibary;
import com.renrofen.pub.utils.SPrefUtils;

public class AppProxy implements IApp {

    private static AppProxy instance;

    /**
     * Lazy creation inside a synchronized method, so concurrent first calls still share one
     * instance.
     */
    public static synchronized AppProxy getInstance() {
        if (instance == null) {
            instance = new AppProxy();
        }
        return instance;
    }

    private AppProxy() {
        // Not allowed new this object,get by getInstance().
    }

    @Override
    public String getUUID() {
        // Passes an empty string as the default for the "uuid" key.
        return sp_getString("uuid", "");
    }

    @Override
    public void sp_setString(String key, String value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setBoolean(String key, boolean value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setInteger(String key, int value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setFloat(String key, float value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public void sp_setLong(String key, long value) {
        SPrefUtils.setValue(PubLibary.getContext(), key, value);
    }

    @Override
    public String sp_getString(String key, String defaultValue) {
        return (String) SPrefUtils.getValue(PubLibary.getContext(), key, defaultValue);
    }

    @Override
    public boolean sp_getBoolean(String key, boolean defaultValue) {
        // Unboxing cast: a null or non-Boolean value from getValue throws here instead of yielding
        // the default; the int, float and long getters below behave the same way.
        return (boolean) SPrefUtils.getValue(PubLibary.getContext(), key, defaultValue);
    }

    @Override
    public int sp_getInteger(String key, int defaultValue) {
        return (int) SPrefUtils.getValue(PubLibary.getContext(), key, defaultValue);
    }

    @Override
    public float sp_getFloat(String key, float defaultValue) {
        return (float) SPrefUtils.getValue(PubLibary.getContext(), key, defaultValue);
    }

    @Override
    public long sp_getLong(String key, long defaultValue) {
        return (long) SPrefUtils.getValue(PubLibary.getContext(), key, defaultValue);
    }
}
