/*
 * Shows a horizontal row of user-center items of one kind, chosen by a type key. The view
 * registers with a host provider while attached and redraws whenever that provider pushes results.
 * onProviderResult drops repeated timestamps, caps the list at five items plus an extra "ICON"
 * entry, and hides the whole block when nothing comes back. Focus carries across refreshes and
 * window focus loss in two steps: keepFocus stores the adapter's selected position and parks focus
 * on the block itself, then resetFocus moves focus back to the child at that position, clamped by
 * checkPos.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.usercenter.util.LogUtils
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.AttentionProvider
import com.renrofen.provider.impl.CollectProvider
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.provider.impl.SubscribeProvider

import tv.newtv.plugin.mainpage.R

/**
 * The type key comes first and there is no standard Context/AttributeSet constructor, so this view
 * is built from code rather than inflated from XML. historyType picks both the title and the
 * provider.
 */
@SuppressLint("ViewConstructor")
class HistoryBlockView @JvmOverloads constructor(
    private val historyType: String,
    context: Context,
    blockBuilder: BlockBuilderV2,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), ProviderCallback<UserCenterPageBean.Bean> {

    var mAdapter: HistoryBlockAdapter? = null
    private lateinit var mRootView: View
    var mRecyclerView: RecyclerView? = null

    private var mContainer: FrameLayout? = null
    private var mBlockTitleView: TextView? = null

    /**
     * Pixel gaps used by the item decoration, read in initView before any item is laid out.
     */
    private var space: Int? = 0
    private var mLastSpace: Int? = 0

    /**
     * Timestamp of the last accepted result. Starting at -1 lets the first result through. A null
     * timestamp also passes once, but a second null in a row is dropped.
     */
    private var cacheDataTimeStamp: Long? = -1
    private var cacheSelectedPos: Int = 0
    /**
     * Decides whether regaining window focus broadcasts instead of restoring a child, and whether
     * losing focus hides the block.
     */
    private var isEmptyResult = false

    private var mHistoryType: String? = null

    private var mBlockTitle = ""

    /**
     * The block starts non-focusable so focus lands on its children. Clipping is off so children
     * may draw outside their bounds.
     */
    init {
        isFocusable = false
        setClipChildren(false)
        setClipToPadding(false)
        initView()
    }

    /**
     * Registers on every attach. onDetachedFromWindow clears the provider chosen by the same key,
     * including the history fallback, so the callback added here is the one removed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        initProvider()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        when (historyType) {
            ATTENTION -> HostProviders.getProvider(AttentionProvider::class.java)?.clearCallback(this)
            SUBSCRIBE -> HostProviders.getProvider(SubscribeProvider::class.java)?.clearCallback(this)
            HISTORY -> HostProviders.getProvider(HistoryProvider::class.java)?.clearCallback(this)
            COLLECTION -> HostProviders.getProvider(CollectProvider::class.java)?.clearCallback(this)
            else -> HostProviders.getProvider(HistoryProvider::class.java)?.clearCallback(this)
        }
    }

    /**
     * The title is set here, on attach, but it reaches the TextView only when a non-empty result
     * arrives.
     */
    private fun initProvider() {
        tag = historyType
        LogUtils.e(TAG, "historyType = $historyType")
        mHistoryType = historyType
        when (historyType) {
            ATTENTION -> {
                mBlockTitle = "我的订阅"
                HostProviders.getProvider(AttentionProvider::class.java)?.addCallback(this)
            }
            SUBSCRIBE -> {
                mBlockTitle = "我的关注"
                HostProviders.getProvider(SubscribeProvider::class.java)?.addCallback(this)
            }
            HISTORY -> {
                mBlockTitle = "观看历史"
                HostProviders.getProvider(HistoryProvider::class.java)?.addCallback(this)
            }
            COLLECTION -> {
                mBlockTitle = COLLECTION_TITLE
                HostProviders.getProvider(CollectProvider::class.java)?.addCallback(this)
            }
            else -> {
                mBlockTitle = "观看历史"
                HostProviders.getProvider(HistoryProvider::class.java)?.addCallback(this)
            }
        }
    }

    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.history_block_view, this, true)

        mContainer = mRootView.findViewById(R.id.history_container)
        mBlockTitleView = mRootView.findViewById(R.id.tv_block)
        // The title is still empty at this point because initProvider runs later, on attach.
        Log.d(TAG, "initView: blockTitle = $mBlockTitle")

        mRecyclerView = mRootView.findViewById(R.id.rv_history)
        mRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView?.setClipChildren(false)
        mRecyclerView?.setClipToPadding(false)
        mRecyclerView?.setTag(historyType)

        space = context.resources.getDimensionPixelSize(R.dimen.width_120px)
        mLastSpace = context.resources.getDimensionPixelSize(R.dimen.width_48px)

        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With three items, position 0 gets space on the left and mLastSpace on the right,
                // position 1 gets mLastSpace on the right, and position 2 gets space on the right.
                // A single item is both first and last, and the first branch wins.
                val layoutManager = parent.layoutManager as LinearLayoutManager
                val position = parent.getChildAdapterPosition(view)
                val lastIndex = layoutManager.itemCount - 1
                if (position == 0) {
                    outRect.left = space!!
                    outRect.right = mLastSpace!!
                } else if (position == lastIndex) {
                    outRect.right = 0
                    outRect.right = space!!
                } else {
                    outRect.right = mLastSpace!!
                }
            }
        })

        mAdapter = HistoryBlockAdapter(context)
        mRecyclerView?.adapter = mAdapter
    }

    /**
     * Results with the same timestamp as the last accepted one are ignored, so a repeated push
     * does not rebind the row.
     */
    override fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<UserCenterPageBean.Bean>?) {
        if (cacheDataTimeStamp == time_stamp) {
            return
        } else {
            cacheDataTimeStamp = time_stamp
        }
        // Stores the selection and holds focus on this view before the children are rebound.
        keepFocus()
        LogUtils.d(TAG, "type = $mHistoryType ,result = $result")
        if (result != null && result.isNotEmpty()) {
            isEmptyResult = false
            visibility = View.VISIBLE
            mBlockTitleView?.text = mBlockTitle
            mContainer?.visibility = View.VISIBLE
            visibility = View.VISIBLE
            val mDataBean = result.toMutableList()
            // For 8 results, items 0–4 are kept and an "ICON" bean is added at index 5, so the
            // adapter gets 6 entries. With exactly 5 results no icon is added.
            if (result.size > 5) {
                val sub = result.subList(0, 5)
                mDataBean.clear()
                mDataBean.addAll(sub)
                val iconBean = UserCenterPageBean.Bean()
                iconBean._actiontype = "ICON"
                mDataBean.add(5, iconBean)
                LogUtils.d(TAG, "mDataBean = ${mDataBean.size}," + result)
            }
            mAdapter?.setData(mDataBean)
            mAdapter?.setType(mHistoryType)
            mAdapter?.notifyDataSetChanged()
            // Restoring focus waits 200 ms, giving the RecyclerView time to lay out the new
            // children so findViewByPosition can return one. It is skipped when the window has no
            // focus; onWindowFocusChanged restores focus later.
            if (hasWindowFocus()) {
                postDelayed(object : Runnable {
                    override fun run() {
                        resetFocus()
                    }
                }, 200)
            }
        } else {
            LogUtils.e(TAG, "onProviderResult: result is null or empty......")
            isEmptyResult = true
            // An empty or null result hides both the block and its container.
            visibility = GONE

            mContainer?.visibility = GONE
        }
    }

    /**
     * Always reports false to the provider.
     */
    override fun syncRecords(): Boolean {
        return false
    }

    /**
     * A cached -1 is treated as 0 and stored back as 0.
     */
    private fun getCacheSelectedPos(): Int {
        if (cacheSelectedPos == -1) {
            cacheSelectedPos = 0
        }
        return cacheSelectedPos
    }

    /**
     * On regaining window focus, and only when focus is inside this block, an empty block sends
     * the broadcast and a filled one restores the saved child. On losing window focus, the
     * selection is saved.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            Log.d(TAG, "onWindowFocusChanged: ==================$isEmptyResult")
            if (hasFocus()) {
                if (isEmptyResult) sendMsgResetFocusIndex() else resetFocus()
            }
        } else {
            Log.d(TAG, "onWindowFocusChanged: .............")
            keepFocus()
        }
    }

    /**
     * Losing focus makes the block non-focusable again, so the next focus search reaches its
     * children. An empty block is hidden at this point.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (!gainFocus) {
            isFocusable = false
            if (isEmptyResult) {
                visibility = GONE
            }
        }
    }

    /**
     * Acts only when focus is within this block. The block gives up focusability after the child
     * has been asked to take focus.
     */
    private fun resetFocus() {
        if (hasFocus()) {
            val childPos = checkPos(getCacheSelectedPos())
            // findViewByPosition looks the child up by adapter position.
            val child = mRecyclerView?.layoutManager?.findViewByPosition(childPos)
            LogUtils.d(TAG, "child = $child")
            child?.requestFocus()
            isFocusable = false
        }
    }

    /**
     * The position is clamped to the last item. For example, pos 7 with 6 items gives 5. With no
     * adapter it is 0. With 0 items it is -1, so no child is found and nothing is focused.
     */
    private fun checkPos(pos: Int): Int {
        val itemCount = mAdapter?.itemCount
        var newPos = pos
        itemCount?.let {
            if (it <= pos) {
                newPos = itemCount - 1
            }
        } ?: let {
            newPos = 0
        }
        return newPos
    }

    /**
     * Acts only when this view or a descendant has focus. A null adapter stores position 0.
     */
    private fun keepFocus() {
        if (hasFocus()) {
            cacheSelectedPos = mAdapter?.selectPosition ?: 0
            isFocusable = true
            requestFocus()
        }
    }

    /**
     * Sends an in-process local broadcast that carries only the action, with no extras.
     */
    private fun sendMsgResetFocusIndex() {
        val intent = Intent("com.renrofen.cboxtv.dancer.history.update")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Any historyType other than these keys falls back to the history provider and the "观看历史"
     * title.
     */
    companion object {
        const val TAG = "HistoryBlockView"

        const val ATTENTION = "attention"

        const val SUBSCRIBE = "subscribe"

        const val COLLECTION = "collect"
        const val COLLECTION_TITLE = "我的收藏"

        const val HISTORY = "history"
        const val HISTORY_TITLE = "观看记录"
    }

}
