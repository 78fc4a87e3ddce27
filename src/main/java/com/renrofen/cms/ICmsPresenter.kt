package com.renrofen.cms

/**
 * A presenter of the cms module: stop() ends running requests, destroy() releases the view.
 */
interface ICmsPresenter {
    fun stop()
    fun destroy()
}
