/*
 * Shows a redeem-code entry page and a member QR code, and submits codes through the presenter,
 * which calls back into the view methods here. On creation, init builds the presenter and asks for
 * a sign token. If a login token is stored, it also asks for user info and the QR code. Submitting
 * a changed code first fetches a fresh sign token, and getTokenSuccess then runs bindCode; an
 * unchanged code is sent at once. Each QR success posts a delayed refresh on the QR view, and
 * onDestroy removes it and drops the presenter.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.renrofen.cms.BootGuide
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.DeviceUtil
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.libs.util.ToastUtil
import com.renrofen.logger.LoggerManager
import com.renrofen.logger.LoggerMap
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.util.QrcodeUtil
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity
import com.renrofen.plugin.usercenter.v2.presenter.IRedeemCodePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.IRedeemCodeView
import com.renrofen.plugin.usercenter.v2.presenter.RedeemCodePersenterK
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.plugin.mainpage.R

/**
 *  兑换码页面
 */
class RedeemCodeActivity : BaseActivity(), IRedeemCodeView, View.OnClickListener {


    /**
     * Set in init and cleared in onDestroy; callbacks use it with !!, and the QR refresh task
     * checks it for null before each request.
     */
    private var redeemCodePersenterK: IRedeemCodePersenterK? = null

    /**
     * Filled from errorMessage when a getToken response has errorCode 0; a redemption is sent only
     * when both this and token are non-null.
     */
    private var siginToken: String? = null
    /**
     * Login token read from shared preferences in init; while it is null, no user info, QR code or
     * redemption request is made.
     */
    private var token: String? = null
    /**
     * The code text last submitted; comparing the field against it decides whether a fresh sign
     * token is fetched before sending.
     */
    private var localCode: String? = null
    /**
     * Set false on an unchanged resubmit so that a later token response does not send the code
     * again.
     */
    private var isSplashSiginToken =
        false//兑换码变化时重新获取token，获取成功后提交兑换
    /**
     * Passed unchanged to both the first QR request and every refresh.
     */
    private var forward = "exchangeCard?isExchange=true"
    private var qrcodeUtil = QrcodeUtil()
    /**
     * Kept in a field so onDestroy can remove the pending refresh from the QR view.
     */
    private var qrRefreshTask: Runnable? = null

