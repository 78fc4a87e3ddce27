/*
 * Implements IAddCouponModleK by issuing four user-center requests through
 * NetClient.UserCenterNewApi and relaying results to an INetObserve. Each request is wrapped with
 * RetryWithDelay(3, 1, seconds), runs on the IO scheduler and delivers on the Android main thread,
 * so observer callbacks reach the UI thread. Each onNext reads the raw body as a string, lets
 * checkUserOffline stop processing, then parses JSON with GsonUtil into the target type, while
 * dealwithUserOffline forwards the message to observe.userOffline. Only getUserInfo reports parse
 * failures through onNetFail.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.ResponseBody

class AddCouponModleK:IAddCouponModleK {


    /**
     * Requests without a bearer token; a body that parses to null gives the observer no callback
     * at all, and errors go to BaseObserver's own onError since it is not overridden here.
     */
    override fun getToken(observe : INetObserve<Msg>){
        NetClient.UserCenterNewApi.getToken()
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                //用户失效
                override fun dealwithUserOffline(string: String) {
                    observe.userOffline(string)
                }

                override fun onNext(t: ResponseBody) {
                    // ResponseBody.string() consumes the body, so it is read once into str and
                    // reused for both the offline check and the parse.
                    val str = t.string()
                    if (checkUserOffline(str)) return
                    val msg = GsonUtil.fromjson(str, Msg::class.java)
                    if (msg != null) {
                        observe.onNetSuccess(msg)
                    }

                }
            })
    }



    /**
     * Prefixes the token with "Bearer " as the bearer-token scheme expects; unlike the other
     * methods, a null parse, a thrown read or parse exception and a stream error all end in
     * onNetFail with two empty strings.
     */
    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        // This outer try only catches exceptions thrown while building and subscribing the chain;
        // they are printed and the observer hears nothing.
        try {
            NetClient.UserCenterNewApi.getUserInfo("Bearer $token")
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onNext(t: ResponseBody) {
                        Log.i("UserInfoModelK", "onNext: ")
                        // A read or parse failure is printed and reported through onNetFail.
                        try {
                            val string: String = t.string()
                            // When checkUserOffline reports true, neither success nor failure is
                            // sent from here.
                            if (checkUserOffline(string)) return
                            val userInfoK = GsonUtil.fromjson(string, UserInfoK::class.java)
                            if (userInfoK != null) {
                                observe.onNetSuccess(userInfoK)
                            } else {
                                observe.onNetFail("","")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("","")
                        }

                    }

                    override fun onError(e: Throwable) {
                        // The Throwable overload of checkUserOffline is consulted first; when it
                        // reports true, onNetFail is skipped.
                        if (checkUserOffline(e)) return
                        Log.i("UserInfoModelK", "onError: ")
                        observe.onNetFail("","")
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(string: String) {
                        observe.userOffline(string)
                        Log.i("UserInfoModelK", "dealwithUserOffline: ")
                    }

                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts requestBody with the bearer token and signToken; a parsed AddCoupon goes to
     * onNetSuccess, while a null parse produces no callback.
     */
    override fun bind(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<AddCoupon>) {
        NetClient.UserCenterNewApi.bind("Bearer $token", signToken, requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                //用户失效
                override fun dealwithUserOffline(string: String) {
                    observe.userOffline(string)
                }

                override fun onNext(t: ResponseBody) {
                    val str = t.string()
                    if (checkUserOffline(str)) return
                    val addCoupon = GsonUtil.fromjson(str, AddCoupon::class.java)
                    if (addCoupon != null) {
                        observe.onNetSuccess(addCoupon)
                    }
                }
            })
    }

    /**
     * Behaves like CouponModleK.tencentMemberQrCode: bearer token and forward in, parsed MZUrl
     * out, nothing sent on a null parse.
     */
    override fun tencentMemberQrCode(
        token: String,
        forward: String,
        observe: INetObserve<MZUrl>
    ) {
        NetClient.UserCenterNewApi.tencentMemberQrCode("Bearer $token",forward)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                //用户失效
                override fun dealwithUserOffline(string: String) {
                    observe.userOffline(string)
                }

                override fun onNext(t: ResponseBody) {
                    val str = t.string()
                    if (checkUserOffline(str)) return
                    val mzUrl = GsonUtil.fromjson(str, MZUrl::class.java)
                    if (mzUrl != null) {
                        observe.onNetSuccess(mzUrl)
                    }
                }
            })
    }
}
