/*
 * Fetches product and price data from the user-center API for three kinds of request and hands the
 * decoded result to an INetObserve callback. Each method builds the same RxJava chain: the request
 * goes through retryWhen with RetryWithDelay, runs on the io scheduler, and is delivered to a
 * BaseObserver on the Android main thread. Inside onNext the body is read once as text and checked
 * with checkUserOffline. It is then decoded with GsonUtil and routed to onNetSuccess or onNetFail,
 * while offline cases reach observe.userOffline through dealwithUserOffline. getProducts also
 * sends the app version name that getVersionName reads from the package manager.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import android.util.Log

import com.renrofen.cms.RetryWithDelay
import com.renrofen.host.utils.Host
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.OnlyPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

/**
 * Holds no per-request state, and every call subscribes its own anonymous observer. The Disposable
 * passed to each onSubscribe is dropped, so a running request is not cancelled from here.
 */
class ProductsInfoModelK : IProductsInfoModelK {
    /**
     * The body must decode to a TencentProducts object. A null decode result, or any exception
     * while reading or decoding, becomes onNetFail with two empty strings.
     */
    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, voidType: String, userId: String, observe: INetObserve<TencentProducts>) {
        NetClient.getUserCenterNewApi().getTencentOnly(appKey, cid, vid, pid, userId)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: ResponseBody) {
                        Log.i(TAG, "onNext: ")
                        try {
                            // string() consumes the body, so it is read once and the same text
                            // serves both the offline check and the decode.
                            val str: String = value.string()
                            // When checkUserOffline returns true, processing stops without
                            // onNetSuccess or onNetFail. The offline path ends in
                            // dealwithUserOffline, which forwards its message to
                            // observe.userOffline.
                            if (checkUserOffline(str)) {
                                return
                            }
                            val infoV4: TencentProducts? = GsonUtil.fromjson(str, TencentProducts::class.java)
                            if (infoV4 == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(infoV4)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Errors that checkUserOffline recognises produce no onNetFail; every
                        // other error becomes onNetFail with an empty code and message.
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    /**
     * Sends the token as a Bearer value and decodes the body as OnlyPricesInfoV4. Only its
     * response part is passed on to observe, which is typed to ProductPricesInfoV4.ResponseBean.
     */
    override fun getNewTvOnly(
        token: String,
        channelId: String,
        prdId: String,
        appKey: String,
        userId: String,
        observe: INetObserve<ProductPricesInfoV4.ResponseBean>
    ) {
        NetClient.getUserCenterNewApi().getNewTvOnly("Bearer $token", channelId, prdId, appKey, userId)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(value: ResponseBody) {
                        Log.i(TAG, "onNext: ")
                        try {
                            val str: String = value.string()
                            if (checkUserOffline(str)) {
                                return
                            }
                            val infoV4: OnlyPricesInfoV4? = GsonUtil.fromjson(str, OnlyPricesInfoV4::class.java)
                            // The ?. operator sends both a null infoV4 and a null response field
                            // down the failure branch.
                            if (infoV4?.response == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(infoV4.response)
                            }

                        } catch (e: Exception) {
                            observe.onNetFail("", "")
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }


    /**
     * The outer try also covers exceptions thrown synchronously while the chain is being built or
     * subscribed, before any callback runs, and reports them as onNetFail.
     */
    override fun getProducts(appkey: String, channelId: String, userId: String, observe: INetObserve<ProductPricesInfoV4>) {
        try {
            // The version name from getVersionName is passed as an argument and may be null when
            // it cannot be read; the last argument is always null.
            NetClient.getUserCenterNewApi().getProductsV2(appkey, channelId, userId, getVersionName(Host.getContext()), null)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResponseBody>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(responseBody: ResponseBody) {
                            Log.i(TAG, "onNext: ")
                            try {
                                val str: String = responseBody.string()
                                if (checkUserOffline(str)) {
                                    return
                                }
                                val infoV4: ProductPricesInfoV4? = GsonUtil.fromjson(str, ProductPricesInfoV4::class.java)
                                // When the body parses to null, it is reported as a failure.
                                if (infoV4 != null) {
                                    // Only a statusCode of exactly "1" counts as success. For
                                    // example, statusCode "0" with message "x" becomes
                                    // onNetFail("0", "x"), and a null statusCode also fails
                                    // because TextUtils.equals treats it as unequal.
                                    if (TextUtils.equals("1", infoV4.statusCode)) {
                                        observe.onNetSuccess(infoV4)
                                    } else {
                                        observe.onNetFail(infoV4.statusCode, infoV4.message)
                                    }
                                } else {
                                    observe.onNetFail("", "")
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onError(e: Throwable) {
                            if (checkUserOffline(e)) {
                                return
                            }
                            Log.i(TAG, "onError: ")
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {

                        }

                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i(TAG, "dealwithUserOffline: ")
                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
            observe.onNetFail("", "")
        }
    }

    companion object {
        const val TAG = "ProductsInfoModelK"
    }

    @Synchronized
    fun getVersionName(context: Context): String? {
        try {
            val packageInfo: PackageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
