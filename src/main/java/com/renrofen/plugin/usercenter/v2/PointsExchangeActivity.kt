/*
 * Shows a points exchange screen: a list of exchangeable items (pointsExchange), the user's usable
 * points and a button, mExchange, that leads to the user's own exchanges. On creation a presenter
 * is asked for the exchange list and, if a token is stored, for the points total. Its callbacks
 * fill the views. Focus moves to mExchange when the list is empty or fails to load, or when D-pad
 * Up leaves the top of the list. Clicking mExchange asks for the user's exchange list and only
 * navigates when that list is non-empty. pointsExchange is given this activity as its points
 * update listener, and updateListener re-fetches the total.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.listener.IPointsUpdateListener
import com.renrofen.plugin.usercenter.v2.presenter.IPointsExchangePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsExchangePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsExchangeView

import kotlinx.android.synthetic.main.activity_points_exchange.*

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class PointsExchangeActivity : BaseActivity(), PointsExchangeView, View.OnClickListener, IPointsUpdateListener {
    /**
     * Public Java field (via JvmField) holding the NBS trace unit; nothing in this class assigns
     * it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var pointsExchangePersenterK: IPointsExchangePersenterK? = null


    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_exchange)
        initData()
        // Shows mExchange and routes its clicks to onClick below.
        mExchange.visibility = View.VISIBLE
        mExchange.setOnClickListener(this)
    }

    fun initData() {
        pointsExchangePersenterK = PointsExchangePersenterK(this)
        // The exchange list is requested without a token. The points total is requested only when
        // a token is stored, so without one the points view keeps its layout text.
        pointsExchangePersenterK?.getPointsExchangeList()

        val token = SharePreferenceUtils.getToken(this)
        if (!token.isNullOrEmpty()) {
            pointsExchangePersenterK?.getUserPoints(token)
        }
    }

    override fun getPointsExchangeListSuccess(t: PointsExchangeList) {
        // Responses with an error other than "0", or with null data, are ignored.
        if ("0" == t.error) {
            t.data?.let {
                // An empty list leaves nothing to focus in pointsExchange, so mExchange is made
                // focusable and given focus; the empty list is still passed on.
                if (it.size == 0) {
                    if (!mExchange.isFocusable) {
                        mExchange.isFocusable = true
                    }
                    mExchange.requestFocus()
                }
                pointsExchange.setData(it)
                pointsExchange.setPointsUpdateListener(this)
            }
        }
    }

    override fun getPointsExchangeListFails(code: String, msg: String) {
        // On failure, focus moves to mExchange unless it already has it; the code and message are
        // not shown.
        if (!mExchange.isFocused) {
            if (!mExchange.isFocusable) {
                mExchange.isFocusable = true
            }
            mExchange.requestFocus()
        }
    }

    override fun getUserPointsSuccess(userPoints: UserPoints) {
        // The value is converted with toInt before display; if data or integralUsable is null, the
        // previous text stays.
        userPoints.data?.integralUsable?.toInt()?.let {
            points.text = it.toString()
        }
    }

    /**
     * Failures to load the points total leave the current text unchanged.
     */
    override fun getUserPointsFail(code: String, msg: String) {
    }

    override fun getExchangeListSuccess(t: MyExchangeList) {
        if ("0" == t.error) {
            // Navigation goes through LoginInterceptor with a null second argument only when the
            // list has at least one entry; a null or empty list shows a toast, and a non-"0" error
            // does nothing.
            if (t.data != null && t.data!!.size > 0) {
                //有兑换跳转 我的兑换
                LoginInterceptor.interceptor(MyExchangeActivity::class.java.name, null)
            } else {
                Toast.makeText(this, "暂无我的兑换", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Failures to load the user's exchange list are silently ignored.
     */
    override fun getExchangeListFails(code: String, msg: String) {
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        //焦点在pointsExchange内且向上没有可获取焦点的控件时 将焦点移到mExchange
        if (event!!.keyCode == KeyEvent.KEYCODE_DPAD_UP && pointsExchange.hasFocus()
                && FocusFinder.getInstance().findNextFocus(pointsExchange, pointsExchange.findFocus(), View.FOCUS_UP) == null) {
            // Only the ACTION_DOWN of this Up press is consumed; its ACTION_UP and every other key
            // go to super. A null result from FocusFinder means no focusable view lies above the
            // current one inside pointsExchange.
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (!mExchange.isFocusable) {
                    mExchange.isFocusable = true
                }

                mExchange.requestFocus()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onClick(v: View?) {
        // NBS enter and exit calls bracket the click handling. Only mExchange is handled, and its
        // answer arrives in getExchangeListSuccess.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.mExchange -> {
                pointsExchangePersenterK?.getExchangeList()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Callback registered on pointsExchange in getPointsExchangeListSuccess; it re-reads the token
     * on each call and skips the request when none is stored.
     */
    override fun updateListener() {
        val token = SharePreferenceUtils.getToken(this)
        if (!token.isNullOrEmpty()) {
            pointsExchangePersenterK?.getUserPoints(token)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // NBS tracing is started before, and closed after, super.onCreate, bracketing the base
        // class's creation work.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * The offline notice from the view interface is ignored on this screen.
     */
    override fun userOffline(message: String) {
    }
}
