package com.renrofen.external.impl

import android.net.Uri

import com.renrofen.external.AbsExternalParser

class DefaultSchemeParser(private val flavor: String?,
                          private val data: Uri?) : AbsExternalParser<Uri>(flavor, data) {

    companion object {
        private const val TAG = "DefaultScheme"
    }

    override fun parse() {
        if (data == null) {
            printLog("data is null")
            return
        }
        // Uses the null-safe String?.equals, so a URI with no host, scheme or path takes the
        // unsupported branch instead of throwing.
        if ( data.host.equals("cboxtv")
                && data.scheme.equals("newtv")
                && data.path.equals("/jump")) {
            parseParams(data.query)
        } else {
            printLog("not supported scheme type: host=${data.host} scheme=${data.scheme} path=${data.path}")
        }
    }

    override fun getExternalParams(): String? {
        if (flavor == "sharp") {
            if (isNavJump()) {
                // Joins the two nav values with "&", so nav=home and nav_sub=movie give
                // "home&movie".
                return "${getValueByKey("nav")}&${getValueByKey("nav_sub")}"
            }
            if (isFilterJump()) {
                // Unlike DefaultParser, fid is returned here without removing backslashes.
                return "fid=${getValueByKey("fid")}"
            }
        }

        return super.getExternalParams()
    }

    override fun getParserType(): String {
        return TAG
    }

    override fun getVersion(): String? {
        return "other_scheme"
    }
}
