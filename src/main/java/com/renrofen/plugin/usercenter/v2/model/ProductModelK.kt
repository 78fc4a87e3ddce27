/*
 * Loads product prices and turns the response into ProductPricesInfoV4 for an observer, with
 * RetryWithDelay(3, 1 second) on errors, IO-thread networking and main-thread callbacks. Two
 * fields persist across calls on one instance: the last response body and the login state at that
 * time. Together they drop a repeated response unless the user has logged in since it arrived. A
 * parsed bean counts as success only when its statusCode is "1". Every other path, including
 * exceptions, ends in onNetFail. getVersionName is a separate helper that reads the app's
 * installed version name.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.uc.UserStatus
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class ProductModelK : IProductModelK {
    /**
     * Text of the last response that passed the repeat check. Reads and writes happen in onNext on
     * the main thread.
     */
    var lastData: String = ""
    /**
     * Login state recorded with lastData. It stays null until the first response, so a repeat seen
     * while it is null is always dropped.
     */
    var login: Boolean? = null


    override fun getProducts(appkey: String, channelId: String, userId: String, version: String?,
                             prdIds: String, observe: INetObserve<ProductPricesInfoV4>) {
        // Catches exceptions thrown while the chain is built and subscribed, and reports them as
        // onNetFail instead of letting them reach the caller.
        try {
            NetClient.getUserCenterNewApi().getProductsV2(appkey, channelId, userId, version, prdIds)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResponseBody>() {
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i("ProductsInfoModelK", "dealwithUserOffline: ")
                        }

                        override fun onSubscribe(d: Disposable) {}
                        override fun onError(e: Throwable) {
                            if (checkUserOffline(e)) return
                            Log.i("ProductsInfoModelK", "onError: ")
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {}
                        override fun onNext(responseBody: ResponseBody) {
                            Log.i("ProductsInfoModelK", "onNext: ")
                            try {
                                val s = responseBody.string()
                                // A repeated response is skipped unless the user has logged in since the last one
                                if (lastData == s) {
                                    // Example: body A arrives while logged out, so login=false. A
                                    // arrives again after login: false and now true, so it is
                                    // processed. A arrives a third time: login is already true, so
                                    // it is dropped.
                                    if ((login != null && (!login!! && UserStatus.getInstance().isLogin))) {
                                        login = UserStatus.getInstance().isLogin
                                    } else {
                                        // The state is updated even when dropping, so a later
                                        // login is still seen as a change from it.
                                        login = UserStatus.getInstance().isLogin
                                        return
                                    }
                                }
                                // Both fields are updated before the offline check, so a repeated
                                // offline body with unchanged login is dropped before it reaches
                                // that check.
                                lastData = s
                                login = UserStatus.getInstance().isLogin
                                if (checkUserOffline(s)) {
                                    return
                                }

                                val bean = GsonUtil.fromjson(s, ProductPricesInfoV4::class.java)
                                if (bean != null) {
                                    // Only statusCode "1" is success. Other codes go to onNetFail
                                    // with the server message. A null bean is a failure too.
                                    if (TextUtils.equals(bean.statusCode, "1")) {
                                        observe.onNetSuccess(bean)
                                    } else {
                                        observe.onNetFail(bean.statusCode, bean.message)
                                    }
                                } else {
                                    observe.onNetFail("", "")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace();
            observe.onNetFail("", "")
        }
    }

    @Synchronized
    fun getVersionName(context: Context): String? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
