/*
 * Reads and updates the signed-in user's profile through the user-center API. Each method builds
 * an RxJava chain that sends the token as an HTTP Bearer header and resubscribes on error through
 * retryWhen with RetryWithDelay. The request runs on the IO scheduler, and callbacks arrive on the
 * Android main thread. Results reach the caller's INetObserve as a parsed UserInfoK, as onNetFail,
 * or as userOffline when BaseObserver's checkUserOffline flags a signed-out session. The outer
 * try/catch covers only building and subscribing the chain, because the callbacks run later and
 * outside it.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class UserInfoModelK : IUserInfoModelK {
    companion object {
        const val TAG = "UserInfoModelK"
    }

    /**
     * Sends userInfoK to the server. The response body is only checked for a signed-out session,
     * so observe hears back only through userOffline.
     */
    override fun updateUserInfo(token: String, userInfoK: UserInfoK, observe: INetObserve<UserInfoK>) {
        try {
            NetClient.getUserCenterNewApi().updateUserInfo("Bearer $token", userInfoK)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResponseBody>() {
                        override fun onNext(responseBody: ResponseBody) {
                            try {
                                // string() reads the whole body in one go and can throw
                                // IOException, which is caught and printed below.
                                checkUserOffline(responseBody.string())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(e: Throwable) {
                            // An error arrives here only after RetryWithDelay has stopped
                            // resubscribing, so it is the final failure. It is only checked for a
                            // signed-out session.
                            checkUserOffline(e)
                        }

                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the profile and parses it into UserInfoK before handing it to observe.
     */
    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        try {
            NetClient.getUserCenterNewApi().getUserInfo("Bearer $token")
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResponseBody>() {
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i(TAG, "dealwithUserOffline: ")
                        }

                        override fun onNext(responseBody: ResponseBody) {
                            Log.i(TAG, "onNext: ")
                            try {
                                val responseStr = responseBody.string()
                                // When the body marks the session as signed out, returning here
                                // leaves both onNetSuccess and onNetFail uncalled for this
                                // response.
                                if (checkUserOffline(responseStr)) {
                                    return
                                }
                                // If parsing yields null or fails, observe gets onNetFail with
                                // two empty strings.
                                val userInfoK = GsonUtil.fromjson(responseStr, UserInfoK::class.java)
                                userInfoK?.let {
                                    // An exception thrown inside observe.onNetSuccess is also
                                    // caught below, so the observer would then receive onNetFail
                                    // as well.
                                    observe.onNetSuccess(it)
                                } ?: observe.onNetFail("", "")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onError(e: Throwable) {
                            // A signed-out error stops here without onNetFail, and any other error
                            // tells the observer of failure.
                            if (checkUserOffline(e))
                                return
                            Log.i(TAG, "onError: ")
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
