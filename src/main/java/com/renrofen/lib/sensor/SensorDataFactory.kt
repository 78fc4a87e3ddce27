/*
 * Keeps one SensorItem per tracking key in a map that is created on the first begin. begin always
 * installs a new item, overwriting any item under the same key. end acts only on a key that is
 * present: it removes and destroys that key's item, then calls Pub.destroy with the key.
 */
package com.renrofen.lib.sensor

import android.util.Log

object SensorDataFactory {

    private var sensorStack: HashMap<String, SensorItem>? = null

    private fun checkSensorStackIsNull() {
        if (sensorStack == null) sensorStack = HashMap()
    }

    fun getSensorItem(key: String): SensorItem? {
        // Before any begin, the map is null and this returns null.
        val stack = sensorStack
        return if (stack != null && stack.containsKey(key)) {
            stack[key]
        } else {
            null
        }
    }

    fun begin(key: String) {
        checkSensorStackIsNull()
        if (sensorStack != null) {
            Log.d("SensorDataLib-Factory", "begin track key=$key")
            sensorStack!![key] = SensorItem(key)
        }
    }

    fun end(key: String) {
        if (sensorStack != null) {
            if (sensorStack!!.containsKey(key)) {
                Log.d("SensorDataLib-Factory", "end track key=$key")
                val old = sensorStack!!.remove(key)
                old?.destroy()
                Pub.destroy(key)
            }
        }
    }

}