    /**
     * setContentView must run before init, because init looks up views; the configured background
     * is loaded only when its URL is non-empty.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_redeem_code)
        init()
        val bg = BootGuide.getBaseUrl("BOSS_EXCHANGECODE_PAGE_BG", "image1")
        if (!TextUtils.isEmpty(bg)) {
            setBackground(bg)
        }
        uploadSensorViewLog()
    }

    /**
     * On success, the drawable goes onto the window's decor view and root_view's own background is
     * cleared so the image shows through; on failure, the current background stays.
     */
    fun setBackground(backgroundUrl: String) {
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this, backgroundUrl)
                .setCallback(object : LoadCallback<Drawable?> {
                    override fun onSuccess(drawable: Drawable?) {
                        if (window != null && window.decorView != null && drawable != null) {
                            window.decorView.background = drawable
                            if (findViewById<View?>(R.id.root_view) != null) {
                                findViewById<View>(R.id.root_view)?.setBackgroundResource(0)
                            }
                        }
                    }

                    override fun onFailed(drawable: Drawable?) {
                    }
                }))
    }

    override fun userOffline(message: String) {

    }

    /**
     * The sign token is requested even without a login, but user info and the QR code need the
     * stored login token.
     */
    private fun init() {
        redeemCodePersenterK = RedeemCodePersenterK(this)
        redeemCodePersenterK!!.getToken()
        token = SharePreferenceUtils.getToken(this)
        if (token != null) {
            redeemCodePersenterK!!.getUserInfo(token!!)
        }
        if (token != null) {
            redeemCodePersenterK!!.tencentMemberQrCode(token!!, forward)
        }
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.openVip).setOnClickListener(this)
        findViewById<EditText>(R.id.redeemCodeEdit).requestFocus()
        findViewById<EditText>(R.id.redeemCodeEdit)
            .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                Log.e("RedeemCodeActivity", "actionId $actionId")
                // Returning false keeps the editor's default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Moving focus to the submit button lets the remote's OK key submit right
                    // after typing.
                    closeKeyboard()
                    findViewById<TextView>(R.id.submit).requestFocus()
                }
                return@OnEditorActionListener false
            })
    }

    /**
     * Hides the keyboard only when the input method is active and the focused view is attached to
     * a window.
     */
    private fun closeKeyboard() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = getCurrentFocus()

        if (imm.isActive && v != null && v.windowToken != null) {
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * A non-zero errorCode keeps any earlier sign token, and bindCode still runs when the flag is
     * set, so it may send with that older token.
     */
    override fun getTokenSuccess(t: Msg) {
        if (t.errorCode == 0) {
            siginToken = t.errorMessage
        }
        if (isSplashSiginToken) {
            bindCode()
        }
    }

    override fun getTokenError(code: String, msg: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        redeemCodePersenterK = null
        // Removes a refresh still waiting so it cannot fire after the page closes.
        findViewById<ImageView>(R.id.qr)?.removeCallbacks(qrRefreshTask)
    }

    override fun getUserInfoSuccess(userInfo: UserInfoK) {
        findViewById<TextView>(R.id.userName).text = userInfo.nick_name
    }

    override fun getUserInfoFail(code: String, msg: String) {

    }

    override fun tencentMemberQrCodeSuccess(t: MZUrl) {
        if (findViewById<ImageView>(R.id.qr) == null) {
            return
        }
        // The QR image is drawn straight into the qr view at the width_384px by height_380px
        // dimensions.
        qrcodeUtil.createQRImage(
            t.verification_uri,
            resources.getDimensionPixelOffset(R.dimen.width_384px),
            resources.getDimensionPixelOffset(R.dimen.height_380px),
            null,
            findViewById<ImageView>(R.id.qr)
        )
        // 二维码过期后重新获取
        qrRefreshTask = object : Runnable {
            override fun run() {
                // onDestroy removes this runnable and clears the presenter, which stops this
                // refresh loop after the page closes. With no login token, no new request is made.
                if (redeemCodePersenterK != null) {
                    redeemCodePersenterK!!.tencentMemberQrCode(token ?: return, forward)
                }
            }
        }
        // expire_in is in seconds, so an expire_in of 300 schedules the refresh after 300000 ms;
        // each successful refresh posts a new task, which keeps the cycle going.
        findViewById<ImageView>(R.id.qr).postDelayed(qrRefreshTask, t.expire_in * 1000L)
    }

    override fun tencentMemberQrCodeFail(code: String, msg: String) {

    }

    /**
     * A missing errorCode reads as -1 and shows errorMessage. On 0, the nested "response" string
     * is parsed again to get vipName. A timestamp is then saved under update_userinfo in the
     * "User" preferences.
     */
    override fun setRedeemCodeSuccess(t: String) {
        val json = JSONObject(t)
        val errorCode = json.optInt("errorCode", -1)
        val errorMessage = json.optString("errorMessage")
        if (errorCode != 0) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            return
        }
        val response = json.optString("response")
        val jsonObject = JSONObject(response)
        val vipName = jsonObject.optString("vipName")
        findViewById<TextView>(R.id.add_status).text = "添加成功!"
        findViewById<TextView>(R.id.addResult).text = "获得" + vipName
        val sp = MainPageApplication.getContext().getSharedPreferences("User", MODE_PRIVATE)
        sp.edit().putLong("update_userinfo", System.currentTimeMillis()).apply()
    }

    override fun setRedeemCodeFail(code: String, msg: String) {
    }

    /**
     * For example, the first submit of "ABC" stores it in localCode, requests a token and sets the
     * flag, so getTokenSuccess sends it. Submitting "ABC" again calls bindCode directly with the
     * current sign token.
     */
    override fun onClick(v: View?) {
        when {
            //兑换码提交
            v?.id == R.id.submit -> {
                uploadSensorButtonClickLog("提交")
                // The toast for empty input still falls through to the token checks below, which
                // return without a request.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                    ToastUtil.showToast(this, "提交失败，请检查输入是否正确")
                }
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(siginToken)) {
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.redeemCodeEdit).text))
                    return
                // TextUtils.equals compares the stored String with the field's Editable by
                // content.
                if (!TextUtils.equals(localCode, findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                    localCode = findViewById<EditText>(R.id.redeemCodeEdit).text.toString()
                    redeemCodePersenterK!!.getToken()
                    isSplashSiginToken = true
                } else {
                    isSplashSiginToken = false
                    bindCode()
                }
            }
            // Opens the member center, logs the click, then writes referrer page fields to the
            // logger map.
            v?.id == R.id.openVip -> {
                startActivity(Intent(this, MemberCenterActivity::class.java))
                uploadSensorButtonClickLog("购买VIP享受更多会员权益")
                uploadSensorLog()
            }
        }
    }

    /**
     * Builds the body from the code, app key, channel id and a terminal block holding version,
     * MAC, source "TV" and the stored UUID, which defaults to empty. A JSONException is printed,
     * and whatever was built is still sent.
     */
    private fun bindCode() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("redeemCode", findViewById<EditText>(R.id.redeemCodeEdit).text)
            jsonObject.put("appKey", Libs.get().appKey)
            jsonObject.put("channelCode", Libs.get().getChannelId())
            val jsonObjectDTO = JSONObject()
            jsonObjectDTO.put("versionNo", DeviceUtil.getAppVersion(this))
            jsonObjectDTO.put("mac", SystemUtils.getMac(this))
            jsonObjectDTO.put("sourceFrom", "TV")
            jsonObjectDTO.put("uuid", SPrefUtils.getValue(Constant.UUID_KEY, "") as String)
            jsonObject.put("terminalDTO", jsonObjectDTO)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The request body carries the JSON text with the application/json media type.
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            jsonObject.toString()
        )
        if (token != null && siginToken != null) {
            redeemCodePersenterK!!.redeemCode(token!!, siginToken!!, body)
        }
    }

    /**
     * 点击埋点
     */
    private fun uploadSensorButtonClickLog(buttonName: String) {
        // convertChannel comes from the logger map, where uploadSensorViewLog stores it when the
        // page is created.
        val params = JSONObject()
        params.put("buttonName", buttonName)
        params.put("convertChannel", LoggerMap.get().get("convertChannel"))
        LoggerManager.get().convertCodeClick(params)
    }

    /**
     * 页面埋点
     */
    private fun uploadSensorLog() {
        // Sends nothing itself; it only records this page's referrer fields in the shared logger
        // map after the member center is started.
        LoggerMap.get().put("rePageID", "")
        LoggerMap.get().put("rePageName", "兑换码")
        LoggerMap.get().put("pageType", "兑换码")
    }

    /**
     * 页面埋点
     */
    private fun uploadSensorViewLog() {
        // Stored first so this view event and every later click event on the page carry the same
        // channel value.
        LoggerMap.get().put("convertChannel", "大屏")
        val params = JSONObject()
        params.put("convertChannel", LoggerMap.get().get("convertChannel"))
        LoggerManager.get().convertCodeView(params)
    }
}
