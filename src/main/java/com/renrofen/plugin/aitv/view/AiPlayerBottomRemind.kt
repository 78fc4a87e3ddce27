/*
 * Draws a bottom prompt over the player with a jump button, a cancel button and a seconds
 * countdown that closes it. Either show overload fills the text, resets the count to 15, focuses
 * the jump button, passes View.INVISIBLE to the player's setShowingView and starts a one-second
 * tick on BottomRemindHandler. Each tick runs decreaseTime until it dismisses the prompt. dismiss
 * undoes the show and drops pending ticks. setCallBack must run before any show, since
 * mAiPlayerView is lateinit and reading it unset throws.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.model.AiProgramInfoManager

import java.lang.ref.WeakReference

class AiPlayerBottomRemind @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), IAiPlayerChildView {

    /**
     * Seconds left on the countdown label; each show and dismiss resets it to 15.
     */
    private var mRemainTime = 15
    private val mHander = BottomRemindHandler(this)
    private lateinit var mAiPlayerView: AiPlayerView
    private var mCallBack: CallBack? = null

    companion object {
        private const val TAG = "AiPlayerBottomRemind"
        private const val COUNT_DOWN = 1001
        private const val COUNT_DOWN_DELAY = 1000L
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_player_bottom_remind, this)

        findViewById<Button>(R.id.jump_button).onFocusChangeListener =
                object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        if (hasFocus) {
                            findViewById<Button>(R.id.jump_button)
                                    .setTextColor(resources.getColor(R.color.color_ff_e5e5e5))

                        } else {
                            findViewById<Button>(R.id.jump_button)
                                    .setTextColor(resources.getColor(R.color.color_cc_e5e5e5))
                        }
                    }
                }

        // Pressing right on the jump button moves focus to the cancel button.
        findViewById<Button>(R.id.jump_button).nextFocusRightId = R.id.cancel_button
        // Cancel closes the prompt without calling the CallBack.
        findViewById<Button>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.cancel_button).onFocusChangeListener =
                object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        if (hasFocus) {
                            findViewById<Button>(R.id.cancel_button)
                                    .setTextColor(resources.getColor(R.color.color_ff_e5e5e5))

                        } else {
                            findViewById<Button>(R.id.cancel_button)
                                    .setTextColor(resources.getColor(R.color.color_cc_e5e5e5))
                        }
                    }
                }
    }

    /**
     * Only logs; the prompt keeps no program state.
     */
    override fun setCurrentProgram(aiProgram: AiProgram) {
        Log.i(TAG, "setCurrentProgram: ")
    }

    override fun show() {
        Log.i(TAG, "show: ")
        findViewById<TextView>(R.id.remind_content).isSelected = true
        findViewById<TextView>(R.id.remind_content).text = resources
                .getString(R.string.whether_watch_from_beginning)
        mRemainTime = 15

        findViewById<TextView>(R.id.remind_countdown).text = "(${mRemainTime}s)"
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.jump_button).requestFocus()
        mAiPlayerView.setShowingView(View.INVISIBLE)
        // Dropping any queued tick before posting a new one keeps repeated shows from running two
        // countdowns at once.
        mHander.removeMessages(COUNT_DOWN)
        mHander.sendEmptyMessageDelayed(COUNT_DOWN, COUNT_DOWN_DELAY)
        // Set on each show, replacing the listener of any earlier show.
        findViewById<Button>(R.id.jump_button).setOnClickListener {
            mCallBack?.onJumpClick()
            dismiss()
        }

    }

    fun show(liveProgram: AiProgram) {
        Log.i(TAG, "show: live")

        // getChannel's result may be null, and then the title passed to the format is null too.
        findViewById<TextView>(R.id.remind_content).text = String
                .format(
                        resources.getString(R.string.live_program_online),
                        AiProgramInfoManager.getInstance().getChannel(liveProgram.channelId)?.title,
                        liveProgram.categoryTitle)
        mRemainTime = 15

        findViewById<TextView>(R.id.remind_countdown).text = "(${mRemainTime}s)"
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.remind_content).isSelected = true
        findViewById<Button>(R.id.jump_button).requestFocus()
        mAiPlayerView.setShowingView(View.INVISIBLE)
        mHander.removeMessages(COUNT_DOWN)
        mHander.sendEmptyMessageDelayed(COUNT_DOWN, COUNT_DOWN_DELAY)

        findViewById<Button>(R.id.jump_button).setOnClickListener {
            mCallBack?.onJumpClick(liveProgram)
            dismiss()
        }
    }

    override fun dismiss() {
        Log.i(TAG, "dismiss: ")
        // Returns early when already hidden, so repeated calls touch nothing; otherwise it passes
        // 0, the value of View.VISIBLE, to setShowingView and drops every pending tick.
        if (visibility != View.VISIBLE) {
            return
        }
        mAiPlayerView.setShowingView(0)
        visibility = View.INVISIBLE
        mHander.removeCallbacksAndMessages(null)
        mRemainTime = 15
    }

    override fun release() {
        Log.i(TAG, "release: ")
    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        Log.i(TAG, "changeFullScreenStatus: $fullScreenStatus")
        // Leaving full screen closes the prompt.
        if (!fullScreenStatus) {
            dismiss()
        }
    }

    /**
     * onJumpClick() comes from the plain show, and the overload with a program comes from the live
     * show.
     */
    interface CallBack {
        fun onJumpClick()
        fun onJumpClick(liveProgram: AiProgram)
    }

    private fun decreaseTime() {
        findViewById<TextView>(R.id.remind_countdown).text = "(${mRemainTime}s)"
        // The check uses the value before the decrement. After a show, the first tick at one
        // second still shows 15s, and the tick that shows 0s dismisses, about 16 seconds after the
        // show.
        if (mRemainTime-- <= 0) {
            dismiss()
        } else {
            mHander.sendEmptyMessageDelayed(COUNT_DOWN, COUNT_DOWN_DELAY)
        }
    }

    fun setCallBack(callBack: CallBack, aiPlayerView: AiPlayerView) {
        this.mCallBack = callBack
        this.mAiPlayerView = aiPlayerView
    }

    /**
     * Holds the view only weakly, so a queued tick does not keep it alive; once the view is
     * collected, ticks do nothing.
     */
    class BottomRemindHandler(aiPlayerBottomRemind: AiPlayerBottomRemind) : Handler() {

        private val weakReference: WeakReference<AiPlayerBottomRemind>

        init {
            weakReference = WeakReference(aiPlayerBottomRemind)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only COUNT_DOWN is handled; other codes are ignored.
            when (msg?.what) {
                COUNT_DOWN -> weakReference.get()?.decreaseTime()
            }
        }
    }
}
