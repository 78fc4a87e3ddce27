/*
 * Decides which paid-content screen to open for a piece of content and routes the launch through
 * login and account binding. jump turns the item's type and its vipFlag or payStatus into a
 * numeric flag and a source code, fills a Bundle with the item's fields, and maps flag and source
 * to MemberCenterActivity, PayOrderActivity or TicketSumActivity. The two-argument interceptor
 * opens MemberCenterActivity at once and sends any other target through the login check, which
 * starts it directly, via BindAccountActivity, or via LoginActivity carrying a LoginCarrier.
 */
package com.renrofen.plugin.usercenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.uc.UserStatus
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.logger.LoggerMap
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.BindAccountActivity
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity
import com.renrofen.plugin.usercenter.v2.TicketSumActivity
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity

import tv.newtv.cboxtv.MainPageApplication

class LoginInterceptor {
    companion object {
        private const val TAG = "LoginInterceptor"

        /**
         * 跳转到会员中心、支付订单页或观影券页
         * @param t T
         * @param trySeeEnd Boolean  是否试看结束跳转
         * @param isNewTvAd Boolean 是否是新tv的广告会员
         * @param isLive Boolean  是否是直播
         */
        fun <T> jump(t: T, trySeeEnd: Boolean, isNewTvAd: Boolean, isLive: Boolean) {
            // When the current screen is SpecialActivity, its subject ID and name are copied into
            // the log map as the referring page before the jump.
            if (ActivityStacks.get().getCurrentActivity() is SpecialActivity) {
                LoggerMap.get().put("rePageID", LoggerMap.get().get("specialSubjectID"))
                LoggerMap.get().put("rePageName", LoggerMap.get().get("specialSubjectName"))
                LoggerMap.get().put("pageType", "专题页")
            }
            // Defaults: no target, source 0 and flag -1; flag -1, like any value other than 4 or
            // 7, leads to MemberCenterActivity.
            var activityName: String = ""
            var vipSource: Int = 0
            var vipFlag: Int = -1
            val bundle = Bundle();
            when (t) {
                // A null item opens the member centre; its source of -1 does not matter because
                // the flag stays -1.
                null -> {
                    activityName = MemberCenterActivity::class.java.name
                    vipSource = -1
                }

                is TencentContent -> {
                    bundle.putString("contentId", t.seriessubId)
                    bundle.putString("contentUUID", t.coverId)
                    bundle.putString("contentType", t.contentType)
                    bundle.putString("vipProductId", t.vipProductId)
                    bundle.putString("verticalImage", t.newPicVt)
                    bundle.putString("contentLevel", t.typeName)
                    bundle.putString("title", t.title)
                    // cInjectId "1" marks the TX_CP source, which alone takes the
                    // vipFlag-then-payStatus path below.
                    bundle.putString("source", if ("1" == t.cInjectId) "TX_CP" else "PURE_TX")
                    if ("1" == t.cInjectId) {

                        // A non-empty vipFlag other than "0" wins and keeps source 0; otherwise a
                        // non-empty payStatus other than "8" is used with source 1; parseInt
                        // throws on non-numeric text. Example: vipFlag "0" and payStatus "4" give
                        // flag 4 and source 1, which opens TicketSumActivity.
                        if (!TextUtils.isEmpty(t.vipFlag) && ("0" != t.vipFlag)
                        ) {
                            vipFlag = Integer.parseInt(t.vipFlag)

                            bundle.putString("vipFlag", t.vipFlag)

                        } else if (!TextUtils.isEmpty(t.payStatus) && ("8" != t.payStatus)) {
                            vipFlag = Integer.parseInt(t.payStatus)
                            bundle.putString("payStatus", t.payStatus)
                            vipSource = 1
                        } else {
                            vipSource = -1
                        }
                    } else {
                        // All other Tencent content routes by payStatus with vipSource 1. A
                        // non-numeric value makes toInt throw, and a null or empty one leaves
                        // vipFlag at -1.
                        t.payStatus?.takeIf { it.isNotEmpty() }?.let { vipFlag = it.toInt() }
                        bundle.putString("payStatus", t.payStatus)
                        vipSource = 1
                    }

                }
                is Content -> {
                    bundle.putString("contentId", t.contentID)
                    bundle.putString("contentUUID", t.contentUUID)
                    bundle.putString("contentType", t.contentType)
                    bundle.putString("vipProductId", t.vipProductId)
                    bundle.putString("title", t.title)
                    bundle.putString("MAMID", t.mAMID)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("vipFlag", t.vipFlag)
                    bundle.putString("verticalImage", t.vImage)
                    bundle.putString("contentLevel", t.videoType)
                    t.vipFlag?.takeIf { it.isNotEmpty() }?.let { vipFlag = it.toInt() }

                }
                is RaceContent -> {
                    bundle.putString("contentId", t.contentId)
                    bundle.putString("contentUUID", t.contentUUID)
                    bundle.putString("contentType", t.contentType)
                    bundle.putString("vipProductId", t.vipProductId)
                    bundle.putString("title", t.title)
                    bundle.putString("source", "NEWTV")
                    bundle.putString("vipFlag", t.vipFlag)
                    bundle.putString("verticalImage", t.vImage)
                    bundle.putString("contentLevel", t.videoType)

                    t.vipFlag?.takeIf { it.isNotEmpty() }?.let { vipFlag = it.toInt() }
                }

                else -> {
                    vipSource = -1
                }

            }
            // These extras are added for every item, including a null one.
            bundle.putInt("vipSource", vipSource)
            bundle.putBoolean("trySeeEnd", trySeeEnd)
            bundle.putString("category", if (isLive) "LIVE" else "VOD")

            if (isNewTvAd) {
                bundle.putBoolean("isNewTvAd", true)
            }
            // Flag 4 with source -1 would keep activityName unchanged, but each branch that sets
            // source -1 also leaves the flag at -1, so that pairing does not arise here.
            when (vipFlag) {
                4 -> {
                    if (vipSource == 0) {
                        if (isNewTvAd) {
                            activityName = MemberCenterActivity::class.java.name
                        } else {
                            activityName = PayOrderActivity::class.java.name
                        }
                    } else if (vipSource == 1) {
                        activityName = TicketSumActivity::class.java.name
                    }
                }

                // Flag 7 opens PayOrderActivity whatever the source.
                7 -> {
                    activityName = PayOrderActivity::class.java.name
                }

                else -> {
                    activityName = MemberCenterActivity::class.java.name
                }
            }

            interceptor(activityName, bundle)

        }

        /**
         * Shorthand overloads: isNewTvAd and isLive default to false.
         */
        fun <T> jump(t: T, trySeeEnd: Boolean) {

            jump(t, trySeeEnd, false)
        }

        fun <T> jump(t: T, trySeeEnd: Boolean, isNewTvAd: Boolean) {
            jump(t, trySeeEnd, isNewTvAd, false)
        }

        /**
         * A non-empty target is wrapped in a LoginCarrier: a logged-in user whose Tencent login
         * status is false goes to account binding, a logged-in user with that status set launches
         * the target at once, and anyone else gets the passed intent with the carrier. An empty
         * target only logs.
         */
        fun interceptor(target: String, bundle: Bundle?, intent: Intent) {
            if (target.isNotEmpty()) {
                val invoker = LoginCarrier(target, bundle)
                val userStatus = UserStatus.getInstance()
                if (userStatus.isLogin()) {
                    if (!SharePreferenceUtils.getTencentLoginStatus()) {
                        loginBind(invoker)
                    } else {
                        invoker.invoke()
                    }
                } else {
                    login(invoker, intent)
                }
            } else {
                Log.e(TAG, "没有activity跳转")
            }
        }

        fun interceptor(target: String, bundle: Bundle?) {
            // MemberCenterActivity is opened without any login check; every other target goes
            // through the login flow, with LoginActivity as the intent used for logged-out users.
            if (MemberCenterActivity::class.java.name == target) {
                val intent = Intent(MainPageApplication.application, MemberCenterActivity::class.java)
                bundle?.let {
                    intent.putExtras(it)
                }
                // NEW_TASK is required because the launch uses the application context rather than
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                MainPageApplication.application.startActivity(intent)
            } else {
                val intent = Intent(MainPageApplication.application, LoginActivity::class.java)
                interceptor(target, bundle, intent)
            }


        }

        fun login(invoker: LoginCarrier, intent: Intent) {
            Log.e(TAG, "invoker login: " + invoker)
            // The carrier is attached under the "invoker" extra, the same key BindAccountActivity
            // receives.
            intent.putExtra("invoker", invoker)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MainPageApplication.application.startActivity(intent)
        }

        fun loginBind(invoker: LoginCarrier) {
            val intent = Intent(MainPageApplication.application, BindAccountActivity::class.java)
            intent.putExtra("invoker", invoker)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MainPageApplication.application.startActivity(intent)
        }
    }
}
