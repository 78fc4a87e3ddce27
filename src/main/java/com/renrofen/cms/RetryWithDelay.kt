/*
 * Handler for retryWhen: each upstream error becomes either a timer, whose emission makes
 * retryWhen resubscribe, or that error itself, which ends the stream.
 */
package com.renrofen.cms

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * retryWhen handler: resubscribes after delay, at most maxRetries times, then passes the last
 * error on.
 */
class RetryWithDelay(private val maxRetries: Int,
                     private val delay: Long,
                     private val timeUnit: TimeUnit) : Function<Observable<out Throwable>, ObservableSource<*>> {

    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): ObservableSource<*> {
        return attempts.flatMap { throwable: Throwable ->
            if (++retryCount <= maxRetries) {
                Observable.timer(delay, timeUnit)
            } else {
                Observable.error<Any>(throwable)
            }
        }
    }
}
