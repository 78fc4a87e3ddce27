package com.renrofen.provider

/**
 * Receives a provider's records with its stamp and login state (1 logged in, 0 not).
 */
interface ProviderCallback<T> {
    fun onProviderResult(stamp: Long?, loginState: Int, result: List<T>?)

    /** Whether the block syncs its records itself. */
    fun syncRecords(): Boolean
}
