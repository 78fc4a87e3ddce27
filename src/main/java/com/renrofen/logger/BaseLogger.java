/*
 * Helpers for loggers: one swaps a null properties object for an empty one, and the other fills in
 * a named property from LoggerMap without overwriting a value the caller already set.
 */
package com.renrofen.logger;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogger {
    protected JSONObject checkParamIsNull(JSONObject properties) {
        if (properties == null) {
            Log.d("Logger", "properties is null, initialized it");
            return new JSONObject();
        }
        return properties;
    }

    protected void addProperty(String property, JSONObject properties) {
        if (properties.has(property)) {
            return;
        }
        try {
            properties.put(property, LoggerMap.get().get(property));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
