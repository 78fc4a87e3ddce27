/*
 * Contract for reading a device UUID and for storing and reading string and primitive preferences
 * by key, each getter taking a default value.
 */
package com.renrofen.pub.app;

public interface IApp {

    String getUUID();

    void sp_setString(String key, String value);

    void sp_setBoolean(String key, boolean value);

    void sp_setInteger(String key, int value);

    void sp_setFloat(String key, float value);

    void sp_setLong(String key,long value);

    String sp_getString(String key,String defaultValue);

    boolean sp_getBoolean(String key,boolean defaultValue);

    int sp_getInteger(String key,int defaultValue);

    float sp_getFloat(String key,float defaultValue);

    long sp_getLong(String key,long defaultValue);
}
