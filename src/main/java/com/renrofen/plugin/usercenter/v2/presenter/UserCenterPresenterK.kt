/*
 * Loads the signed-in user's state for the user-center screen and pushes it to the view.
 * requestUserInfo reads the stored token off the main thread. With a token, it fetches two
 * membership records in parallel, derives a status string for each and a list of MemberInfoBean,
 * then fetches the user profile. Without a token, it marks both memberships as not open. Results
 * land in the mutable fields, and sendUpdateHeadInfo tells the view to refresh; any offline
 * response restarts the flow from requestUserInfo.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Libs
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.libs.util.ToastUtil
import com.renrofen.plugin.usercenter.bean.MemberInfoBean
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import com.renrofen.plugin.usercenter.v2.TimeUtil
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import tv.newtv.plugin.mainpage.R

class UserCenterPresenterK(val context: Context, val view: UserCenterView) : Presenter {

    /**
     * Status of the first membership; it starts at the not-open value and is set to good or lose
     * only when an expiry time is present.
     */
    var mMemberStatusStringNewTv = "member_open_not"
    var mMemberStatusStringTencent = "member_open_not"
    /**
     * Entries for the view, first membership then second; replaced only after a successful zip, so
     * an error keeps the previous list.
     */
    var mMemberData: MutableList<MemberInfoBean>? = null
    /**
     * Set by requestUserInfo on the io thread; later network calls send it with a "Bearer "
     * prefix.
     */
    var mLoginTokenString: String? = null
    /**
     * The stored user id when a token exists, otherwise the value of SystemUtils.getDeviceMac.
     */
    var userId: String? = null

    override fun requestUserInfo() {
        // Statuses and displayed user info are reset first, so data from an earlier load is not
        // shown while this one runs.
        mMemberStatusStringNewTv = signMemberOpenNot
        mMemberStatusStringTencent = signMemberOpenNot
        view.setUserInfo(null)
        // Reading preferences runs on the io scheduler; the emitted value is the token, or an
        // empty string when there is none, and the subscriber uses it as the login flag.
        Observable.create<String> { e ->
            Log.d(TAG, "wqs:isTokenRefresh:status:${TokenRefreshUtil.getInstance().isTokenRefresh(context)}")
            mLoginTokenString = SharePreferenceUtils.getToken(context)
            if (!TextUtils.isEmpty(mLoginTokenString)) {
                userId = SharePreferenceUtils.getUserId(context)
                e!!.onNext(mLoginTokenString ?: "")
            } else {
                userId = SystemUtils.getDeviceMac(context)
                e!!.onNext("")
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!TextUtils.isEmpty(it)) {
                        Log.d(TAG, "wqs:requestUserInfo:loginStatus:true:requestMemberInfo")
                        requestMemberInfo()
                    } else {
                        Log.d(TAG, "wqs:requestUserInfo:loginStatus:false:not requestMemberInfo")
                        mMemberStatusStringNewTv = signMemberOpenNot
                        mMemberStatusStringTencent = signMemberOpenNot
                        view.sendUpdateHeadInfo()
                    }
                    // Runs on both branches and right away, before the member or profile requests
                    // started above return.
                    view.sendRequestDataBase()
                }
    }

    /**
     * Called only from requestUserInfo, and only after it has checked that mLoginTokenString is
     * non-empty.
     */
    private fun requestMemberInfo() {
        try {
            // zipWith waits for one response from each call and pairs them as [first, second]; if
            // either call fails, the whole zip fails, and retryWhen resubscribes both calls
            // together under RetryWithDelay(3, 1, SECONDS).
            NetClient.getUserCenterNewApi()
                    .getNewTvVipDetails("Bearer $mLoginTokenString", Libs.get().appKey,null)
                    .subscribeOn(Schedulers.io())
                    .zipWith(

                            NetClient.getUserCenterNewApi()
                                    .getTxVipDetails("Bearer $mLoginTokenString")
                                    .subscribeOn(Schedulers.io()),
                            BiFunction<ResponseBody, ResponseBody, List<ResponseBody>> { newTvMemberInfoRes, txMemberInfoRes -> listOf(newTvMemberInfoRes, txMemberInfoRes) }
                    )
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<List<ResponseBody>>() {

                        override fun onSubscribe(d: Disposable) {

                        }

                        // When the zip finally errors, the profile is still fetched and the header
                        // refreshes at once with the current statuses; the profile call refreshes
                        // it again when it ends.
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            super.onError(e)
                            getUserInfoFromServer()
                            view.sendUpdateHeadInfo()
                        }

                        override fun onComplete() {

                        }

                        // Restarts the whole load; requestUserInfo re-reads the token, so a
                        // cleared token leads to the signed-out branch.
                        override fun dealwithUserOffline(message: String) {
                            view.userOffline()
                            ToastUtil.showToast(context,message)
                            requestUserInfo()
                        }

                        override fun onNext(dataList: List<ResponseBody>) {
                            // The zip function always builds a two-item list, so this guard only
                            // protects the index reads below.
                            if (dataList.size == 2) {
                                //处理电视会员数据
                                val list = mutableListOf<MemberInfoBean>()
                                // Each membership is parsed in its own try, so a malformed first
                                // body still lets the second entry be built.
                                try {
                                    val newTvMemberInfoStr = dataList[0].string()
                                    Log.d(TAG, "wqs:requestNewTvMemberInfo:onNext:${newTvMemberInfoStr ?: ""}")
                                    checkUserOffline(newTvMemberInfoStr)

                                    val newTvMemberInfo = GsonUtil.fromjson(newTvMemberInfoStr, MemberRightsK::class.java)

                                    val memberInfo = MemberInfoBean()
                                    if (newTvMemberInfo != null ) {
                                        // Only the first right is used; an empty or missing list
                                        // adds no entry and leaves the status at the value reset
                                        // in requestUserInfo.
                                        if (newTvMemberInfo.rights != null && newTvMemberInfo.rights?.isNotEmpty() == true){
                                            val memberStatus = newTvMemberInfo.rights!![0]
                                            memberInfo.vipName = context.resources.getString(R.string.newtv_vip)

                                            memberInfo.id = memberStatus.id
                                            memberInfo.appKey = memberStatus.appKey
                                            // toInt() throws on a non-numeric id; the catch below
                                            // absorbs it, and the entry is then not added.
                                            memberInfo.userId = memberStatus.userId.toInt()
                                            memberInfo.productId = memberStatus.productId

                                            // When the flag is false, a fixed text literal
                                            // replaces the date.
                                            if (memberStatus.expireFlag){
                                                memberInfo.expireTime = memberStatus.expireTime
                                            }else{
                                                memberInfo.expireTime = "已过期"
                                            }

                                            memberInfo.productName = memberStatus.productName

                                            if (!TextUtils.isEmpty(memberInfo.expireTime)) {
                                                val expireSeconds = TimeUtil.getInstance().getSecondsFromDate((memberInfo.expireTime)!!)
                                                val currentSeconds = TimeUtil.getInstance().currentTimeInMillis

                                                // Equal values count as good: with expireSeconds
                                                // 1500 and currentSeconds 1500 the status is
                                                // signMemberOpenGood, and with expireSeconds 1499 it
                                                // is signMemberOpenLose.
                                                mMemberStatusStringNewTv = if (expireSeconds >= currentSeconds){

                                                    signMemberOpenGood
                                                } else {
                                                    signMemberOpenLose
                                                }
                                            }
                                            list.add(memberInfo)
                                        }

                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                                try {
                                    val TxMemberInfoStr = dataList[1].string()
                                    Log.d(TAG, "wqs:requestTxMemberInfo:onNext:${TxMemberInfoStr ?: ""}")
                                    // The second body must parse as a JSON array, and only its
                                    // first object is read; an empty array adds no entry and
                                    // leaves mMemberStatusStringTencent unchanged.
                                    val allProductArray = NBSJSONArrayInstrumentation.init(TxMemberInfoStr)
                                    Log.d(TAG, "wqs:requestTxMemberInfo:onNext:${allProductArray.length()}")
                                    if (allProductArray.length() > 0) {
                                        val allProductInfo = allProductArray.getJSONObject(0)
                                        val memberInfo = MemberInfoBean()
                                        // A missing or false "vip" key is handled the same way as
                                        // an expired membership.
                                        if (allProductInfo.optBoolean("vip")) {
                                            memberInfo.expireTime = allProductInfo.optString("endDatetime")
                                        } else {
                                            memberInfo.expireTime = "已过期"
                                        }
                                        memberInfo.vipName = context.resources.getString(R.string.tencent_vip)
                                        memberInfo.productName = allProductInfo.optString("productName")

                                        if (!TextUtils.isEmpty(memberInfo.expireTime)) {
                                            val expireSeconds = TimeUtil.getInstance().getSecondsFromDate((memberInfo.expireTime)!!)
                                            val currentSeconds = TimeUtil.getInstance().currentTimeInMillis

                                            // Same rule as the first branch: an expiry equal to or
                                            // after the current value gives good, and an earlier
                                            // one gives lose.
                                            mMemberStatusStringTencent = if (expireSeconds >= currentSeconds){
                                                signMemberOpenGood
                                            } else {
                                                signMemberOpenLose
                                            }
                                        }
                                        list.add(memberInfo)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // Assigned even if both parses failed, in which case the view gets
                                // an empty list.
                                mMemberData = list
                                getUserInfoFromServer()
                            }
                        }
                    })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onNext and onError both end in sendUpdateHeadInfo, while the offline handler restarts
     * requestUserInfo instead.
     */
    private fun getUserInfoFromServer() {
        try {
            NetClient.getUserCenterNewApi().getUserInfo("Bearer " + mLoginTokenString)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResponseBody>() {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun dealwithUserOffline(message: String) {

                            Log.i(TAG,"dealwithUserOffline: ")
                            ToastUtil.showToast(context,message)
                            requestUserInfo()
                        }


                        override fun onNext(responseBody: ResponseBody) {
                            Log.i(TAG,"onNext: ")

                            try {
                                val responseBodyString = responseBody.string()
                                // The raw JSON is saved before parsing, so it is stored even if
                                // the parse step throws.
                                SharePreferenceUtils.setUserInfo(responseBodyString)
                                val userInfo = GsonUtil.fromjson(responseBodyString, UserInfoK::class.java)
                                view.setUserInfo(userInfo)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Outside the try, so the header refreshes even when reading or
                            // parsing the body fails.
                            view.sendUpdateHeadInfo()

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Log.i(TAG,"onError: ")
                            view.sendUpdateHeadInfo()
                        }
                    })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * The status fields in this class only ever hold these three values.
     */
    companion object {
        const val TAG = "UserCenterPresenter"
        const val signMemberOpenGood = "member_open_good"
        const val signMemberOpenLose = "member_open_lose"
        const val signMemberOpenNot = "member_open_not"
    }
}
