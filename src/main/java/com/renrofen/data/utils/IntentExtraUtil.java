package com.renrofen.data.utils;

import android.content.Intent;

/**
 * A String extra of an intent, whatever type it was sent as.
 */
public class IntentExtraUtil {

    /**
     * The extra as text, or "" when absent.
     */
    public static String getString(Intent intent, String key) {
        return getString(intent, key, "");
    }

    public static String getString(Intent intent, String key, String def) {
        if (intent == null || intent.getExtras() == null) {
            return def;
        }
        Object value = intent.getExtras().get(key);
        return value != null ? String.valueOf(value) : def;
    }
}
