/*
 * Full-screen player for an AiProgram passed in the launching intent. init adds an AiPlayerView to
 * the player container and starts playback. onPause posts a release on that view 1200 ms later,
 * onResume cancels it and rebuilds the view if it was already released, and onStop releases at
 * once. mHasReleased is shared by the delayed task and onStop so each pause/stop cycle releases
 * the player once. The NBS calls record the start and end of lifecycle steps and key presses.
 */
package com.renrofen.plugin.aitv

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.Toast
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.AppContext
import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.player.BaseActivity

@NBSInstrumented
class AiPlayerActivity : BaseActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null // 埋点
    companion object {
        const val INTENT_AIPROGRAM_KEY = "aiProgram"
        private const val TAG = "AiPlayerActivity"
    }

    private var mAiProgram: AiProgram? = null
    /**
     * Cleared on resume; set by whichever of the delayed task or onStop releases first.
     */
    private var mHasReleased = false
    /**
     * Kept so onResume can remove the exact runnable posted by the last onPause.
     */
    private var mReleaseTask: Runnable? = null
    private var mAiPlayerView: AiPlayerView? = null

    //埋点
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(AiPlayerActivity::class.java.name)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.ai_player_activity)

        init()
        NBSAppInstrumentation.activityCreateEndIns() //埋点
    }

    fun init() {
        mAiProgram = intent.getParcelableExtra(INTENT_AIPROGRAM_KEY)
        if (mAiProgram == null) {
            Toast.makeText(AppContext.get(), resources.getString(R.string.point_program_is_null), Toast.LENGTH_SHORT).show()
            // With no program the view is never built, and onResume below also returns early
            // because mAiProgram is null.
            finish()
            return
        }
        mAiPlayerView = AiPlayerView(this).apply {
            setAllowSmallScreen(false)
            this@AiPlayerActivity.findViewById<FrameLayout>(R.id.player_container).addView(this)
            requestFocus()
            playProgram(mAiProgram!!)
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AiPlayerActivity::class.java.name)
        super.onResume()
        Log.i(TAG, "onResume: ")
        mHasReleased = false
        // A release still pending from the last pause no longer applies once back in the foreground.
        mAiPlayerView?.removeCallbacks(mReleaseTask)
        // Nothing to rebuild on the first resume after onCreate, or when a pause ended within 1200
        // ms and the view was kept.
        if (mAiProgram == null || mAiPlayerView != null) {
            NBSAppInstrumentation.activityResumeEndIns()
            return
        }
        // Reached only after a release set mAiPlayerView to null while mAiProgram is still set.
        mAiPlayerView = AiPlayerView(this).apply {
            setAllowSmallScreen(false)
            this@AiPlayerActivity.findViewById<FrameLayout>(R.id.player_container).addView(this)
            requestFocus()
            playProgram(mAiProgram!!)
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause: ")
        mAiPlayerView?.let {
            mReleaseTask = Runnable {
                // onStop may already have released the player before the 1200 ms delay ran out.
                if (mHasReleased) {
                    return@Runnable
                }
                Log.i(TAG, "onPause: release player")
                mHasReleased = true
                mAiPlayerView?.release()
                mAiPlayerView = null
            }
            // Posted on the view itself, which is the same view onResume removes the callback
            // from.
            it.postDelayed(mReleaseTask, 1200)
        }
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AiPlayerActivity::class.java.name)
        super.onStop()
        Log.i(TAG, "onStop: ")
        // Skips a second release when the delayed task from onPause already ran.
        if (mHasReleased) {
            return
        }
        Log.i(TAG, "onStop: release player")
        mHasReleased = true
        // Leaves the flag set and the view null, so a still-pending delayed task returns without
        // doing anything.
        mAiPlayerView?.release()
        mAiPlayerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy: ")

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,AiPlayerActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AiPlayerActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    //埋点
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AiPlayerActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
}
