package com.renrofen.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrofen.libs.Libs;

/**
 * The app's preferences store. pub.utils.SPrefUtils and the SharePreferenceUtils classes read and
 * write the same file (STORE), so a value set through one is read through the others.
 */
public class SPrefUtils {

    /**
     * The one preferences file; the user centre writes token and userId to it directly.
     */
    public static final String STORE = "User";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : sContext;
        if (ctx == null) {
            ctx = Libs.get().getContext();
        }
        return ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * Reads key as the type of def (String, Integer, Boolean, Long or Float) and returns def when
     * the key is absent.
     */
    public static Object getValue(String key, Object def) {
        return getValue(null, key, def);
    }

    public static Object getValue(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static void setValue(String key, Object value) {
        setValue(null, key, value);
    }

    public static void setValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void clear(String key) {
        prefs(null).edit().remove(key).apply();
    }
}
