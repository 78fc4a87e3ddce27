/*
 * Runs one CMS request Observable and reports its outcome to a CmsResultCallback, tagged with a
 * millisecond-timestamp id. Execute may first deliver cached content, then checks connectivity. It
 * then subscribes on the io scheduler with RetryWithDelay(3, 1, SECONDS) and observes on the main
 * thread. After the first body or error is delivered, cancel disposes the subscription, and a
 * cancel flag suppresses any later delivery.
 */
package com.renrofen.cms

import android.text.TextUtils
import android.util.Log

import com.renrofen.libs.util.NetworkManager
import com.renrofen.logger.ULogger
import com.renrofen.pub.ErrorCode

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

/**
 * CMS 请求执行器
 *
 */
class Executor(private val request: Observable<ResponseBody>?,
               val callback: CmsResultCallback?) {

    companion object {
        const val TAG = "Executor"
    }

    private var mId: Long = System.currentTimeMillis()

    init {
        Log.d(TAG, "init($mId)")
    }

    val executorId: Long
        get() {
            return mId
        }
    var disposable: Disposable? = null
        private set
    /**
     * Set by cancel and never reset, so once cancelled, later onNext and onError deliveries are
     * dropped.
     */
    private var mCancel = false

    fun cancel() {
        this.mCancel = true
        disposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        Log.d(TAG, "cancel(" + mId + ")")
        this.disposable = null
    }

    /**
     * Non-empty cached text is sent through onCmsResult before the network step, so one id can
     * receive both the cache and a fresh result or an offline error.
     */
    fun execute(executorResult: String? = null): Executor {
        if (executorResult != null && !TextUtils.isEmpty(executorResult)) {
            Log.d(TAG, "execute($mId) return cache content")
            callback?.onCmsResult(executorResult, mId)
        }

        if (!NetworkManager.getInstance().isConnected) {
            callback?.onCmsError(mId, "80024", ErrorCode.getErrorDesc("80024"))
            return this
        }

        request?.subscribeOn(Schedulers.io())
                ?.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<ResponseBody> {
                    override fun onComplete() {
                        Log.d(TAG, "onComplete($mId)")
                    }

                    // A cancel that arrived before subscription is applied here, since disposable
                    // was still null at that time.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        if (mCancel)
                            cancel()
                    }

                    override fun onNext(t: ResponseBody) {
                        if (mCancel)
                            return
                        // Reads the whole body; the cancel that follows ends the stream so only
                        // this first body is delivered.
                        val content = t.string()
                        Log.d(TAG, "result=${content}")
                        callback?.onCmsResult(content, mId)
                        cancel()
                    }

                    override fun onError(e: Throwable) {
                        ULogger.error(TAG, "onError($mId) : $e")
                        if (mCancel)
                            return
                        Log.d(TAG, "id=$mId error=${e.message}")
                        callback?.onCmsError(mId, "2003", e.message ?: "")
                        cancel()
                    }
                })
        return this
    }

}
