/*
 * Shows the user's usable points on a clickable card, switching between logged-in and logged-out
 * backgrounds. It registers with UserProvider as a login callback. A login state of 1, or the
 * window becoming visible, triggers a points request through PointsModlePersenterK using the
 * stored token, and getUserPointsSuccess fills the labels with the result. The callback is cleared
 * on detach and added again on the next attach. A click logs a sensor event and opens
 * MyPointsActivity.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.logger.LoggerMap
import com.renrofen.logger.util.SensorDataUtil
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils
import com.renrofen.plugin.usercenter.v2.MyPointsActivity
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.IPointsModlePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsModlePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider

import kotlinx.android.synthetic.main.my_point_view.view.*

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginCallback, PointsView, View.OnClickListener {
    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.my_point_view, this, true)
        updateUI(false)
        // Registered once here; onDetachedFromWindow clears it and onAttachedToWindow adds it
        // back.
        val provider = HostProviders.getProvider(UserProvider::class.java)
        rlBg?.setOnClickListener(this)
        provider?.addCallback(this)
    }

    /**
     * Becomes true only after detach has removed the callback, so re-adding happens only then and
     * the first attach after init does not register a second time.
     */
    private var callbackRemoved = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (callbackRemoved) {
            HostProviders.getProvider(UserProvider::class.java)?.addCallback(this)
            callbackRemoved = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HostProviders.getProvider(UserProvider::class.java)?.clearCallback(this)
        callbackRemoved = true
    }

    override  fun userOffline(message: String) {

    }

    override fun getUserPointsFail(code: String, msg: String) {

    }

    private var pointsModlePersenterK: IPointsModlePersenterK? = null
    /**
     * Creates a new presenter on every call. The request runs only for a non-null, non-empty
     * token, so without a token nothing is sent.
     */
    fun getPoint() {
        pointsModlePersenterK = PointsModlePersenterK(this)
        SharePreferenceUtils.getToken(context)?.let {
            if (!it.isNullOrEmpty()) {
                pointsModlePersenterK?.getUserPoints(it)
            }
        }
    }

    /**
     * true applies the logged-in background; false applies the logged-out one and clears all three
     * labels.
     */
    private fun updateUI(show: Boolean) {
        if (show) {
            rlBg?.setBackgroundResource(R.drawable.selector_user_integral_image_login)
        } else {
            rlBg?.setBackgroundResource(R.drawable.selector_user_integral_image_nologin)
            points?.text = ""
            pointsHint?.text = ""
            pointsTo?.text = ""
        }
    }

    /**
     * State 0 resets the card and state 1 fetches points; every other state is ignored.
     */
    override fun onLoginStateChange(state: Int, info: UserProvider.UserInfo?) {
        when (state) {
            0 -> updateUI(false)
            1 -> getPoint()
        }
    }

    /**
     * Points are fetched again every time the window becomes visible, so the count refreshes
     * whenever the view is shown again.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            getPoint()
        }
    }

    override fun getUserPointsSuccess(t: UserPoints) {
        val data = t.data
        // A missing data object or usable count resets the card to logged-out. For example,
        // integralUsable 120 shows "120" with the two fixed labels.
        if (data?.integralUsable == null) updateUI(false)
        else data.let {
            // zero points leaves the current UI as it is
            if (it?.integralUsable != 0) {
                updateUI(true)
                points?.text = it?.integralUsable.toString()
                pointsHint?.text = "积分"
                pointsTo?.text = "赚积分"
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v?.id == R.id.rlBg) {
            // The logged event name depends on whether a token is stored; the screen opened is the
            // same either way.
            if(!TextUtils.isEmpty(UserCenterSPUtils.getToken())){
                uploadSensorLog("赚积分")
            }else{
                uploadSensorLog("我的积分")
            }
            // Starting an Activity from the Application context, which is not an Activity,
            // requires FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(MainPageApplication.application, MyPointsActivity::class.java);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainPageApplication.application.startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Writes fixed values into LoggerMap's shared entries before uploading, so typeName is the
     * only value that differs between the two click events.
     */
    private fun uploadSensorLog(typeName:String){
        LoggerMap.get().put("topicPosition","")
        LoggerMap.get().put("ClickType", "按钮")
        LoggerMap.get().put("contentType", "")
        LoggerMap.get().addSensorsTopic("", "", "", "", "")
        SensorDataUtil.uploadContentClick("", "", "", "", "", "", typeName)
    }


}
