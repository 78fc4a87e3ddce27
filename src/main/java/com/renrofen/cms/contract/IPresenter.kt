package com.renrofen.cms.contract

/**
 * Base of the contracts' presenters.
 */
interface IPresenter {
    fun stop()
    fun destroy()
}
