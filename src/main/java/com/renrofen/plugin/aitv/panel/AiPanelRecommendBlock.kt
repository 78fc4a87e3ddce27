/*
 * Shows a row of up to six recommended programs taken from a Page, each in a slot inflated from
 * the block layout. setData binds each slot's title, corner badge and poster, and installs focus
 * and click listeners. Gaining focus enlarges the slot, swaps the static title for a floating one
 * and sends a page-view event. A click builds an AiProgram, starts AiPlayerActivity and sends a
 * click event. dispatchKeyEvent passes each key-down to ShakeUtil and stops sideways D-pad moves
 * at the first and last slots.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.renrofen.AppContext
import com.renrofen.cboxtv.dancer.R
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.aitv.AiPlayerActivity
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.model.AiProgramInfoManager
import com.renrofen.plugin.aitv.panel.view.FloatTitle
import com.renrofen.plugin.aitv.panel.view.LightningView
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.pub.utils.ScaleUtils
import com.renrofen.pub.utils.ShakeUtil

import kotlin.jvm.JvmOverloads

class AiPanelRecommendBlock@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Page whose programs fill the slots; the listeners read this field when they fire, so their
     * events carry the latest page given to setData.
     */
    lateinit var mPage: Page

    /**
     * Position of this block among topics, sent as text in both analytics events.
     */
    var mTopicPosition = 0

    /**
     * Slots in on-screen order; an index here is also the index into page.programs and the
     * position reported in events.
     */
    private val mItems = ArrayList<FrameLayout>(6)

    init {
        clipChildren = false
        clipChildren = false
        // With attachToRoot set to true, the layout's children are added straight into this
        // FrameLayout, so findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.ai_panel_recommend_block, this, true)
        mItems.add(findViewById(R.id.recommend_block_item1))
        mItems.add(findViewById(R.id.recommend_block_item2))
        mItems.add(findViewById(R.id.recommend_block_item3))
        mItems.add(findViewById(R.id.recommend_block_item4))
        mItems.add(findViewById(R.id.recommend_block_item5))
        mItems.add(findViewById(R.id.recommend_block_item6))
        // -1 equals View.NO_ID, so no explicit left neighbour is set for the first slot and no
        // right neighbour for the last.
        findViewById<FrameLayout>(R.id.recommend_block_item1).nextFocusLeftId = -1
        findViewById<FrameLayout>(R.id.recommend_block_item6).nextFocusRightId = -1
    }

    /**
     * Binds programs to slots by index. For example, with four programs, slots 1 to 4 are bound
     * and slots 5 and 6 are skipped, keeping whatever they showed before. If programs is null,
     * only the block title changes.
     */
    fun setData(page: Page, topicPosition: Int) {
        Log.i(TAG, "setData: ")
        mPage = page
        mTopicPosition = topicPosition
        findViewById<TextView>(R.id.recommend_block_title).text = page.blockTitle
        val programs = page.programs
        if (programs != null) {
            mItems.forEachIndexed { index, focusFrameLayout ->
                if (index >= programs.size) {
                    // This return leaves only the lambda for this index, so it acts like continue.
                    return@forEachIndexed
                }
                val program = programs[index]
                // Children are found by tag, so every slot layout must carry these five tags; a
                // missing one yields null, which fails when used below.
                val titleTextView = focusFrameLayout.findViewWithTag<TextView>("title_textview")
                val floatTitle = focusFrameLayout.findViewWithTag<FloatTitle>("float_title_view")
                val focusView = focusFrameLayout.findViewWithTag<FrameLayout>("focus_view")
                val cornerImg = focusFrameLayout.findViewWithTag<ImageView>("corner_imageview")
                val poster = focusFrameLayout.findViewWithTag<ImageView>("post_imageview")
                titleTextView.text = program.title
                floatTitle.setTitle(program.title)
                // The badge load is issued only for a non-empty channelCorner.
                if (!TextUtils.isEmpty(program.channelCorner)) {
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(cornerImg, AppContext.get(), program.channelCorner
                            ?: "")
                            .setHasCorner(true)
                    )
                }
                // focus_240_360 shows while loading and on error; a null img is passed as an empty
                // string.
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(poster, AppContext.get(), program.img ?: "")
                        .setPlaceHolder(R.drawable.focus_240_360)
                        .setErrorHolder(R.drawable.focus_240_360)
                        .setHasCorner(true)
                )
                // The listener captures this slot's index and program, so each slot reports its
                // own data.
                focusFrameLayout.onFocusChangeListener = object : OnFocusChangeListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (hasFocus) {
                            titleTextView.visibility = View.INVISIBLE
                            // The sweep animation runs only when the poster view is a
                            // LightningView.
                            if (poster is LightningView) {
                                poster.startAnimation()
                            }
                            floatTitle.show(true)
                            focusView.isSelected = true
                            // The lose-focus call below uses the same 150 and 1.1f values, so
                            // scaling up and down match.
                            ScaleUtils.getInstance().onItemGetFocus(v, 150, 1.1f)
                            // A null channelId is looked up as channel 0.
                            AiTvSensorsUtils.aiPageView(mPage.blockTitle, mPage.blockId,
                                mTopicPosition.toString(),
                                index.toString(),
                                program.channelId,
                                AiProgramInfoManager.getInstance()
                                    .getChannel(program.channelId?.toInt() ?: 0)?.title,
                                program.contentId,
                                program.title)
                        } else {
                            titleTextView.visibility = View.VISIBLE
                            if (poster is LightningView) {
                                poster.stopAnimation()
                            }
                            floatTitle.show(false)
                            focusView.isSelected = false
                            ScaleUtils.getInstance().onItemLoseFocus(v, 150, 1.1f)
                        }
                    }
                }
                focusFrameLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val aiProgram = AiProgram()
                        // For example, channelId "12" becomes 12 and the activity is started; null
                        // becomes 0, which shows the error string followed by "0" and launches
                        // nothing.
                        aiProgram.channelId = program.channelId?.toInt() ?: 0
                        if (aiProgram!!.channelId <= 0) {
                            Toast.makeText(AppContext.get(),
                                resources.getString(R.string.point_channel_error) + aiProgram!!.channelId,
                                Toast.LENGTH_SHORT)
                                .show()
                            return
                        }
                        // The program's contentId is carried as the AiProgram's categoryId.
                        aiProgram.categoryId = program.contentId?.toInt() ?: 0
                        val intent = Intent(AppContext.get(), AiPlayerActivity().javaClass)
                        intent.putExtra("aiProgram", aiProgram)
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.get().startActivity(intent)

                        // The cell code is reported as its last "_" segment; for example, "a_b_17"
                        // gives "17", and a code with no underscore is sent whole.
                        AiTvSensorsUtils.aiContentClick(mPage.blockTitle, mPage.blockId,
                            mTopicPosition.toString(),
                            mPage.programs?.get(index)?.cellCode?.split("_")?.last(),
                            aiProgram.channelId.toString(),
                            AiProgramInfoManager.getInstance()
                                .getChannel(aiProgram.channelId)?.title,
                            program.contentId,
                            program.title)
                    }
                })
            }
        }

    }


    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event goes straight to the default handling.
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            // This runs for every key-down, before the edge checks, and it assumes the parent is a
            // ViewGroup.
            ShakeUtil.getInstance().checkNeedShake(parent as ViewGroup, this, event)
            // Keep focus inside the block at its left and right edges
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (findViewById<FrameLayout>(R.id.recommend_block_item1).isFocused) {
                    // Returning true consumes the key, so the default focus search never runs.
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (findViewById<FrameLayout>(R.id.recommend_block_item6).isFocused) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    companion object {
        /**
         * Log tag used by setData.
         */
        private const val TAG = "AiPanelRecommendBlock"
    }
}
