/*
 * Keeps shared values as a doubly linked chain of SensorPub nodes, running from a private root to
 * lastSensorPub, which is the tail. put appends a node for each new key, or merges values into the
 * node that already holds that key. find searches from the root, while findValueByKey and destroy
 * go through the tail. After destroy, the tail is recomputed from the root and the whole chain is
 * logged.
 */
package com.renrofen.lib.sensor

import android.util.Log

object Pub {
    private var rootSensorPub: SensorPub? = null

    var lastSensorPub: SensorPub? = null

    fun find(target: String): SensorPub? {
        return if (rootSensorPub == null) {
            null
        } else rootSensorPub!!.find(target)
    }

    fun findValueByKey(key: String, param: String): Any? {
        return if (lastSensorPub != null)
            lastSensorPub!!.findValue(key, param)
        else null
    }

    fun destroy(key: String?) {
        if (lastSensorPub != null)
            lastSensorPub!!.destroy(key)
        // The tail is read again from the root's getLast so that it matches the chain after
        // destroy; with no root it becomes null.
        lastSensorPub = if (rootSensorPub != null) rootSensorPub!!.getLast() else null
        printPub()
    }

    private fun printPub() {
        var p: SensorPub? = rootSensorPub ?: return
        val str = StringBuilder()
        str.apply { append(p.toString()) }
        while (p!!.next != null) {
            p = p.next
            str.apply {
                append(" <-> ")
                append(p.toString())
            }
        }
        Log.d("SensorDataLib-Pub", str.toString())
    }

    fun put(key: String?, vararg values: SensorData.PubData) {
        if (rootSensorPub != null) {
            // 查重，相同的Key直接在后尾添加Value值
            val old = rootSensorPub?.find(key)
            if (old == null) {
                val newPub = SensorPub(key, *values)
                newPub.pre = lastSensorPub
                lastSensorPub?.next = newPub
                lastSensorPub = newPub
            } else {
                old.appendValues(*values)
            }
        } else {
            rootSensorPub = SensorPub(key, *values)
            lastSensorPub = rootSensorPub
        }
    }
}
