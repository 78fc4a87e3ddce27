/*
 * Declares one callback, which callViewReset invokes on a possibly null receiver.
 */
package com.renrofen.plugin.details

interface IResetView {
    fun onViewReset()
}
