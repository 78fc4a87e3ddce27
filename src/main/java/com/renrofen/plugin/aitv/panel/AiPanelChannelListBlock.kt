/*
 * Shows a row of up to six channel posters taken from a Page, with the six slot views fixed by the
 * inflated layout. setData binds program i to slot i: it loads the poster and attaches focus,
 * click and key listeners. The listeners read mPage and mTopicPosition when they fire, so setData
 * must run before the user can focus or click a slot. A focused slot animates its poster, scales
 * up and sends a page-view event. A click starts AiPlayerActivity for the channel.
 * dispatchKeyEvent keeps left and right focus moves from leaving the row at its two ends.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.renrofen.AppContext
import com.renrofen.cboxtv.dancer.R
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.aitv.AiPlayerActivity
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.model.AiProgramInfoManager
import com.renrofen.plugin.aitv.panel.view.LightningView
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.pub.utils.ScaleUtils
import com.renrofen.pub.utils.ShakeUtil

/**
 * 频道表/节目单
 */
class AiPanelChannelListBlock @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var mPage: Page
    var mTopicPosition = 0
    /**
     * Slots in layout order, so the index in this list is the index into page.programs that
     * setData binds to it.
     */
    private val mItems = ArrayList<FrameLayout>(6)

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_panel_channel_list_block, this, true)
        clipChildren = false
        clipToPadding = false
        mItems.add(findViewById<FrameLayout>(R.id.channel_item1))
        mItems.add(findViewById<FrameLayout>(R.id.channel_item2))
        mItems.add(findViewById<FrameLayout>(R.id.channel_item3))
        mItems.add(findViewById<FrameLayout>(R.id.channel_item4))
        mItems.add(findViewById<FrameLayout>(R.id.channel_item5))
        mItems.add(findViewById<FrameLayout>(R.id.channel_item6))
        // -1 equals View.NO_ID, which leaves focus to the default search; the edge stop itself is
        // done in dispatchKeyEvent.
        findViewById<FrameLayout>(R.id.channel_item1).nextFocusLeftId = -1
        findViewById<FrameLayout>(R.id.channel_item6).nextFocusRightId = -1
    }

    /** 设置数据(可刷新)*/
    fun setData(page: Page, topicPosition:Int) {
        Log.i(TAG, "setData: ")
        mPage = page
        mTopicPosition = topicPosition
        // `!= false` is true both when programs is null (null != false) and when it is empty, so
        // either case hides the whole block.
        if (page.programs?.isEmpty() != false) {
            Log.i(TAG, "setData: page.programs isEmpty")
            visibility = View.GONE
            return
        }
        mItems.forEachIndexed { i, item ->

            if (i >= page.programs!!.size) {
                // This returns from setData itself, not just from this lambda. With 4 programs,
                // slots 5 and 6 are left with whatever they held before.
                return
            }
            val program = page.programs!![i]
            val focusView = item.findViewWithTag<FrameLayout>("focus_view")
            val posterImageView = item.findViewWithTag<ImageView>("post_imageview")
            // A null image URL is passed as an empty string, and one drawable serves as both the
            // placeholder and the error image.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(posterImageView, AppContext.get(), program.img?:"")
                    .setPlaceHolder(R.drawable.focus_240_360)
                    .setErrorHolder(R.drawable.focus_240_360)
                    .setHasCorner(true))
            item.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    (posterImageView as? LightningView)?.startAnimation()
                    focusView.isSelected = true
                    ScaleUtils.getInstance().onItemGetFocus(view, 150L, 1.1f)
                    // The channel title is looked up by contentId converted to Int, and 0 is used
                    // when contentId is null.
                    AiTvSensorsUtils.aiPageView(mPage.blockTitle, mPage.blockId, mTopicPosition.toString(), i.toString(),
                            program.contentId, AiProgramInfoManager.getInstance().getChannel(program.contentId?.toInt()
                            ?: 0)?.title, "", "")
                } else {
                    (posterImageView as? LightningView)?.stopAnimation()
                    focusView.isSelected = false
                    ScaleUtils.getInstance().onItemLoseFocus(view, 150L, 1.1f)
                }
            }
            item.setOnClickListener {
                val aiProgram = AiProgram()
                aiProgram.channelId = program.contentId?.toInt() ?: 0
                val intent = Intent(AppContext.get(), AiPlayerActivity::class.java)
                intent.putExtra("aiProgram", aiProgram)
                // The activity is started from the application context rather than an Activity,
                // which requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContext.get().startActivity(intent)
                // The position sent is the last "_"-separated part of cellCode, e.g. "a_b_7" gives
                // "7".
                AiTvSensorsUtils.aiContentClick(mPage.blockTitle, mPage.blockId, mTopicPosition.toString(), mPage.programs?.get(i)?.cellCode?.split("_")?.last(),
                        aiProgram.channelId.toString(), AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title, "", "")
            }
            item.setOnKeyListener(OnKeyListener { view, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            // The search runs inside the parent, so focus can move to views above
                            // this block.
                            val nextView = FocusFinder.getInstance()
                                    .findNextFocus(parent as ViewGroup, view, View.FOCUS_UP)
                            nextView?.requestFocus()
                            // Up on key-down is consumed even when no view is found, so focus then
                            // stays put; key-up and other keys fall through to false.
                            return@OnKeyListener true
                        }
                    }
                    else -> {
                    }
                }
                false
            })
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event and every non-down action go straight to the default dispatch.
        val keyEvent = event ?: return super.dispatchKeyEvent(event)
        if (keyEvent.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        // The shake check runs on every key-down, before the edge checks.
        ShakeUtil.getInstance().checkNeedShake(parent as ViewGroup, this, keyEvent)
        when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Consuming Left on the first slot keeps focus inside the row; Right on the sixth
                // slot is handled the same way below.
                if (findViewById<FrameLayout>(R.id.channel_item1).isFocused) {
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (findViewById<FrameLayout>(R.id.channel_item6).isFocused) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val TAG = "AiPanelChannelListBlock"
    }
}
