/*
 * Hosts a single search screen. onCreate inflates the layout, builds a SearchFragment whose
 * arguments carry content_id "381", sets it to show the first title and skip the loading view, and
 * adds it into the search_new_layout container. The remaining lifecycle and key overrides only
 * wrap the framework calls with tracing.
 */
package com.renrofen.cboxtv.plugin.search

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cboxtv.plugin.search.extension.addFragmentToActivity
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class GotoSearchActivity:FragmentActivity(){
    /**
     * Tracing starts before super.onCreate and ends after the fragment is added, so the measured
     * span covers layout inflation and fragment setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goto_search)

        // newInstance puts these arguments on the fragment, and the fragment derives its nav id,
        // SPM and page name from content_id at that moment.
        val arg = Bundle()
        arg.putString("content_id","381")
        val searchFragment = SearchFragment.newInstance(arg)
        searchFragment.setShowFirstTitle()
        searchFragment.setUseLoading(false)
        supportFragmentManager.addFragmentToActivity(searchFragment, R.id.search_new_layout)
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

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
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
}
