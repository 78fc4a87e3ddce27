/*
 * A three-column overlay for picking a channel, then a category, then a program. setChannelList
 * builds all three adapters. Pressing right on a channel or a category asks the presenter for the
 * next column's data, and the answers come back through onCategoryListResult and
 * onProgramListResult. An answer is dropped when its id no longer matches the focused channel or
 * category, and a column is revealed only after a 200 ms recheck. setCallBack must run before show
 * or dismiss. Every key event restarts a five-second timer, and when it runs out the handler hides
 * the overlay.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.renrofen.AppContext
import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiChannel
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.presenter.AiPlayerProgramListPresenter

import kotlinx.android.synthetic.main.ai_player_program_list.view.*

import java.lang.ref.WeakReference

class AiPlayerProgramList @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : FrameLayout(context, attrs, defStyleAttr), IAiPlayerChildView {

    companion object {
        private val TAG = AiPlayerProgramList::class.java.simpleName

        /**
         * The message code the handler answers by calling dismiss.
         */
        private const val DISMISS_ACTION = 1000

        /**
         * Milliseconds without a key event before the overlay hides itself.
         */
        private const val DISMISS_ACTION_DELAY = 5000L

        /**
         * Sent with a program request and handed back to onProgramListResult: CLICK forwards the
         * remembered category to the callback, while RIGHT opens the program column.
         */
        private const val GET_PROGRAM_LIST_REASON_CLICK = 1

        private const val GET_PROGRAM_LIST_REASON_RIGHT = 2
    }

    /**
     * This block runs before the property initializers below, so the layout is inflated before the
     * presenter is built.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.ai_player_program_list, this)
    }

    private val mPresenter = AiPlayerProgramListPresenter(this)

    private var mCurrentProgram: AiProgram? = null

    /**
     * show and dismiss both use this field, so calling them before setCallBack throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAiPlayerView: AiPlayerView

    private var mChannelListAdapter: AiChannelListAdapter? = null

    private var mCategoryListAdapter: AiCategoryListAdapter? = null

    private var mProgramListAdapter: AiProgramListAdapter? = null

    /**
     * Stored when a category is clicked, so that onProgramListResult can pass the pair on once the
     * program list proves non-empty.
     */
    private var mClickChannelId = 0

    private var mClickAiCategory: AiCategory? = null

    private var mCallBack: CallBack? = null

    private val mHandler = ProgramListHandler(this)

    /**
     * A null program is stored but leaves the adapters' highlight unchanged, and show then does
     * nothing.
     */
    override fun setCurrentProgram(aiProgram: AiProgram?) {
        Log.i(TAG, "setCurrentProgram: ")
        mCurrentProgram = aiProgram
        if (mCurrentProgram == null) {
            return
        }
        mChannelListAdapter?.setCurrentProgram(mCurrentProgram!!)
        mCategoryListAdapter?.setCurrentProgram(mCurrentProgram!!)
        mProgramListAdapter?.setCurrentProgram(mCurrentProgram!!)
    }

    /**
     * 设置频道列表
     */
    fun setChannelList(aiChannelList: ArrayList<AiChannel>) {
        Log.i(TAG, "setChannelList: ")
        // An empty list shows a toast and creates no adapters, so the later result methods return
        // early.
        if (aiChannelList.size == 0) {
            Toast.makeText(AppContext.get(), AppContext.get().resources.getString(R.string.no_channels_list_info), Toast.LENGTH_SHORT).show()
            return
        }
        mChannelListAdapter = AiChannelListAdapter(aiChannelList, channel_list)
        mChannelListAdapter?.setCallBack(object : AiChannelListAdapter.CallBack {
            override fun onItemClick(aiChannel: AiChannel) {
                Log.i(TAG, "channel_list onItemClick: ")
                mCallBack?.onChannelItemClick(aiChannel)
            }

            override fun onPressRight(aiChannel: AiChannel) {
                Log.i(TAG, "channel_list onPressRight: ")
                // Pressing right on a channel loads its categories instead of moving focus; the
                // column appears in onCategoryListResult.
                mPresenter.getCategoryList(aiChannel.id)
            }
        })
        channel_list.adapter = mChannelListAdapter

        mCategoryListAdapter = AiCategoryListAdapter(category_list)
        mCategoryListAdapter?.setCallBack(object : AiCategoryListAdapter.CallBack {
            override fun onItemClick(channelId: Int, aiCategory: AiCategory?) {
                Log.i(TAG, "category_list onItemClick: ")
                mClickChannelId = channelId
                mClickAiCategory = aiCategory
                // A null category sends no request.
                aiCategory?.let { mPresenter.getProgramList(it.id, GET_PROGRAM_LIST_REASON_CLICK) }
            }

            override fun onPressLeft(aiCategory: AiCategory?) {
                Log.i(TAG, "category_list onPressLeft: ")
                // Pressing left moves focus back to the channel column and hides the category
                // column.
                channel_list.focusPreviousItem()
                category_list.visibility = View.INVISIBLE
            }

            override fun onPressRight(aiCategory: AiCategory?) {
                Log.i(TAG, "category_list onPressRight: ")
                aiCategory?.let { mPresenter.getProgramList(it.id, GET_PROGRAM_LIST_REASON_RIGHT) }
            }

        })
        category_list.adapter = mCategoryListAdapter

        mProgramListAdapter = AiProgramListAdapter(aiprogram_list)
        mProgramListAdapter?.setCallBack(object : AiProgramListAdapter.CallBack {
            override fun onItemClick(aiProgram: AiProgram?) {
                Log.i(TAG, "aiprogram_list onItemClick: ")
                mCallBack?.onProgramItemClick(aiProgram)
            }

            override fun onPressLeft(aiProgram: AiProgram?) {
                Log.i(TAG, "aiprogram_list onPressLeft: ")
                category_list.focusPreviousItem()
                aiprogram_list.visibility = View.INVISIBLE
            }
        })
        aiprogram_list.adapter = mProgramListAdapter
    }

    override fun show() {
        Log.i(TAG, "show: ")
        if (mCurrentProgram == null) {
            return
        }
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            bringToFront()
        }
        mAiPlayerView.setShowingView(2)

        // Focuses the channel row at the adapter's mCurrentIndex, or row 0 if there is no adapter.
        // If that row is not laid out, findViewByPosition gives null and nothing gets focus.
        val view = channel_list.layoutManager.findViewByPosition(mChannelListAdapter?.mCurrentIndex
                ?: 0)
        view?.requestFocus()

        // Removing the pending message first keeps only one hide queued, due 5000 ms from now.
        mHandler.removeMessages(DISMISS_ACTION)
        mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
    }

    override fun dismiss() {
        Log.i(TAG, "dismiss: ")
        if (visibility != View.VISIBLE) {
            return
        }

        mAiPlayerView.setShowingView(0)

        // Hiding both sub-columns makes the next show start from the channel column alone.
        category_list.visibility = View.INVISIBLE
        aiprogram_list.visibility = View.INVISIBLE
        visibility = View.INVISIBLE

        mChannelListAdapter?.setCurrentProgram(mCurrentProgram)
    }

    override fun release() {
        Log.i(TAG, "release: ")
        mPresenter.release()
    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        Log.i(TAG, "changeFullScreenStatus: $fullScreenStatus")
    }

    fun setCallBack(callBack: CallBack, aiPlayerView: AiPlayerView) {
        mCallBack = callBack
        mAiPlayerView = aiPlayerView
    }

    fun onCategoryListResult(channelId: Int, categoryList: ArrayList<AiCategory>) {
        Log.i(TAG, "onCategoryListResult: $channelId")
        // 判断当前获取的category所属的 channel与当前focus所在的channel是否吻合
        if (mChannelListAdapter == null || channelId != mChannelListAdapter?.mFocusedChannelId) {
            return
        }

        if (categoryList.size == 0) {
            Toast.makeText(AppContext.get(), AppContext.get().resources.getString(R.string.this_channel_has_no_catogory), Toast.LENGTH_SHORT).show()
            return
        }

        mCategoryListAdapter?.setData(channelId, categoryList)
        category_list.scrollToPosition(0)

        // After 200 ms the channel ids are compared again, so the column is not revealed if focus
        // moved to another channel during the wait.
        postDelayed({
            if (mCategoryListAdapter?.mCurrentChannelId == mChannelListAdapter?.mFocusedChannelId) {
                category_list.visibility = VISIBLE
                category_list.bringToFront()

                val view = category_list.layoutManager.findViewByPosition(0)
                view?.requestFocus()
            }
        }, 200)
    }

    fun onProgramListResult(categoryId: Int, programList: ArrayList<AiProgram>, reason: Int) {
        Log.i(TAG, "onProgramListResult: ")
        // 判断当前获取的program所属的category与当前focus所在的category是否吻合
        if (mCategoryListAdapter == null || categoryId != mCategoryListAdapter?.mFocusedCategoryId) {
            return
        }

        if (programList.size == 0) {
            Toast.makeText(AppContext.get(), AppContext.get().resources.getString(R.string.this_catogory_has_no_program), Toast.LENGTH_SHORT).show()
            return
        }

        // For CLICK the program list is never shown; a non-empty result only confirms the category
        // before it is forwarded.
        if (reason == GET_PROGRAM_LIST_REASON_CLICK) {
            mCallBack?.onCategoryItemClick(mClickChannelId, mClickAiCategory)
        } else if (reason == GET_PROGRAM_LIST_REASON_RIGHT) {
            mProgramListAdapter?.setData(categoryId, programList)
            aiprogram_list.scrollToPosition(0)

            postDelayed({
                if (mProgramListAdapter?.mCurrentCategoryId == mCategoryListAdapter?.mFocusedCategoryId) {
                    aiprogram_list.visibility = VISIBLE
                    aiprogram_list.bringToFront()

                    val view = aiprogram_list.layoutManager.findViewByPosition(0)
                    view?.requestFocus()
                }
            }, 200)
        }
    }

    /**
     * Any key reaching this view restarts the five-second hide timer, and the event is still
     * dispatched normally.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.i(TAG, "dispatchKeyEvent: $event")
        mHandler.removeMessages(DISMISS_ACTION)
        mHandler.sendEmptyMessageDelayed(DISMISS_ACTION, DISMISS_ACTION_DELAY)
        return super.dispatchKeyEvent(event)
    }

    interface CallBack {
        fun onChannelItemClick(aiChannel: AiChannel)

        fun onCategoryItemClick(channelId: Int, aiCategory: AiCategory?)

        /**
         * Has an empty default body, so implementers may skip it.
         */
        fun onProgramItemClick(aiProgram: AiProgram?) {}
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. The weak
     * reference means a queued message does not keep the view reachable.
     */
    class ProgramListHandler(programList: AiPlayerProgramList) : Handler() {
        private val weakReference: WeakReference<AiPlayerProgramList> =
                WeakReference(programList)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // If the view has been collected, the message is ignored.
            val aiPlayerProgramList: AiPlayerProgramList? = weakReference.get()
            if (aiPlayerProgramList != null) {
                if (msg != null) {
                    when (msg.what) {
                        DISMISS_ACTION -> {
                            aiPlayerProgramList.dismiss()
                        }
                    }
                }
            }
        }
    }
}
