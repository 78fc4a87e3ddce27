/*
 * Shows a TV player overlay with the programme title, elapsed time and a 0–100 seek bar, and turns
 * remote-control keys into pause, resume and seek calls on the shared AiTvPlayer singleton.
 * setCurrentProgram stores the programme, clears pending work and derives duration and starting
 * position from its start, end and history times. From then on, all timed work goes through one
 * Handler. Buffering callbacks start and stop the half-second position and progress ticks, key-up
 * schedules the seek, and any interaction restarts a five-second dismiss timer. Live programmes,
 * whose end time is still ahead, show clock times instead of elapsed times.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.player.AiTvPlayer
import com.renrofen.plugin.aitv.util.AiTvTimeUtils

import kotlinx.android.synthetic.main.ai_player_seekbar.view.*

import java.lang.ref.WeakReference

class AiPlayerSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAiPlayerChildView {

    companion object {
        private const val TAG = "AiPlayerSeekBar"

        /**
         * REFRESH_POSITION_DELAY is also the amount added to the position on each tick, so
         * changing it changes the step of the local playback clock.
         */
        private const val REFRESH_POSITION = 1001
        private const val REFRESH_POSITION_DELAY = 500L
        private const val REFRESH_PROGRESS = 1002
        private const val REFRESH_PROGRESS_DELAY = 500L
        private const val SEEK_ACTION = 1003
        private const val SEEK_ACTION_DELAY = 500L
        private const val DISMISS_ACTION = 1004
        /**
         * Five seconds without interaction hides the bar; focus changes, clicks and keys remove
         * and repost this message to restart the count.
         */
        private const val DISMISS_ACTION_DELAY = 5000L
    }

    private var mDuration: Long = 0
    /**
     * Milliseconds since the programme's startTime, advanced locally by the refresh tick rather
     * than read from the player.
     */
    private var mCurrentPosition: Long = 0
    private var mCallBack: CallBack? = null
    private var mAiProgram: AiProgram? = null
    /**
     * Decides whether texts show elapsed times or absolute times built from startTime plus the
     * position.
     */
    private var mIsLiveProgram = false
    /**
     * Set by a left or right key-down, so the matching key-up knows to schedule a seek.
     */
    private var mNeedSeek: Boolean = false
    internal val mHandler: SeekBarHandler
    /**
     * Assigned only in setCallBack; both show variants and dismiss read it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAiPlayerView: AiPlayerView

    interface CallBack {
        fun onProgramListButtonClick()
        fun onProgramCompletion()
    }

    init {
        mHandler = SeekBarHandler(this)
        LayoutInflater.from(context).inflate(R.layout.ai_player_seekbar, this)
        seekbar.nextFocusDownId = R.id.program_list_button
        // Gaining focus shows the thumb, uses the smaller top margin and grows the bar from half
        // to full height; losing focus reverses all three. The margin is written into the existing
        // params and re-assigned in a posted runnable, which requests a layout after the listener
        // returns.
        seekbar.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            mHandler.removeMessages(DISMISS_ACTION)
            mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
            val layoutParams: FrameLayout.LayoutParams = seekbar.layoutParams as FrameLayout.LayoutParams
            if (hasFocus) {
                seekbar.thumb = resources.getDrawable(R.drawable.ai_seekbar_thumb)
                layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.width_900px)
                // Only the vertical scale changes, from 0.5 to 1; fillAfter keeps the end scale
                // once the animation finishes.
                val scaleAnimation = ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f)
                scaleAnimation.fillAfter = true
                seekbar.startAnimation(scaleAnimation)
            } else {
                seekbar.thumb = resources.getDrawable(R.drawable.ai_seekbar_thumb_transparent)
                layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.width_908px)
                val scaleAnimation = ScaleAnimation(1.0f, 1.0f, 1.0f, 0.5f)
                scaleAnimation.fillAfter = true
                seekbar.startAnimation(scaleAnimation)
            }
            seekbar.post(Runnable {
                seekbar.layoutParams = layoutParams
            })
        }
        pause_button.nextFocusRightId = 2131166233
        // While an ad plays, a click only clears the selected state and leaves playback alone.
        // Otherwise it toggles playback, with selected meaning paused; pausing stops the position
        // tick and resuming restarts it at once.
        pause_button.setOnClickListener({ _ ->
            mHandler.removeMessages(DISMISS_ACTION)
            mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
            if (AiTvPlayer.getInstance().isADPlaying || AiTvPlayer.getInstance().isAdConfigPlayingAD) {
                pause_button.isSelected = false
                return@setOnClickListener
            }
            mHandler.removeMessages(REFRESH_POSITION)
            if (AiTvPlayer.getInstance().isPlaying) {
                AiTvPlayer.getInstance().pauseVideo()
                pause_button.isSelected = true
            } else {
                AiTvPlayer.getInstance().start()
                mHandler.sendEmptyMessage(REFRESH_POSITION)
                pause_button.isSelected = false
            }
        })
    }

    /**
     * Returns early when already visible, so a repeated call neither moves focus nor restarts the
     * dismiss timer.
     */
    override fun show() {
        Log.i(TAG, "show: ")
        if (visibility == VISIBLE) return
        visibility = VISIBLE
        bringToFront()
        seekbar.requestFocus()
        mAiPlayerView.setShowingView(1)
        mHandler.removeMessages(DISMISS_ACTION)
        mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
    }

    override fun dismiss() {
        Log.i(TAG, "dismiss: ")
        if (visibility != VISIBLE) return
        mAiPlayerView.setShowingView(0)
        visibility = INVISIBLE
    }

    /**
     * mAiProgram and mAiPlayerView are kept, so getPosition still returns the stored startTime
     * afterwards.
     */
    override fun release() {
        Log.i(TAG, "release: ")
        mCurrentPosition = 0
        mDuration = 0
        mHandler.removeCallbacksAndMessages(null)
        mCallBack = null

        mIsLiveProgram = false
    }

    /**
     * Only leaving full screen acts: it resumes a paused, non-ad playback and restarts the
     * position tick.
     */
    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        if (!fullScreenStatus) {
            if (AiTvPlayer.getInstance().isADPlaying || AiTvPlayer.getInstance().isAdConfigPlayingAD) {
                pause_button.isSelected = false
                return
            }
            if (!AiTvPlayer.getInstance().isPlaying) {
                AiTvPlayer.getInstance().start()
                mHandler.removeMessages(REFRESH_POSITION)
                mHandler.sendEmptyMessage(REFRESH_POSITION)
                pause_button.isSelected = false
            }
        }
    }

    override fun setCurrentProgram(aiProgram: AiProgram) {
        Log.i(TAG, "setCurrentProgram: ${aiProgram.toString()}")
        pause_button.isSelected = false
        mAiProgram = aiProgram
        mHandler.removeCallbacksAndMessages(null)
        // For example, a programme ending at 21:00 checked at 20:30 is live.
        mIsLiveProgram = aiProgram.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()
        mDuration = if (mAiProgram != null && mAiProgram!!.endTime - mAiProgram!!.startTime != 0L)
            aiProgram.endTime - aiProgram.startTime
        else 0
        duration_textview.text = if (!mIsLiveProgram) AiTvTimeUtils.getInstance().timeFormat(mDuration)
        else AiTvTimeUtils.getInstance().timeFormat(aiProgram.endTime)
        program_title.text = String.format(resources.getString(R.string.current_program), aiProgram.title)
        if (aiProgram.history == 0L) {
            // The player starts a programme without history at its start, live or not.
            mCurrentPosition = 0
            current_position_textview.text = if (!mIsLiveProgram) resources.getString(R.string.time_format_0)
            else AiTvTimeUtils.getInstance().timeFormat(aiProgram.startTime)
        } else {
            // history is an absolute time, so startTime 10:00:00 and history 10:05:00 give a
            // position of 300000 ms.
            mCurrentPosition = aiProgram.history - aiProgram.startTime
            current_position_textview.text = if (!mIsLiveProgram) AiTvTimeUtils.getInstance().timeFormat(mCurrentPosition)
            else AiTvTimeUtils.getInstance().timeFormat(aiProgram.history)
        }
        if (mDuration != 0.toLong()) {
            // Integer percentage: position 300000 of a 1800000 duration gives 16.
            seekbar.progress = ((mCurrentPosition * 100) / mDuration).toInt()
        } else {
            seekbar.progress = 0
        }
    }

    /**
     * Acts only when the seek bar holds focus and the key is left or right. Pending seek and
     * progress messages are dropped, so a held key keeps stepping without a seek firing or the bar
     * being overwritten. The return value comes from refreshSeekPosition.
     */
    fun onFullScreenKeyDown(event: KeyEvent): Boolean {
        mHandler.removeMessages(DISMISS_ACTION)
        val hasFocus = seekbar.isFocused
        if (hasFocus) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mHandler.removeMessages(SEEK_ACTION)
                mHandler.removeMessages(REFRESH_PROGRESS)
                mNeedSeek = true
                return refreshSeekPosition(event)
            }
        }
        return false
    }

    /**
     * The seek waits 500 ms after key-up, and a new key-down within that time removes it, so a
     * burst of presses ends in one seek.
     */
    fun onFullScreenKeyUp(event: KeyEvent) {
        if (mNeedSeek) {
            mHandler.sendEmptyMessageDelayed(SEEK_ACTION, SEEK_ACTION_DELAY)
            mNeedSeek = false
        }
        mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
        seek_position_textview.visibility = INVISIBLE
    }


    /**
     * Steps one percent from the bar's progress, kept within 0..100, and places a preview label
     * over that point. If the point would lie at or after the current time, the step is undone,
     * returning true. For example, duration 3600000 and progress 51 give 1836000, checked as
     * startTime + 1836000. The label's left margin is the fixed offset plus bar width times
     * progress / 100. Only the local value is used; seekbar.progress is not written here.
     */
    private fun refreshSeekPosition(event: KeyEvent): Boolean {
        Log.i(TAG, "refreshSeekPosition: ")
        if (mAiProgram == null) return false
        var progress = seekbar.progress
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && progress > 0) {
            progress--
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && progress < 100) {
            progress++
        }
        val position = mDuration * (progress) / 100
        if (mAiProgram!!.startTime + position >= AiTvTimeUtils.getInstance().currentTimeMillis()) {
            progress--
            val seekTo = mDuration * (progress) / 100
            seek_position_textview.text = if (!mIsLiveProgram) AiTvTimeUtils.getInstance().timeFormat(seekTo)
            else AiTvTimeUtils.getInstance().timeFormat(mAiProgram!!.startTime + seekTo)
            val position = resources.getDimensionPixelOffset(R.dimen.width_43px) + seekbar.width * progress / 100
            val marginStart = (seek_position_textview.layoutParams as FrameLayout.LayoutParams)
            marginStart.leftMargin = position
            seek_position_textview.layoutParams = marginStart
            seek_position_textview.visibility = VISIBLE
            return true
        }
        seek_position_textview.text = if (!mIsLiveProgram) AiTvTimeUtils.getInstance().timeFormat(position)
        else AiTvTimeUtils.getInstance().timeFormat(mAiProgram!!.startTime + position)
        val position1 = resources.getDimensionPixelOffset(R.dimen.width_43px) + seekbar.width * progress / 100
        val marginStart = (seek_position_textview.layoutParams as FrameLayout.LayoutParams)
        marginStart.leftMargin = position1
        seek_position_textview.layoutParams = marginStart
        seek_position_textview.visibility = VISIBLE
        return false
    }

    /**
     * Reschedules itself before the completion check, so it keeps running until a buffer start,
     * release or new programme removes it. With a nonzero duration, onProgramCompletion fires on
     * every tick past the end.
     */
    private fun refreshPosition() {
        if (mAiProgram == null) return
        mCurrentPosition += REFRESH_POSITION_DELAY
        Log.i(TAG, "refreshPosition: position = $mCurrentPosition, duration = $mDuration")
        mHandler.sendEmptyMessageDelayed(REFRESH_POSITION, REFRESH_POSITION_DELAY)
        if (mDuration >= 1 && mCurrentPosition >= mDuration) {
            mCallBack?.onProgramCompletion()
        }
        current_position_textview.text = if (!mIsLiveProgram) AiTvTimeUtils.getInstance().timeFormat(mCurrentPosition)
        else AiTvTimeUtils.getInstance().timeFormat(mAiProgram!!.startTime + mCurrentPosition)
    }

    /**
     * A duration of zero or less ends the loop without rescheduling.
     */
    private fun refreshProgress() {
        Log.i(TAG, "refreshProgress: ")
        if (mDuration <= 0) {
            Log.i(TAG, "refreshProgress: mDuration = $mDuration")
            return
        }
        seekbar.progress = ((mCurrentPosition * 100) / mDuration).toInt()
        mHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, REFRESH_PROGRESS_DELAY)
    }

    /**
     * Converts percent back to milliseconds: progress 25 of 1800000 gives 450000, then seeks to
     * the absolute time startTime + 450000.
     */
    private fun seekByProgress() {
        if (mAiProgram == null) return
        Log.i(TAG, "seekByProgress: ")
        val duration = mDuration
        mCurrentPosition = duration * (seekbar.progress) / 100
        AiTvPlayer.getInstance().seekTo(mAiProgram!!.startTime + mCurrentPosition)
        pause_button.isSelected = false
    }

    /**
     * The list button calls the given callback directly, so it keeps working even after release
     * clears mCallBack.
     */
    fun setCallBack(callBack: CallBack, aiPlayerView: AiPlayerView) {
        program_list_button.setOnClickListener({ _ ->
            callBack.onProgramListButtonClick()
        })
        mCallBack = callBack
        mAiPlayerView = aiPlayerView
    }

    /**
     * Removing before sending keeps at most one pending message of each kind, however often
     * buffering ends.
     */
    fun onVideoBufferEnd() {
        Log.i(TAG, "onVideoBufferEnd: ")
        mHandler.removeMessages(REFRESH_POSITION)
        mHandler.sendEmptyMessageDelayed(REFRESH_POSITION, REFRESH_POSITION_DELAY)

        mHandler.removeMessages(REFRESH_PROGRESS)
        mHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, REFRESH_PROGRESS_DELAY)
    }

    fun onVideoBufferStart() {
        mHandler.removeMessages(REFRESH_POSITION)
        mHandler.removeMessages(REFRESH_PROGRESS)
    }

    /**
     * Absolute playback time in ms, or 0 before any programme is set.
     */
    fun getPosition(): Long {
        return if (mAiProgram != null) mAiProgram!!.startTime + mCurrentPosition else 0
    }

    /**
     * Resets only the stored and displayed position; the player is not asked to seek.
     */
    fun jumpToStart() {
        Log.i(TAG, "jumpToStart: ")
        mCurrentPosition = 0
        seekbar.progress = 0
        current_position_textview.text = resources.getString(R.string.time_format_0)
        seek_position_textview.text = resources.getString(R.string.time_format_0)
    }

    /**
     * An Enter or centre key-up both focuses and clicks pause, so the press that opened the bar
     * also toggles playback; other keys leave focus unchanged.
     */
    fun show(keyCode: Int, event: KeyEvent) {
        Log.i(TAG, "show: ${event.action} $keyCode")
        if (visibility == VISIBLE) return
        visibility = VISIBLE
        bringToFront()
        if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            pause_button.requestFocus()
            pause_button.performClick()
        }
        mAiPlayerView.setShowingView(1)
        mHandler.removeMessages(DISMISS_ACTION)
        mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
    }


    /**
     * Holds the view weakly, so delayed messages don't keep it reachable; messages arriving after
     * it is collected do nothing. The no-argument Handler uses the Looper of the thread that
     * builds the view.
     */
    class SeekBarHandler(aiPlayerSeekBar: AiPlayerSeekBar) : Handler() {
        private val weakReference = WeakReference<AiPlayerSeekBar>(aiPlayerSeekBar)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                REFRESH_POSITION -> {
                    weakReference.get()?.refreshPosition()
                }
                REFRESH_PROGRESS -> {
                    weakReference.get()?.refreshProgress()
                }
                SEEK_ACTION -> {
                    weakReference.get()?.seekByProgress()
                }
                DISMISS_ACTION -> {
                    weakReference.get()?.dismiss()
                }
            }
        }
    }
}
