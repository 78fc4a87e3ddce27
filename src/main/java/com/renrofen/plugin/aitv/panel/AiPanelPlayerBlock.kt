/*
 * Shows a small embedded player beside five channel items and keeps the player and the items in
 * step. Selecting an item plays that channel's program, and the player view is created only on the
 * first selection; onProgramChanged reports back from the player and refreshes the items. onPause
 * releases the player and keeps its config, so onResume can rebuild it and replay the last
 * program. setData must run before any item callback fires, because the callbacks read the
 * lateinit mPage. dispatchKeyEvent routes D-pad right from the player to the last focused item,
 * and D-pad up to menu level 1.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.renrofen.cboxtv.dancer.R
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.aitv.bean.AiChannelPrograms
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.model.AiProgramInfoManager
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils
import com.renrofen.plugin.aitv.util.MenuJumper
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.aitv.view.AiPlayerViewCallBack
import com.renrofen.pub.utils.ShakeUtil
import kotlinx.android.synthetic.main.view_ai_player_list.view.*

/**
 * Panel block with a small player and five channel items beside it.
 */
class AiPanelPlayerBlock : FrameLayout, AiPlayerViewCallBack {

    // Null until the first selection or a rebuild in onResume, and set back to null by onPause.
    private var mAiPlayerView: AiPlayerView? = null
    // The last program handed to the player, which onResume replays.
    private var mAiProgram: AiProgram? = null
    // Target of D-pad right from the player; updated when an item gains focus or when its
    // setProgram returns true.
    private lateinit var mLastFocusChannelItem: View
    lateinit var mPage: Page
    var mTopicPosition: Int = 0
    // Saved in onPause; onResume rebuilds the player only when this is non-null.
    private var mPlayerViewConfig: AiPlayerView.PlayerViewConfig? = null
    // Filled in order item1..item5, so an index here matches the same index in page.programs and
    // channelProgramsList.
    private val mChannelItems = ArrayList<AiPanelPlayerBlockChannelItem>(5)
    private val mChannelItemCallBack = object : AiPanelPlayerBlockChannelItem.CallBack {
        override fun onItemClick(itemIndex: Int, aiProgram: AiProgram) {
            Log.i(TAG, "onItemClick: ")
            mAiPlayerView?.enterFullScreen()
            // The cell code's last underscore-separated part is sent, e.g. "a_b_7" gives "7".
            AiTvSensorsUtils.aiContentClick(mPage.blockTitle, mPage.blockId, "$mTopicPosition", mPage.programs?.get(itemIndex)?.cellCode?.split("_")?.last(), aiProgram.channelId.toString(), AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title, aiProgram.categoryId.toString(), aiProgram.categoryTitle)
        }

        override fun onItemSelect(channelId: Int, aiProgram: AiProgram) {
            Log.i(TAG, "onItemSelect: $channelId")
            // Selecting the channel that is already playing neither refreshes the items nor
            // restarts playback.
            if (channelId == AiProgramInfoManager.getInstance().playingChannel) {
                return
            }

            notifyChannelItemsStatusChanged(aiProgram)

            mAiProgram = aiProgram

            // The first selection creates the view, attaches it and calls playProgram; later
            // selections call playProgramWithoutLock on the existing view.
            if (mAiPlayerView == null) {
                mAiPlayerView = AiPlayerView(context)
                mAiPlayerView?.setCallBack(this@AiPanelPlayerBlock)
                player_container.addView(mAiPlayerView)

                mAiPlayerView?.playProgram(aiProgram)
            } else {
                mAiPlayerView?.playProgramWithoutLock(aiProgram)
            }
        }

        override fun onItemFocus(view: View, hasFocus: Boolean, itemIndex: Int, aiProgram: AiProgram) {
            if (hasFocus) {
                mLastFocusChannelItem = view
                AiTvSensorsUtils.aiPageView(mPage.blockTitle, mPage.blockId, "$mTopicPosition", "$itemIndex", aiProgram.channelId.toString(), AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title, aiProgram.categoryId.toString(), aiProgram.categoryTitle)
            }
        }

    }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.view_ai_player_list, this, true)

        clipChildren = false
        clipToPadding = false

        player_container?.setOnClickListener {
            mAiPlayerView?.enterFullScreen()
        }

        // While the player container has focus it is raised above its siblings and the fullscreen
        // hint is shown; the hint is hidden again when focus leaves.
        player_container?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.bringToFront()
                click_fullscreen_remind.visibility = View.VISIBLE
                click_fullscreen_remind.bringToFront()
                AiTvSensorsUtils.clearTopicId()
            } else {
                click_fullscreen_remind.visibility = View.INVISIBLE
            }
        }

        mLastFocusChannelItem = channel_item1

        // Relies on setCallBack returning the item itself, which is what gets stored.
        mChannelItems.add(channel_item1.setCallBack(mChannelItemCallBack))
        mChannelItems.add(channel_item2.setCallBack(mChannelItemCallBack))
        mChannelItems.add(channel_item3.setCallBack(mChannelItemCallBack))
        mChannelItems.add(channel_item4.setCallBack(mChannelItemCallBack))
        mChannelItems.add(channel_item5.setCallBack(mChannelItemCallBack))
    }

    // Each item decides through setProgram whether it matches; if several return true, the last
    // one becomes the D-pad right target.
    private fun notifyChannelItemsStatusChanged(aiProgram: AiProgram) {
        Log.i(TAG, "notifyChannelItemsStatusChanged: ")
        mChannelItems.forEachIndexed { index, item ->
            if (item.setProgram(aiProgram)) {
                mLastFocusChannelItem = item
            }
        }
    }

    // Reads index 0..4 from both lists, so a non-null channelProgramsList needs at least five
    // entries.
    fun setData(page: Page, channelProgramsList: ArrayList<AiChannelPrograms>?, topicPosition: Int) {
        mPage = page
        mTopicPosition = topicPosition
        mChannelItems.forEachIndexed { index, aiPanelAiPanelPlayerBlockChannelItem ->
            aiPanelAiPanelPlayerBlockChannelItem.bindData(page.programs?.get(index), channelProgramsList?.get(index), index)
        }
    }

    fun onStop() {
        Log.i(TAG, "onStop: ")
    }

    // The view is rebuilt only after a release that saved a config; otherwise the current program
    // is replayed on the existing view, which does nothing if the view is null.
    fun onResume() {
        Log.i(TAG, "onResume: ")
        if (mAiPlayerView == null && mPlayerViewConfig != null) {
            mAiPlayerView = AiPlayerView(context)
            mAiPlayerView?.setCallBack(this@AiPanelPlayerBlock)
            mAiPlayerView?.setPlayerViewConfig(mPlayerViewConfig)
            player_container.addView(mAiPlayerView)

            mAiPlayerView?.playProgram(mAiProgram)

        } else {
            mAiPlayerView?.playProgramWithoutLock(mAiProgram)
        }
    }

    fun getFirstFocusView(): View {
        return player_container
    }

    // True when focus sits in the top row, meaning the player container or the first item.
    fun isTop(): Boolean {
        return channel_item1.hasFocus() || player_container.isFocused
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event?.action == KeyEvent.ACTION_DOWN) {
            // D-pad right triggers the shake check, sends focus from the player to the remembered
            // item, and is swallowed on any item so focus cannot move further right.
            if (event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ShakeUtil.getInstance().checkNeedShake(parent as ViewGroup,this,event)
                if (player_container.isFocused) {
                    mLastFocusChannelItem.requestFocus()
                    return true
                } else if (channel_item1.isFocused) {
                    return true
                } else if (channel_item2.isFocused) {
                    return true
                } else if (channel_item3.isFocused) {
                    return true
                } else if (channel_item4.isFocused) {
                    return true
                } else if (channel_item5.isFocused) {
                    return true
                }
            } else if (event?.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (player_container.isFocused) {
                    MenuJumper.toLevel(1)
                    return true
                } else if (channel_item1.isFocused) {
                    MenuJumper.toLevel(1)
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun onPause() {
        Log.i(TAG, "onPause: ")
        // Focus moves to the container before release, so it is not left on the player view that
        // is released.
        if (mAiPlayerView?.isFocused == true) {
            player_container.requestFocus()
        }

        // The config is taken before release so that onResume can rebuild the view with the same
        // settings.
        mPlayerViewConfig = mAiPlayerView?.getPlayerViewConfig()
        mAiPlayerView?.release()
        mAiPlayerView = null
    }

    override fun exitFullScreen() {
        Log.i(TAG, "exitFullScreen: ")
        val playingChannel = AiProgramInfoManager.getInstance().playingChannel
        // If one of the five items owns the playing channel, focus moves to that item unless the
        // player container holds focus. Otherwise, with the container focused, item1 starts
        // playing.
        if (playingChannel == channel_item1.mChannelId
                || playingChannel == channel_item2.mChannelId
                || playingChannel == channel_item3.mChannelId
                || playingChannel == channel_item4.mChannelId
                || playingChannel == channel_item5.mChannelId) {
            if (player_container.isFocused) {
                return
            }
            mChannelItems.forEach {
                if (playingChannel == it.mChannelId) {
                    it.requestFocus()
                }
            }
        } else {
            if (player_container.isFocused) {
                channel_item1.startPlay()
            }
        }
    }

    // Keeps the items and mAiProgram in step when the player itself switches program.
    override fun onProgramChanged(aiProgram: AiProgram) {
        Log.i(TAG, "onProgramChanged: ")
        notifyChannelItemsStatusChanged(aiProgram)
        mAiProgram = aiProgram
    }

    companion object {
        const val TAG = "AiPanelPlayerBlock"
    }

}
