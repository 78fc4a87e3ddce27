/*
 * Carries a target activity class name and an optional Bundle through a Parcel so the launch can
 * be done by whoever receives it. invoke builds an explicit Intent from the application context,
 * with the Bundle as extras, and starts it in a new task. A TicketSumActivity target first queries
 * the ticket count and may be switched to MemberCenterActivity.
 */
package com.renrofen.plugin.usercenter

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.renrofen.UserCenter
import com.renrofen.libs.uc.IIntNumCallback
import com.renrofen.plugin.usercenter.v2.TicketSumActivity
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity

import tv.newtv.cboxtv.MainPageApplication

class LoginCarrier : Parcelable {
    private val TAG = "LoginCarrier"
    constructor(mTargetAction: String, mBundle: Bundle?) : super() {
        this.mTargetAction = mTargetAction
        Log.e(TAG, ": mTargetAction    init:"+mTargetAction )
        this.mBundle = mBundle
    }

    fun invoke(){
        if (TicketSumActivity::class.java.name.equals(mTargetAction)) {
            // mTargetAction is switched inside this callback, while the Intent below reads it
            // right after getTicketNum returns, so the switch only applies if the callback has
            // already run by then.
            UserCenter.getTicketNum(object : IIntNumCallback {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun num(num: Int, isLogign: Boolean) {
                    Log.d(TAG, "getTicketNum() num=" + num +" islogon="+isLogign)
                    if (num == 0) {
                        mTargetAction = MemberCenterActivity::class.java.name
                    }
                }

                override fun dealUserOffLine(message: String) {
                    Log.e(TAG, "dealUserOffLine message=" + message)
                }
            })
        }
        Log.e(TAG, "mTargetAction:" + mTargetAction)
        val intent = Intent()
        intent.setClassName(MainPageApplication.application, mTargetAction)
        mBundle?.let {
            intent.putExtras(it)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MainPageApplication.application.startActivity(intent)
    }

    /**
     * Writes the name, then the Bundle; createFromParcel reads them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        Log.e(TAG, ": mTargetAction    writeToParcel:"+mTargetAction )
        parcel?.writeString(mTargetAction)
        parcel?.writeParcelable(mBundle, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginCarrier> {
        override fun createFromParcel(parcel: Parcel): LoginCarrier {
            return LoginCarrier(parcel.readString(),  parcel.readParcelable(Bundle::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<LoginCarrier?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These initializers run before the secondary constructor's body, so the values assigned there
     * are kept.
     */
    var mTargetAction: String? = null
    var mBundle: Bundle? = null

}
