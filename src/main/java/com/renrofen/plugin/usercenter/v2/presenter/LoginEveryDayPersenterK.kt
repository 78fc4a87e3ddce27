/*
 * Presenter for the daily-login request. login() reads the stored token and asks the model to send
 * it. The model's outcome then goes to the LoginEveryDayView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.v2.model.ILoginEveryDayModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.LoginEveryDayModleK
import tv.newtv.cboxtv.MainPageApplication

/**
 * view is a var, and the callbacks read it when the response arrives, so reassigning it redirects
 * pending results; INetObserve keeps the view passed at creation.
 */
class LoginEveryDayPersenterK(var view: LoginEveryDayView) : ILoginEveryDayPersenterK {

    private val loginEveryDayModleK: ILoginEveryDayModleK = LoginEveryDayModleK()
    override fun login() {
        val token = SharePreferenceUtils.getToken(MainPageApplication.getContext());
        // With a null or empty stored token, login() returns silently, so no request is made and
        // the view receives neither callback.
        if (!token.isNullOrEmpty()) {
            // Success and failure are relayed unchanged to loginEveryDaySuccess and
            // loginEveryDayFail.
            loginEveryDayModleK.loginEveryDay(token, object : INetObserve<String>(view) {
                override fun onNetFail(code: String, msg: String) {
                    view.loginEveryDayFail(code, msg)
                }

                override fun onNetSuccess(t: String) {
                    view.loginEveryDaySuccess(t)
                }
            })
        }
    }

}
