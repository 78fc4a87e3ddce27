package com.renrofen.external.impl

import android.net.Uri

import com.renrofen.external.AbsExternalParser

class SchemeParser(private val flavor: String?, private val data: Uri?) : AbsExternalParser<Uri>(flavor, data) {

    companion object {
        private const val TAG = "Scheme"
    }

    override fun parse() {
        if (data == null) {
            printLog("data is null")
            return
        }
        if ( data.host.equals("cboxtv")
                && data.scheme.equals("newtv")
                && data.path.equals("/jump")) {
            parseParams(data.query)
        } else {
            printLog("not supported scheme type: host=${data.host} scheme=${data.scheme} path=${data.path}")
        }
    }

    override fun getVersion(): String? {
        // Depends on parse having accepted the URI. Otherwise cbox_jump_version was never parsed
        // from the query.
        return getValueByKey("cbox_jump_version")
    }

    override fun getParserType(): String {
        return TAG
    }
}
