/*
 * Tracks the signed-in user's state and profile. A token read from SharedPreferences decides
 * between logged out and logged in, and logging in starts a batch of UserCenter requests: profile,
 * two VIP sources, coupon count and ticket count, all filling one UserInfo. Each request raises
 * the RequestController count and lowers it once on whichever callback path runs; onCountDown then
 * pushes the state to registered LoginCallbacks. A change timestamp makes sure each callback is
 * notified once per change, and callbacks are held through weak references.
 */
package com.renrofen.provider.impl

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.UserCenter
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Libs
import com.renrofen.libs.MainLooper
import com.renrofen.libs.uc.IIntNumCallback
import com.renrofen.libs.uc.IStringCallback
import com.renrofen.libs.uc.IUserInfoCallback
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.provider.ILoginState
import com.renrofen.provider.IProvider
import com.renrofen.provider.tools.RequestController
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserProvider : IProvider<UserProvider.UserInfo>, ILoginState, RequestController.CountDownListener {


    /**
     * The canonical class name serves as the provider key, so the key is derived from the class
     * rather than kept as a separate constant.
     */
    override fun getKey(): String = UserProvider::class.java.canonicalName

    /**
     * Starts as LOGIN_STATE_UNLOGIN (0). Every update method returns early while it is 0, so no
     * UserCenter request goes out until userCenterInfo has set it to 1.
     */
    private var loginState: Int = LOGIN_STATE_UNLOGIN

    private val callbackList = ArrayList<CallBackDelegate>()
    /**
     * Stamp of the last change, compared against each delegate's updateTime. It starts at 0, the
     * same as a new delegate's updateTime, so nothing is delivered until setChanged has run at
     * least once.
     */
    private var currentTimeStamp: Long = 0


    /**
     * Registers this provider as the listener, so onCountDown below is the callback this
     * controller invokes.
     */
    private val mRequestController = RequestController(this)
    private var mUserInfo: UserInfo? = null

    /**
     * Returns false when no user is loaded; otherwise returns true if either the Tencent flag or
     * the NewTv flag is set.
     */
    fun isVip(): Boolean = mUserInfo?.vipTimeInfo?.isVip ?: false

    /**
     * Only records that state changed; delivery happens later through dispatchLoginResult.
     */
    private fun setChanged() {
        currentTimeStamp = System.currentTimeMillis()
    }

    /**
     * Pairs a weakly held callback with the change stamp it last received.
     */
    class CallBackDelegate(call: LoginCallback) {
        var updateTime: Long = 0
        var delegate: WeakReference<LoginCallback>? = WeakReference(call)
    }

    /**
     * Refreshes the profile first, which does nothing while logged out, then offers the current
     * state at once. Example: after a logout stamped at time T, a new delegate has updateTime 0,
     * which differs from T, so it receives state 0 with null info right away.
     */
    fun addCallback(callback: LoginCallback?) {
        updateUserInfo(Libs.get().context)
        if (callback != null) {
            val delegate = CallBackDelegate(callback)
            callbackList.add(delegate)
            sendLoginStateChange(delegate)
        }
    }

    /**
     * Removes only the first delegate whose callback equals the argument, so a callback added
     * twice needs two calls.
     */
    fun clearCallback(callback: LoginCallback?) {
        if (callback != null) {
            callbackList.firstOrNull {
                it.delegate?.get() == callback
            }?.let {
                callbackList.remove(it)
            }
        }
    }



    /**
     * Calling this again without a new stamp delivers nothing, because every delegate already
     * holds the current stamp.
     */
    private fun dispatchLoginResult() {
        callbackList.forEach {
            sendLoginStateChange(it)
        }
    }

    /**
     * The delegate is stamped before the call, so a callback that has already been collected is
     * marked as delivered but receives nothing.
     */
    private fun sendLoginStateChange(callback: CallBackDelegate?) {
        if (callback?.updateTime != currentTimeStamp) {
            callback?.let {
                it.updateTime = currentTimeStamp
                it.delegate?.get()?.onLoginStateChange(loginState, mUserInfo)
            }

        }
    }

    /**
     * Raw profile JSON that was parsed last, which lets updateUserInfo skip identical responses.
     * Login and logout both null it, so the next response is always parsed.
     */
    private var tempUserInfo: String? = null

    /**
     * A null SharedPreferences gives a null token, and TextUtils.isEmpty treats null as empty, so
     * that case also takes the logged-out branch.
     */
    override fun updateLoginState(sharedPreferences: SharedPreferences?) {
        val token = sharedPreferences?.getString("token", "")
        Log.d(TAG, "updateLoginState: token= $token")
        if (TextUtils.isEmpty(token)) {
            loginState = LOGIN_STATE_UNLOGIN
            mUserInfo = null
            tempUserInfo = null
            mRequestController.clear()
            SharePreferenceUtils.setNewTvVip(false)
            SharePreferenceUtils.setTCVip(false)
            setChanged()
            // Dispatches directly because this branch starts no request that could lead to
            // onCountDown.
            dispatchLoginResult()
        } else {

            // Stamps the change now, while the login work itself runs 300 ms later on the main
            // looper.
            setChanged()
            MainLooper.get().postDelayed(object : Runnable  {
                override fun run(){
                    userCenterInfo()
                }
            }, 300)

        }

    }

    /**
     * The login state must be set before the requests start, since each update method returns
     * early while it is 0. A fresh UserInfo drops the previous user's data, and nulling
     * tempUserInfo forces the next profile to be parsed.
     */
    private fun userCenterInfo() {
        SensorData.isLogin = true;
        loginState = LOGIN_STATE_LOGINED
        mUserInfo = UserInfo()
        tempUserInfo = null
        updateUserInfo(Libs.get().context)
        updateVipInfo()
        updateCouponNum()
        updateTicket()
    }

    @JvmOverloads
    fun updateVipInfo(force: Boolean = false) {
        if (loginState == 0) return

        // Two increments, one for each of the two requests below; each is balanced by exactly one
        // down in info, onError or dealUserOffLine.
        mRequestController.increase()

        mRequestController.increase()
        UserCenter.getTencentVipInfo(object : IStringCallback {
            override fun info(str: String) {
                Log.d(TAG, "tencentVipInfo = $str")
                try {
                    // Expects a JSON array and reads only its first element; an empty array takes
                    // the else branch and clears the Tencent fields.
                    val json = NBSJSONArrayInstrumentation.init(str)
                    if (json.length() >= 1) {
                        json.getJSONObject(0).let {
                            val productName = it.optString("productName")
                            var expireTime = it.optString("endDatetime")
                            val vip = it.optBoolean("vip")
                            // An inactive membership has its end time replaced by a fixed label.
                            if (!vip) {
                                expireTime = "已过期"
                            }
                            mUserInfo?.vipTimeInfo?.isTxVip = vip
                            mUserInfo?.vipTimeInfo?.vipNameTx = productName
                            mUserInfo?.vipTimeInfo?.vipEndTimeTx = expireTime
                            // The preference and SensorData flags are only ever set to true here;
                            // they are cleared by the logout branch of updateLoginState.
                            if (vip) {
                                Log.d(TAG, "info: vip:$vip")
                                SensorData.isPay=true;
                                SharePreferenceUtils.setUserVipStatus()
                                SharePreferenceUtils.setTCVip(vip)
                            }
                        }
                        // The setters overwrite the flag on every assignment, so here it reflects
                        // only the last one, vipEndTimeTx. Calling isChanged also consumes the
                        // flag.
                        mUserInfo?.vipTimeInfo?.let {
                            if (it.isChanged()) {
                                setChanged()
                            }
                        }
                    } else {
                        mUserInfo?.vipTimeInfo?.vipNameTx = null
                        mUserInfo?.vipTimeInfo?.vipEndTimeTx = null
                        mUserInfo?.vipTimeInfo?.isTxVip = false
                        setChanged()
                    }
                } catch (e: Exception) {
                    // A parse failure clears the Tencent fields and stamps a change, the same as
                    // an empty response.
                    e.printStackTrace()
                    mUserInfo?.vipTimeInfo?.vipNameTx = null
                    mUserInfo?.vipTimeInfo?.vipEndTimeTx = null
                    mUserInfo?.vipTimeInfo?.isTxVip = false
                    setChanged()
                } finally {
                    // Runs whether parsing succeeds, returns early or throws, so info always
                    // counts down exactly once.
                    mRequestController.down()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e(TAG,"getTencentVipInfo() onError message=${e.message}")
                mRequestController.down()
            }

            override fun dealUserOffLine(message: String) {
                Log.e(TAG,"getTencentVipInfo() dealUserOffLine message=$message")
                mRequestController.down()
            }

        })


        UserCenter.getNewTvVipInfo(object : IStringCallback {
            override fun info(str: String) {
                Log.d(TAG, "newTvVipInfo = $str")
                try {
                    val json = NBSJSONObjectInstrumentation.init(str)
                    if (json.length() > 0) {
                        // Expects an object with a "rights" array. If "rights" is missing,
                        // optString yields an empty string and the array parse throws. If it is
                        // "[]", getJSONObject(0) throws. Either way the catch clears the NewTv
                        // fields.
                        NBSJSONArrayInstrumentation.init(json.optString("rights")).getJSONObject(0).let {
                            val productName = it.optString("productName")
                            var expireTime = it.optString("expireTime")
                            val expireFlag = it.optBoolean("expireFlag")
                            // Here expireFlag true is treated as an active membership and false as
                            // expired.
                            if (!expireFlag) {
                                expireTime = "已过期"
                            }
                            mUserInfo?.vipTimeInfo?.isNewTvVip = expireFlag

                            mUserInfo?.vipTimeInfo?.vipNameNewTv = productName
                            mUserInfo?.vipTimeInfo?.vipEndTimeNewTv = expireTime
                            if (expireFlag) {
                                Log.d(TAG, "info: expireFlag:$expireFlag")
                                SensorData.isPay=true;
                                SharePreferenceUtils.setUserVipStatus()
                                SharePreferenceUtils.setNewTvVip(expireFlag)
                            }
                        }
                        mUserInfo?.vipTimeInfo?.let {
                            if (it.isChanged()) {
                                setChanged()
                            }
                        }
                    } else {
                        mUserInfo?.vipTimeInfo?.vipNameNewTv = null
                        mUserInfo?.vipTimeInfo?.vipEndTimeNewTv = null
                        mUserInfo?.vipTimeInfo?.isNewTvVip = false
                        setChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mUserInfo?.vipTimeInfo?.vipNameNewTv = null
                    mUserInfo?.vipTimeInfo?.vipEndTimeNewTv = null
                    mUserInfo?.vipTimeInfo?.isNewTvVip = false
                    setChanged()
                } finally {
                    mRequestController.down()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e(TAG,"getNewTvVipInfo() onError message=${e.message}")
                mRequestController.down()
            }

            override fun dealUserOffLine(message: String) {
                Log.e(TAG,"getNewTvVipInfo() dealUserOffLine message=$message")
                mRequestController.down()
            }

        })
    }

    /**
     * The context is used only to show a toast when the user is reported offline.
     */
    private fun updateUserInfo(context: Context? = null, force: Boolean = false) {
        if (loginState == 0) return

        mRequestController.increase()
        UserCenter.getUserInfo(object : IUserInfoCallback {
            override fun userInfo(userInfo: String, isLogin: Boolean) {
                try {
                    Log.d(TAG, "getUserInfo() userInfo=$userInfo")
                    // An identical raw response counts down without stamping, so an unchanged
                    // profile triggers no notification.
                    if (TextUtils.equals(tempUserInfo, userInfo)) {
                        mRequestController.down()
                        return@userInfo
                    }
                    tempUserInfo = userInfo
                    // If mUserInfo is null nothing is stored, yet the change is still stamped and
                    // the count still drops.
                    mUserInfo?.info = GsonUtil.fromjson(userInfo, object : TypeToken<UserInfoK>() {}.type)
                    SensorData.userId=mUserInfo?.info?.userId.toString();
                    setChanged()
                    mRequestController.down()
                } catch (e: Exception) {
                    e.printStackTrace()
                    mRequestController.down()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e(TAG,"updateUserInfo() onError message=${e.message}")
                mRequestController.down()
            }

            override fun dealUserOffLine(message: String) {
                Log.e(TAG,"updateUserInfo() dealUserOffLine message=$message")
                // addCallback passes the application context, so the toast can appear for calls
                // made from there as well as from onActivityChange.
                if (context!=null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } else {
                    Log.e(TAG,"context is null,Toast faild, dealUserOffLine(message=$message)")
                }
                mRequestController.down()
            }

        })
    }

    @JvmOverloads
    fun updateTicket(force: Boolean = false) {
        if (loginState == 0) return
        mRequestController.increase()
        UserCenter.getTicketNum(object : IIntNumCallback {
            override fun num(num: Int, isLogin: Boolean) {
                Log.d(TAG, "getTicketNum() num=$num islogon=$isLogin")
                // With no UserInfo loaded the count is ignored, but the request is still counted
                // down.
                mUserInfo?.let {
                    if (it.ticket != num) {
                        it.ticket = num
                        setChanged()
                    }
                }
                mRequestController.down()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e(TAG,"updateTicket() onError message=${e.message}")
                mRequestController.down()
            }

            override fun dealUserOffLine(message: String) {
                Log.e(TAG,"updateTicket() dealUserOffLine message=$message")
                mRequestController.down()
            }

        })
    }

    @JvmOverloads
    fun updateCouponNum(force: Boolean = false) {
        if (loginState == 0) return
        mRequestController.increase()
        UserCenter.getCouponNum(object : IIntNumCallback {
            override fun num(num: Int, isLogin: Boolean) {
                Log.d(TAG, "getCouponNum() num=$num isLogign=$isLogin")
                mUserInfo?.let {
                    if (it.coupon != num) {
                        // Stamping before the assignment is harmless, because only a later
                        // dispatch reads either value.
                        setChanged()
                        it.coupon = num
                    }
                }
                mRequestController.down()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e(TAG,"updateCouponNum() onError message=${e.message}")
                mRequestController.down()
            }

            override fun dealUserOffLine(message: String) {
                Log.e(TAG,"updateCouponNum() dealUserOffLine message=$message")
                mRequestController.down()
            }

        })
    }

    /**
     * This is the only path that notifies callbacks after login; logout notifies directly instead.
     */
    override fun onCountDown() {
        dispatchLoginResult()
    }

    override fun toString(): String = "UserProvider(mUserInfo=$mUserInfo)"


    /**
     * Holds the parsed profile plus counters. vipList is rebuilt from vipTimeInfo on every read.
     */
    open class UserInfo {
        var info: UserInfoK? = null
        var coupon: Int = 0
        var ticket: Int = 0
        var vipTimeInfo = VipTimeInfo()
        val vipList: ArrayList<String>
            get() =vipTimeInfo.list


    }

    class VipTimeInfo {
        /**
         * Each setter overwrites this with whether its own assignment differed. Example: isTxVip
         * going from false to true sets it, and then assigning vipNameTx its current value clears
         * it again.
         */
        private var isChanged: Boolean = false
        var vipNameTx: String? = null
            set(value) {
                isChanged = (value != field)
                field = value
            }
        var vipEndTimeTx: String? = null
            set(value) {
                isChanged = (value != field)
                field = value
            }
        var vipNameNewTv: String? = null
            set(value) {
                isChanged = (value != field)
                field = value
            }
        var vipEndTimeNewTv: String? = null
            set(value) {
                isChanged = (value != field)
                field = value
            }
        var isTxVip: Boolean = false
            set(value) {
                isChanged = (value != field)
                field = value
            }

        var isNewTvVip: Boolean = false
            set(value) {
                isChanged = (value != field)
                field = value
            }

        val isVip: Boolean
            get() = isTxVip || isNewTvVip

        /**
         * Builds a new list on each read, with the Tencent name before the NewTv name; a name is
         * included only when its flag is true and it is not null.
         */
        val list: ArrayList<String>
            get() {
                val list = ArrayList<String>()
                if (isTxVip) {
                    vipNameTx?.let { list.add(it) }
                }
                if (isNewTvVip) {
                    vipNameNewTv?.let { list.add(it) }
                }
                return list
            }

        /**
         * Lets callers set or clear the flag directly, bypassing the setters' comparison.
         */
        fun setChanged(isChanged: Boolean) {
            this.isChanged = isChanged
        }

        // Reports a pending change once and clears the flag.
        fun isChanged(): Boolean {
            if (isChanged) {
                isChanged = false
                return true
            }
            // The flag is always false at this point.
            return isChanged
        }

        /**
         * Goes through the setters, so the flag ends up reflecting only the vipEndTimeTx
         * assignment. The boolean flags are left as they are, so isVip keeps its value while list
         * becomes empty.
         */
        fun reset() {
            vipNameNewTv = null
            vipNameTx = null
            vipEndTimeNewTv = null
            vipEndTimeTx = null
        }

        override fun toString(): String =
            "VipTimeInfo(vipNameTx=$vipNameTx, vipEndTimeTx=$vipEndTimeTx, vipNameNewTv=$vipNameNewTv, vipEndTimeNewTv=$vipEndTimeNewTv)"


    }

    /**
     * Re-requests the profile with a context, so an offline response can be shown as a toast.
     */
    fun checkUserToken(context:Context?) {
        updateUserInfo(context,true)
    }


    /**
     * Only a logged-in user is rechecked, 500 ms later in a coroutine, off the caller's thread.
     */
    override fun onActivityChange(context: Context) {
        Log.d(TAG,"onActivityChange()")
        if (loginState==LOGIN_STATE_LOGINED) {
            GlobalScope.launch {
                delay(500L)
                checkUserToken(context)
            }
        }
    }




    /**
     * Receives state 0 or 1 together with the current UserInfo, which is null after logout.
     */
    interface LoginCallback {
        fun onLoginStateChange(loginState: Int, userInfo: UserInfo?)
    }

    companion object {
        const val TAG = "UserProvider"
        /**
         * Code elsewhere in this class also compares loginState with the literal 0, so this value
         * must stay 0.
         */
        const val LOGIN_STATE_UNLOGIN = 0
        const val LOGIN_STATE_LOGINED = 1
    }


}
