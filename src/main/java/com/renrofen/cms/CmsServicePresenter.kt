/*
 * Base presenter that ties an optional view to a list of IService instances; destroy and stop both
 * call stop on each service.
 */
package com.renrofen.cms

import android.content.Context

import com.renrofen.cms.api.IService

import java.util.ArrayList

open class CmsServicePresenter<V : ICmsView>(
        val context: Context,
        val view: V?) : ICmsPresenter {

    private val models = ArrayList<IService>()

    override fun destroy() {
        stop()
    }

    override fun stop() {
        for (service in models) {
            service.stop()
        }
    }
}
