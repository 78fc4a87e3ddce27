/*
 * Wraps the user-center payment endpoints in callback style. Each method sends one
 * NetClient.userCenterNewApi request with the token prefixed by "Bearer " and retries it through
 * RetryWithDelay. It runs the call on the IO scheduler and delivers results to the INetObserve it
 * was given on the Android main thread. Every onNext first runs checkUserOffline on the body text,
 * and when that returns true nothing more is sent from onNext; dealwithUserOffline forwards its
 * message to observe.userOffline. The methods differ in the endpoint, in how the body becomes a
 * result and in whether onError is overridden, and no state is kept between calls.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * Has no fields, so concurrent calls share nothing and each call builds its own subscription.
 */
class PayModelK : IPayModelK{

    /**
     * Answers whether the content is bought with a Boolean through onNetSuccess; this observer
     * never calls onNetFail, and onError is left to BaseObserver.
     */
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>) {
        NetClient.userCenterNewApi
                .getProgramRights("Bearer "+token,appKey,channelId,contentUuid,version,source)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<ResponseBody>(){
                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            // string() reads the whole body and closes it, so it is read once here
                            // and the same text is reused for the offline check and the JSON
                            // parse.
                            val result= responseBody.string()
                            if (this.checkUserOffline(result)){
                                return
                            }
                            val j= JSONObject(result)
                            // optBoolean gives false when buyFlag is missing or cannot be read as
                            // a boolean, so {"buyFlag":true} yields true and {} yields false.
                            val anwser= j.optBoolean("buyFlag")
                            observe.onNetSuccess(anwser)
                        }catch (e: Exception){
                            e.printStackTrace()
                            observe.onNetSuccess(false)
                        }
                    }
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    // The Disposable is not kept, so none of these requests can be cancelled from
                    // this class.
                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }




    /**
     * Sends a body the caller has already built and passes the raw response text to onNetSuccess
     * unparsed, so the caller does the parsing.
     */
    override fun getPreTxPointScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .getPreTxPointScan("Bearer "+token,requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( object : BaseObserver<ResponseBody>(){
                    override fun onNext(value: ResponseBody) {

                        val result= value.string()

                        if (!this.checkUserOffline(result)){
                            observe.onNetSuccess(result)
                        }
                    }

                    override fun dealwithUserOffline(message: String) {
                       observe.userOffline(message)
                    }

                    // An error that outlasts the retry goes through checkUserOffline first; only
                    // when that returns false is onNetFail called, with two empty strings.
                    override fun onError(e: Throwable) {
                        if (!this.checkUserOffline(e)){
                            observe.onNetFail("","")
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Queries the pay result for a code and renewal flag and passes the raw text on; onError is
     * not overridden, so errors are handled by BaseObserver alone and this observer sends no
     * onNetFail.
     */
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>) {
        NetClient.userCenterNewApi.queryPayResult("Bearer "+token,code,renewalFlag)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>(){
                    override fun onNext(value: ResponseBody) {
                        val result= value.string()
                        if (!this.checkUserOffline(result)){
                            observe.onNetSuccess(result)
                        }
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Asks for a fresh QR for orderId and passes the raw response text to onNetSuccess.
     */
    override fun refreshQr(token: String,
                           orderId: String,
                           version: String,
                           observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .refreshQr("Bearer "+token,orderId,version)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>(){
                    override fun onNext(value: ResponseBody) {
                        val result= value.string()
                        if (!this.checkUserOffline(result)){
                            observe.onNetSuccess(result)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (this.checkUserOffline(e)){
                            return
                        }
                        // Only an HttpException carries an error body here; any other throwable
                        // ends this method without an observe callback.
                        if (e is HttpException){
                            // Reading the error body and parsing it both sit in the try, so a read
                            // or parse failure ends in printStackTrace with no callback to
                            // observe.
                            try {
                                // the server puts a readable reason into the "message" field of the error body
                                val err= e.response()?.errorBody()?.string()
                                if (err!=null){
                                    val j= JSONObject(err)
                                    // getString throws when "message" is absent, which lands in
                                    // the catch; a body of {"message":"expired"} instead yields
                                    // onNetFail("", "expired").
                                    val msg= j.getString("message")
                                    Log.i("PayModelK","error: "+err)
                                    observe.onNetFail("",msg)
                                }
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Same flow as getPreTxPointScan against the renewal endpoint: raw text on success, and on
     * error checkUserOffline and then onNetFail with two empty strings.
     */
    override fun preRenewScan(token: String,
                              requestBody: RequestBody,
                              observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .preRenewScan("Bearer "+token,requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>(){
                    override fun onNext(value: ResponseBody) {
                        val result= value.string()
                        if (!this.checkUserOffline(result)){
                            observe.onNetSuccess(result)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (this.checkUserOffline(e)){
                            return
                        }
                        observe.onNetFail("","")
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Same flow as preRenewScan against the unified endpoint, with the raw response text passed
     * through unchanged.
     */
    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .preUnifyScan("Bearer "+token,requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>(){
                    override fun onNext(value: ResponseBody) {
                        val result= value.string()
                        if (!this.checkUserOffline(result)){
                            observe.onNetSuccess(result)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (this.checkUserOffline(e)){
                            return
                        }
                        observe.onNetFail("","")
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }
}
