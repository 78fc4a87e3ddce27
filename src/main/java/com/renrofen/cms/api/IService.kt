package com.renrofen.cms.api

/**
 * A request service held by a presenter; stop() cancels what it is running.
 */
interface IService {
    fun stop()
}
