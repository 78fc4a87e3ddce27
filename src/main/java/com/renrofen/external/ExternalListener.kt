/*
 * Receives the parsed jump data: once when parsing finishes and again when the action runs.
 */
package com.renrofen.external

interface ExternalListener {

    fun doAction(action: String?, params: String?, actionType: String?, contentType: String?)

    fun onParseComplete(version: String?,action: String?, params: String?, actionType: String?, contentType: String?)

}
