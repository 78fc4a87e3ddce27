/*
 * Reads the action and params from an extras Bundle, each under two possible key names. A
 * cbox_jump_version extra is copied into the parsed values. A null Bundle is logged and parsing
 * stops.
 */
package com.renrofen.external.impl

import android.os.Bundle

import com.renrofen.external.AbsExternalParser

internal class IntentParser(flavor: String?, data: Bundle? = null) : AbsExternalParser<Bundle>(flavor, data) {

    companion object {
        private const val TAG = "Intent"
    }
    private val flavor = flavor
    private val data = data

    override fun parse() {
        if (data == null) {
            printLog("data is null")
            return
        }
        val action = getValue(data, "action", "newtvtype") as String?
        parseAction(action)
        val params = getValue(data, "params", "newtvparams") as String?
        parseParams(params)

        val cbox_jump_version = getValue(data, "cbox_jump_version") as String?
        if (cbox_jump_version != null) {
            // Only a non-null version is appended, so parsed values hold this key only when the
            // sender supplied it.
            appendValue("cbox_jump_version", cbox_jump_version)
        }
    }

    override fun getVersion(): String {
        // Reads the Bundle directly and falls back to "3.0" when the Bundle or the extra is
        // missing.
        return data?.getString("cbox_jump_version") ?: "3.0"
    }

    override fun getParserType(): String {
        return TAG
    }
}
