/*
 * Shows one channel's tile in a player panel. bindData loads the channel image, picks one of the
 * channel's AI programs (the one live now, otherwise a random one) and shows its category title.
 * Focus, click and a delayed timer all report that chosen program through CallBack. Focus triggers
 * onItemSelect only after the tile has stayed focused for a second. setProgram lets outside code
 * push a newer program for the same channel. A ChannelItemHandler carries the delayed selection
 * and a live-status tick that repeats once a second.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.renrofen.AppContext
import com.renrofen.cboxtv.dancer.R
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.aitv.bean.AiChannelPrograms
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.util.AiTvTimeUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 播放界面板块栏目EPG
 */
class AiPanelPlayerBlockChannelItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "AiBlockChannelItem"
        /**
         * These are the message codes for ChannelItemHandler. SELECT_CHANNEL_ITEM is removed
         * before each resend, so at most one selection is pending.
         */
        private const val SELECT_CHANNEL_ITEM = 2000
        private const val CHECK_LIVE_STATUS = 2001

        /**
         * 1秒后启动播放器
         */
        private const val SELECT_CHANNEL_ITEM_DELAY: Long = 1000L

        /**
         * This is the interval for the live-status tick, which re-posts itself after each run.
         */
        private const val CHECK_LIVE_STATUS_DELAY: Long = 1000L
    }

    /**
     * Zero means no channel is bound, and setProgram refuses updates in that state.
     */
    var mChannelId: Int = 0
    private lateinit var mAiPrograms: ArrayList<AiProgram>
    /**
     * This is the index into mAiPrograms of the program the tile represents. Every use checks it
     * against the list size first.
     */
    private var mAiProgramIndex = 0
    private var mItemIndex = 0
    private var mCallBack: CallBack? = null
    private val mHandler: ChannelItemHandler

    init {
        mHandler = ChannelItemHandler(this)
        LayoutInflater.from(context).inflate(R.layout.ai_panel_player_block_channel_item, this, true)
        setBackgroundResource(R.drawable.ai_player_block_channel_item_bg)
        this.isFocusable = true
        setOnFocusChangeListener(object :OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    // Bringing the view to the front keeps a focused tile drawn above overlapping
                    // neighbours.
                    bringToFront()
                    mHandler.removeMessages(SELECT_CHANNEL_ITEM)
                    if (mAiProgramIndex < mAiPrograms.size) {
                        mCallBack?.onItemFocus(v!!,hasFocus,mItemIndex,mAiPrograms[mAiProgramIndex])
                        // If focus stays for SELECT_CHANNEL_ITEM_DELAY, onItemSelect is called. If
                        // focus leaves after 500 ms, the else branch removes the message and
                        // nothing is selected.
                        mHandler.sendEmptyMessageDelayed(SELECT_CHANNEL_ITEM, SELECT_CHANNEL_ITEM_DELAY)
                    }
                    findViewById<TextView>(R.id.textTitle).isSelected = true
                } else {
                    mHandler.removeMessages(SELECT_CHANNEL_ITEM)
                    findViewById<TextView>(R.id.textTitle).isSelected = false
                }
            }
        })
        setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                // A click reports the program twice: once as a selection for playback and once as
                // a click with the item index.
                if (mAiPrograms.size > mAiProgramIndex) {
                    mCallBack?.onItemSelect(mChannelId, mAiPrograms[mAiProgramIndex])
                    mCallBack?.onItemClick(mItemIndex,mAiPrograms[mAiProgramIndex])
                }
            }
        })
    }

    fun bindData(program: Program?, aiChannelPrograms: AiChannelPrograms?, index: Int) {
        // Null input gives an empty list and channel id 0, which leaves the tile in its unbound
        // state.
        mAiPrograms = aiChannelPrograms?.programs ?: arrayListOf()
        mChannelId = aiChannelPrograms?.channelId ?: 0
        mItemIndex = index
        ImageLoader.loadImage(
            IImageLoader.Builder(
                findViewById<ImageView>(R.id.channel_img),
                AppContext.get(), program?.img ?: ""
            )
        )

        // With no programs the index keeps its previous value. Every index-based use is guarded by
        // the size check.
        if (mAiPrograms.size == 0) {
            findViewById<TextView>(R.id.textTitle).text = "暂无推荐节目"
            findViewById<LottieAnimationView>(R.id.viewAnim).visibility = View.INVISIBLE
            return
        }

        // 随机选择一个节目，若有正在播出的节目则选中它
        mAiProgramIndex = (0 until mAiPrograms.size).random()

        // Later matches overwrite earlier ones, so among overlapping live programs the last one in
        // the list wins. For example, with three programs where only the second spans the current
        // time, the index becomes 1 whatever the random pick was.
        for ((index,aiProgram) in mAiPrograms.withIndex()) {
            if (aiProgram.startTime < AiTvTimeUtils.getInstance().currentTimeMillis() &&
                aiProgram.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                mAiProgramIndex = index
            }
        }
        findViewById<TextView>(R.id.textTitle).text = mAiPrograms.get(mAiProgramIndex).categoryTitle
        // Here index is the bindData parameter again, because the loop variable exists only inside
        // the loop. The first tile reports its program right away, so playback starts without
        // waiting for focus.
        if (index == 0) {
            mCallBack?.onItemSelect(mChannelId, mAiPrograms[mAiProgramIndex])
        }
        // Removing the message before sending it keeps repeated bindData calls from stacking
        // several live-status ticks.
        mHandler.removeMessages(CHECK_LIVE_STATUS)
        mHandler.sendEmptyMessageDelayed(CHECK_LIVE_STATUS, CHECK_LIVE_STATUS_DELAY)
    }

    /**
     * Returns true only when the program belongs to this tile's channel. In that case it replaces
     * the current entry in place and shows the animation; otherwise it hides the animation.
     */
    fun setProgram(aiProgram: AiProgram):Boolean{
        if (this.mChannelId == 0) {
            Log.i(TAG, "setProgram: mChannelId == 0")
            return false
        }

        if (mAiPrograms.size <= mAiProgramIndex) {
            Log.i(TAG, "setProgram: mAiPrograms.size = ${mAiPrograms.size} mAiProgramIndex = $mAiProgramIndex")
            return false
        }

        return if (this.mChannelId == aiProgram.channelId) {
            findViewById<LottieAnimationView>(R.id.viewAnim).visibility = View.VISIBLE
            mAiPrograms.set(mAiProgramIndex, aiProgram)
            findViewById<TextView>(R.id.textTitle).text = mAiPrograms[mAiProgramIndex].categoryTitle
            true
        } else {
            findViewById<LottieAnimationView>(R.id.viewAnim).visibility = View.INVISIBLE
            false
        }
    }

    fun setCallBack(callBack: CallBack):AiPanelPlayerBlockChannelItem{
        mCallBack = callBack
        return this
    }

    /**
     * Lets a parent start playback of the current program directly, without the focus delay.
     */
    fun startPlay(){
        Log.i(TAG, "startPlay: ")
        if (mAiPrograms.size > mAiProgramIndex){
            mCallBack?.onItemSelect(mChannelId,mAiPrograms[mAiProgramIndex])
        }
    }

    private fun checkLiveStatus() {
    }

    /**
     * The handler holds the tile weakly, so pending messages do not keep a detached view alive.
     * Once the tile is collected, messages are dropped, which also ends the live-status loop.
     */
    class ChannelItemHandler(aiPanelPlayerBlockChannelItem: AiPanelPlayerBlockChannelItem) : Handler() {
        private val weakReference: WeakReference<AiPanelPlayerBlockChannelItem> = WeakReference(aiPanelPlayerBlockChannelItem)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val aiPanelPlayerBlockChannelItem = weakReference.get() ?: return
            when (msg.what) {
                SELECT_CHANNEL_ITEM -> if (aiPanelPlayerBlockChannelItem.mAiPrograms.size > aiPanelPlayerBlockChannelItem.mAiProgramIndex) {
                    aiPanelPlayerBlockChannelItem.mCallBack?.onItemSelect(aiPanelPlayerBlockChannelItem.mChannelId,
                        aiPanelPlayerBlockChannelItem.mAiPrograms[aiPanelPlayerBlockChannelItem.mAiProgramIndex])
                }

                CHECK_LIVE_STATUS -> {
                    aiPanelPlayerBlockChannelItem.checkLiveStatus()
                    sendEmptyMessageDelayed(CHECK_LIVE_STATUS,CHECK_LIVE_STATUS_DELAY)
                }
            }
        }
    }

    interface CallBack {
        fun onItemSelect(channelId: Int, aiProgram: AiProgram)

        fun onItemFocus(view: View, hasFocus: Boolean, itemIndex: Int, channelId: AiProgram)

        fun onItemClick(itemIndex: Int, aiProgram: AiProgram)
    }
}
