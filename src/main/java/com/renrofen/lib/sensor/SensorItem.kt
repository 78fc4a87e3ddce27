/*
 * Keeps a per-key map of values and turns configured event parameters into a JSON object that
 * sendTrack only logs. The map is created lazily by putValue and dropped by destroy.
 * trackEvent(event) resolves each parameter from this map first and then through Pub.
 */
package com.renrofen.lib.sensor

import android.util.Log
import org.json.JSONObject

class SensorItem(private val key: String) {

    /**
     * Null until the first putValue and again after destroy, so getValue then returns null for
     * every key.
     */
    private var sensorData: HashMap<String, Any>? = null

    private fun printLog(message: String){
        Log.d("SensorDataLib-ITEM-$key",message)
    }

    private fun checkSensorStackIsNull() {
        if (sensorData == null) {
            sensorData = HashMap()
        }
    }

    fun setPubValue(vararg values:SensorData.PubData) {
        Pub.put(key,*values)
    }

    fun putValue(key: String, value: Any) {
        checkSensorStackIsNull()
        sensorData?.put(key, value)
        printLog("putValue key=$key value=$value")
    }

    fun getValue(key: String): Any? {
        val result = sensorData?.let {
            if(it.containsKey(key)){
                it[key]
            }else{
                null
            }
        }
        return result
    }

    fun destroy() {
        printLog("destroy(key=$key)")
        sensorData?.clear()
        sensorData = null
    }

    fun trackEvent(event:String,paramsMap: JSONObject?){
        sendTrack(event,paramsMap)
    }

    fun trackEvent(event: String){
        // When no parameter list is configured for the event, nothing is built or sent.
        SensorConfig.getTrackParams(event)?.let {
            val obj = JSONObject()
            for(p in it){
                var value = getValue(p)
                if(null == value){
                    // a registered pub answers alone; otherwise fall back to the lookup by key
                    val pub = Pub.find(key)
                    value = if (pub != null) pub.findValue(key, p) else Pub.findValueByKey(key,p)
                }
                // Unresolved parameters are still included, as empty strings: with params a and b
                // and only a stored as 1, the object is {"a":1,"b":""}.
                if(value == null){
                    value = ""
                }
                obj.put(p,value)
            }
            sendTrack(event,obj)
        }
    }

    private fun sendTrack(event:String,jsonObject: JSONObject?){
        printLog("track event=$event data=$jsonObject")
    }
}
