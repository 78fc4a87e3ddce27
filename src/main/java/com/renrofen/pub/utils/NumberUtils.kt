/*
 * Parses text to Int, giving 0 for null, malformed or overflowing input.
 */
package com.renrofen.pub.utils

import kotlin.jvm.JvmStatic

object NumberUtils {

    @JvmStatic
    fun safeParseInt(s:String?):Int{
        return s?.toIntOrNull() ?: 0
    }
}
