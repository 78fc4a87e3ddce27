/*
 * Lets a context report the key that names its tracking item.
 */
package com.renrofen.lib.sensor

interface ISensorData {
    fun getSensorKey(): String
}
