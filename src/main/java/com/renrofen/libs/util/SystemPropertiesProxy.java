/*
 * Reads a system property by reflection on SystemProperties.get(key, def), which returns def when
 * the property is unset.
 */
package com.renrofen.libs.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which the SDK hides.
 */
public class SystemPropertiesProxy {

    public static String getProperty(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
