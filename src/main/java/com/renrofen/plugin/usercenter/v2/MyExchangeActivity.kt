/*
 * Shows the user's exchange records. Each resume builds a new presenter with this activity as its
 * MyExchangeView, starts the list request and sets the title. Results come back through
 * getExchangeListSuccess, which fills the MyExchangelayout, or through getExchangeListFails. The
 * remaining lifecycle and key overrides wrap the base-class calls with NBS instrumentation hooks.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.presenter.IMyExchangePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.MyExchangePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.MyExchangeView
import com.renrofen.plugin.usercenter.view.MyExchangelayout

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyExchangeActivity:BaseActivity(),MyExchangeView{
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var myExchangePersenterK:IMyExchangePersenterK?=null
    /**
     * The layout is inflated here, and initData's findViewById calls depend on this having run
     * before onResume.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_exchange)

    }
    /**
     * Calling initData on every resume means that returning to the screen re-requests the list and
     * replaces the presenter.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        initData()
        NBSAppInstrumentation.activityResumeEndIns()
    }
    fun initData(){
        myExchangePersenterK= MyExchangePersenterK(this)
        myExchangePersenterK?.getExchangeList()
        val titleView = findViewById<TextView>(R.id.user_info_title)
        // The title is set whatever the request's outcome, since it does not wait for a callback.
        titleView.text = "我的兑换"
    }

    override fun getExchangeListSuccess(t: MyExchangeList) {
        // Only error "0" counts as success: any other code, or a null data, leaves the layout as
        // it was.
        if (t.error == "0"){
            t.data?.let {
                val exLayout = findViewById<MyExchangelayout>(R.id.myExchange)
                exLayout.setData(it)
            }
        }

    }

    /**
     * A failure is ignored, and the layout keeps any data from an earlier success.
     */
    override fun getExchangeListFails(code: String, msg: String) {

    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate and the end hook runs after it, so the base-class
        // creation work falls inside the traced span.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    /**
     * Going offline triggers nothing on this screen.
     */
    override fun userOffline(message: String) {
    }
}
