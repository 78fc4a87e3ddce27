/*
 * Turns an extras Bundle into an action and its parameters. parse reads the action and params,
 * each looked up under two key names, and passes them to the base parser. Panel actions keep
 * params as one raw string, which getExternalParams hands back unchanged. Filter jumps return only
 * a backslash-free fid.
 */
package com.renrofen.external.impl

import android.os.Bundle

import com.renrofen.external.AbsExternalParser

class DefaultParser(flavor: String?, data: Bundle? = null) : AbsExternalParser<Bundle>(flavor, data) {

    companion object {
        private const val TAG = "DefaultParser"
    }

    /**
     * Private copies of the constructor arguments, so parse can read data directly rather than
     * through the base class.
     */
    private val flavor = flavor
    private val data = data


    private var mParams: String? = null

    override fun parse() {
        val action = getValue(data, "action", "newtvtype") as String?
        parseAction(action)
        // Panel actions keep params as one raw string in mParams, skipping parseParams.
        // getExternalParams returns it as-is for panel actions.
        if (getActionType() == "panel") {
            mParams = getValue(data, "params", "newtvparams") as String?
            return
        }
        val params = getValue(data, "params", "newtvparams") as String?
        parseParams(params)
    }

    override fun bundle(): Bundle? {
        return super.bundle()
    }

    override fun getExternalParams(): String? {
        if (getActionType() == "panel") {
            return mParams
        }
        if (isFilterJump()) {
            // Backslashes are stripped from fid, so a value of 12\3 gives "fid=123". If fid is
            // absent, the template writes "fid=null".
            return "fid=${getValueByKey("fid")?.replace("\\", "")}"
        }
        return super.getExternalParams()
    }

    override fun getParserType(): String {
        return TAG
    }

    override fun getVersion(): String? {
        return ""
    }
}
