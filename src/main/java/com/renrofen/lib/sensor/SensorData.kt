/*
 * Static entry point that links a Context implementing ISensorData to a SensorItem through the key
 * the context reports. beginTrack creates the item, trackEvent forwards to it and endTrack removes
 * it, so a context's events reach an item only between those calls. A null context, a context
 * without the interface, or a key with no item only logs an error.
 */
package com.renrofen.lib.sensor

import android.content.Context
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

object SensorData {

    /**
     * Runs once, when the object is first used, so a root item exists before any beginTrack.
     */
    init {
        SensorDataFactory.begin("root")
    }

    @JvmStatic
    fun beginTrack(context: Context?) {
        if (context != null) {
            if (context is ISensorData) {
                val key = context.getSensorKey()
                // A second beginTrack with the same key replaces the item with a fresh one.
                SensorDataFactory.begin(key)
            } else {
                Log.e(Sensor.TAG, "beginTrack() context is not implement ISensorData")
            }
        } else
            Log.e(Sensor.TAG, "beginTrack() context==null")
    }

    @JvmStatic
    fun appendEvent(event: String, params: Array<String>) {
        SensorConfig.addTrackEvent(event, params)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackEvent(context: Context?, event: String) {
        getSensor(context)?.trackEvent(event)
    }

    @JvmStatic
    fun trackEvent(context: Context?, event: String, data: JSONObject?) {
        getSensor(context)?.trackEvent(event, data)
    }

    @JvmStatic
    fun endTrack(context: Context?) {
        if (context != null) {
            if (context is ISensorData) {
                val key = context.getSensorKey()
                SensorDataFactory.end(key)
            } else {
                Log.e(Sensor.TAG, "beginTrack() context is not implement ISensorData")
            }
        } else
            Log.e(Sensor.TAG, "endTrack() context==null")
    }

    @JvmStatic
    fun getSensor(context: Context?): SensorItem? {
        if (context != null) {
            var item: SensorItem? = null
            if (context is ISensorData) {
                val key = context.getSensorKey()
                item = SensorDataFactory.getSensorItem(key)
            } else {
                Log.e(Sensor.TAG, "beginTrack() context is not implement ISensorData")
            }
            if (item != null)
                return item
        }
        Log.e(Sensor.TAG, "beginTrack() context==null")
        return null
    }

    //用于公共数据存储
    @JvmStatic
    fun setPubValue(vararg values: PubData) {
        // Every call uses the key root, so later calls merge into the same Pub node.
        Pub.put("root", *values)
    }

    data class PubData(val key: String, val value: Any?)

}
