/*
 * View contract whose tip and error hooks do nothing unless overridden.
 */
package com.renrofen.cms

import android.content.Context

interface ICmsView {

    fun tip(context: Context, message: String) {

    }

    fun onError(context: Context, code: String?, desc: String?) {

    }
}
