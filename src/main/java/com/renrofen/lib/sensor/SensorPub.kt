/*
 * A node of a doubly linked list of named value maps. find walks forward through next, while
 * destroy and findValue walk backward through pre, so what a call reaches depends on the node it
 * starts from.
 */
package com.renrofen.lib.sensor

import android.util.Log

class SensorPub(val key: String?, vararg values: SensorData.PubData) {
    var data: HashMap<String, Any>? = HashMap()
    var pre: SensorPub? = null
    var next: SensorPub? = null

    init {
        for (v in values) {
            Log.d("SensorDataLib-Pub", "appendPub key:${v.key} value:${v.value}")
            // Null values are stored as empty strings, so every passed key is present in data.
            data?.put(v.key, v.value ?: "")
        }
    }

    fun appendValues(vararg values: SensorData.PubData) {
        for (v in values) {
            Log.d("SensorDataLib-Pub", "appendPub key:${v.key} value:${v.value}")
            data?.put(v.key, v.value ?: "")
        }
    }


    fun getLast(): SensorPub {
        return next?.getLast() ?: this
    }

    fun find(target: String?): SensorPub? {
        // A node with a null key ends the search, even if a later node would match.
        key ?: return null
        var result: SensorPub? = null
        if (key == target) {
            result = this
        } else {
            result = next?.find(target)
        }
        return result

    }

    fun destroy(target: String?): Boolean {
        var result = false
        if (key == target) {
            // Only the neighbours are relinked; this node keeps its own pre and next.
            next?.pre = pre
            pre?.next = next
            result = true
        } else {
            result = pre?.destroy(target) ?: false
        }
        return result
    }

    fun findValue(target: String, param: String): Any? {
        var result: Any? = null
        // Nodes whose key equals target are skipped, so the result comes from the nearest node, at
        // or before this one, that has another key and holds param.
        if (target != this.key && data?.containsKey(param) == true) {
            Log.d("SensorDataLib-Pub","return : target=$target param=$param value=$this")
            return data!![param]
        }
        if(null != pre){
            result = pre!!.findValue(target,param)
        }
        return result
    }

    override fun toString(): String {
        return "SensorPub(key=$key, data=$data)"
    }
}
