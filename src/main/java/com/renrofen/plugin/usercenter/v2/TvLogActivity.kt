/*
 * Screen that sends diagnostic logs to a report server and shows whether the upload worked. When
 * creation finishes it picks the server once and starts three uploads to it: captured logcat,
 * ULogger's logs and the Tencent player SDK logs. Only the logcat upload's callback changes the
 * screen, and it does so on the UI thread. The other two callbacks only write to the log. The
 * remaining overrides wrap the lifecycle calls with the NBS agent's tracing hooks.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.logger.ULogger
import com.renrofen.logger.upload.ReportCallBack
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.TencentPlayerLog

import tv.newtv.buglog.TvLogUtils
import tv.newtv.buglog.UpLogCallBack
import tv.newtv.plugin.mainpage.R

/**
 * Flags the class for the NBS instrumentation whose hooks appear in the overrides below.
 */
@NBSInstrumented
class TvLogActivity: BaseActivity() {
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // If the lookup is empty, the fixed default host is used instead. The chosen value is
        // shared by all three uploads.
        var server = BootGuide.getBaseUrl("BUG_REPORT_SERVER")
        if (server.isEmpty()) {
            server = "http://bug-report.example:8090"
        }
        Log.d("TvLogActivity", "report server=$server")
        // The layout must be set before the callback looks up upStateBg and upStateTx, or
        // findViewById would find nothing.
        setContentView(R.layout.activity_tv_log)
        // Identifies the device by flavor, channel, app key and the UUID stored in preferences.
        // The stored value is cast to String, so the cast throws if anything else was saved under
        // that key.
        TvLogUtils.openLogCatD(this, Libs.get().getFlavor(), Libs.get().getChannelId(),
                Libs.get().getAppKey(), SPrefUtils.getValue(Constant.UUID_KEY, "") as String,
                server, object : UpLogCallBack {
            override fun callBack(result: Boolean, desc: String?) {
                // View changes are posted to the UI thread whatever thread the callback arrives
                // on.
                this@TvLogActivity.runOnUiThread {
                    Log.e("TvLogActivity", "upload result=$result desc=$desc")
                    // true shows the success background and text; false shows the fail pair.
                    if (result) {
                        findViewById<View>(R.id.upStateBg).setBackgroundResource(R.drawable.tvlog_success)
                        findViewById<TextView>(R.id.upStateTx).setText(R.string.tvlog_success)
                    } else {
                        findViewById<View>(R.id.upStateBg).setBackgroundResource(R.drawable.tvlog_fail)
                        findViewById<TextView>(R.id.upStateTx).setText(R.string.tvlog_fail)
                    }
                }
            }
        })
        // Runs independently of the logcat upload. Its result is only logged and never reaches the
        // screen.
        ULogger.upload(server, object : ReportCallBack {
            override fun callBack(result: Boolean, desc: String?) {
                Log.d("TvLogActivity", "upload result=$result desc=$desc")
            }

        })

        //上传腾讯播放sdk日志
        TencentPlayerLog.asyncUpload(this, server, object : ReportCallBack {
            // As with ULogger, a failed player-log upload leaves the screen unchanged.
            override fun callBack(result: Boolean, desc: String?) {
                Log.d("TvLogActivity", "tencent upload result=$result desc=$desc")
            }
        })
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Tracing starts before super.onCreate and is marked ended after it, so the trace covers the
     * base class's create work.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.getName())
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Records the key press, then returns the default handling's result unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Begin and end marks bracket super.onRestart so the agent can time it.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * The monitor is told the activity started before super runs, and the end mark comes after.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Only the stop notice is sent, before super. No end mark follows.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.getName())
        super.onStop()

    }
}
