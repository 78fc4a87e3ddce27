/*
 * Maps event names to arrays of parameter names. Adding an event again replaces its array, and an
 * unknown event returns null.
 */
package com.renrofen.lib.sensor

object SensorConfig {
    private val trackEvent = HashMap<String, Array<String>>()

    fun addTrackEvent(event: String, params: Array<String>) {
        trackEvent[event] = params
    }

    fun getTrackParams(event: String): Array<String>? {
        if (trackEvent.containsKey(event)) return trackEvent[event]
        return null
    }

}
