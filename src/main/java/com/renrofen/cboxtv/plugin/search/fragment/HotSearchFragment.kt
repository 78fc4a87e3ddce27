/*
 * Shows one content page, chosen by a content id passed in the arguments, as a vertical list in a
 * recycler view that is built in code, and reports load state through a loading view and an
 * empty-text view. setArguments reads the id, onCreate registers a local broadcast receiver for
 * list position changes, and onViewCreated builds the list once and asks a PageContract presenter
 * for the page. The presenter then calls back startLoading, loadingComplete, onPageResult or
 * onError, and onPageResult hands the pages to updateRecycleView. onDestroy unregisters the
 * receiver and releases the list, adapter and presenter, and the focus and back-key methods serve
 * the enclosing screen's navigation.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cboxtv.plugin.search.utils.ScrollSpeedLinearLayoutManger
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.libs.XBaseFragment
import com.renrofen.libs.util.LogUtils

import java.util.ArrayList

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
open class HotSearchFragment : Fragment(), PageContract.ModelView, XBaseFragment {

    /**
     * Inflated once and reused by onCreateView, so the list built in onViewCreated survives view
     * recreation until onDestroy clears it.
     */
    private var contentView: View? = null
    private var mPresenter: PageContract.Presenter? = null

    /**
     * 字段内容
     */
    protected var contentId: String? = null

    private var loadingView: TextView? = null

    private var mEmptyView: TextView? = null

    private var adapter: UniversalAdapterV2? = null

    /**
     * Last page list received from the presenter; the adapter is created over this list on the
     * first result, and onDestroy clears it.
     */
    private var mPageList: MutableList<Page>? = null

    /**
     * When false, startLoading and loadingComplete do nothing, but onError still hides the loading
     * view.
     */
    private var mUseLoading: Boolean = true

    private var mReceiver: BroadcastReceiver? = null

    /**
     * Makes onViewCreated build the recycler view and send the request only once per fragment
     * instance, even when the reused content view is attached again.
     */
    private var isPrepared: Boolean = false

    /**
     * Remembered so that an adapter created later by updateRecycleView gets the same setting as
     * one that already exists.
     */
    private var showFirstTitle = false

    /**
     * Parsing here means contentId is set as soon as newInstance supplies the bundle, before any
     * lifecycle callback runs.
     */
    override fun setArguments(paramBundle: Bundle?) {
        super.setArguments(paramBundle)
        parseBundle(arguments)
    }

    /**
     * A bundle without the content_id key leaves contentId null, and a null bundle leaves it
     * unchanged.
     */
    private fun parseBundle(paramBundle: Bundle?) {
        if (paramBundle != null) {
            contentId = paramBundle.getString("content_id")
        }
    }

    protected var mRecyclerView: AiyaRecyclerView? = null

    fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    /**
     * Applies to the current adapter if there is one, and is stored for any adapter created
     * afterwards.
     */
    fun setShowFirstTitle() {
        showFirstTitle = true
        adapter?.showFirstLineTitle(true)
    }

    /**
     * 重置容器属性,防止被裁减
     */
    private fun resetContainerProperty(isTop: Boolean) {
        val recyclerContainer: FrameLayout? = contentView?.findViewById(R.id.recycle_container)
        val contentContainer: FrameLayout? = contentView?.findViewById(R.id.content_framelayout)
        recyclerContainer?.clipChildren = isTop
        recyclerContainer?.clipToPadding = isTop
        contentContainer?.clipChildren = isTop
        contentContainer?.clipToPadding = isTop
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        mReceiver = object : BroadcastReceiver() {
            // Only the list position action is handled, and a missing position extra counts as 0,
            // so such an intent scrolls to the top and turns clipping on.
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent == null) return
                if (TextUtils.equals(intent.action, "com.renrofen.list.position.change")) {
                    val position = intent.getIntExtra("position", 0)
                    if (position == 0) {
                        mRecyclerView?.scrollToPosition(0)
                    }
                    resetContainerProperty(position == 0)
                }
            }
        }
        // Registered for the fragment's whole life, not just its view's, and undone only in
        // onDestroy.
        LocalBroadcastManager.getInstance(MainPageApplication.getContext())
            .registerReceiver(mReceiver as BroadcastReceiver, createIntentFilter())
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    private fun createIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renrofen.list.position.change")
        return intentFilter
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment",container)
        // A view can have only one parent, so a reused contentView is removed from its previous
        // container before it is returned to be attached again.
        if (contentView == null) {
            contentView = LayoutInflater.from(context)
                    .inflate(R.layout.hot_search_fragment, container, false)
        } else {
            val parent = contentView!!.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(contentView)
            }
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isPrepared) {
            mEmptyView = contentView?.findViewById<View>(R.id.id_empty_view) as TextView
            val recyclerContainer: FrameLayout = contentView!!.findViewById(R.id.recycle_container)
            // Clipping is turned off on the list so that items can draw beyond its padding and
            // bounds.
            mRecyclerView = AiyaRecyclerView(view.context)
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            mRecyclerView?.layoutParams = params
            mRecyclerView?.clipToPadding = false
            mRecyclerView?.setClipChildren(false)
            recyclerContainer.addView(mRecyclerView, params)
            // contentId must be set before the view is created, because it is used here without a
            // null check as the list's page id.
            mRecyclerView?.setPageUUID(contentId!!)

            Log.d(TAG, "onViewCreated  recyle=$mRecyclerView")
            if (mRecyclerView == null) {
                LogUtils.e(TAG, "mRecyclerView == null")
                return
            }
            mRecyclerView?.setCanReversMove(false)
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.setAlign(0)

            loadingView = contentView?.findViewById(R.id.id_loading_view)
            mRecyclerView?.setItemAnimator(null)

            isPrepared = true

            mPresenter = PageContract.ContentPresenter(view.context, this)
            // With no content id the empty message is shown and nothing is requested; otherwise
            // data is marked true and the presenter later answers through onPageResult or onError.
            if (TextUtils.isEmpty(contentId) || mPresenter == null) {
                onError(context!!, "", "暂无数据内容。")
            } else {
                data = true
                mPresenter!!.getPageContent(contentId)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * True once a page request has been sent, and set back to false by onError; only this class
     * can change it.
     */
    var data = false
        private set

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun setTipVisibility(visibility: Int) {
        mEmptyView?.visibility = visibility
    }

    /**
     * The first non-empty result installs a layout manager with speed 0.08 and a new adapter
     * tagged with contentId; later results only call notifyDataSetChanged on the adapter the list
     * already has.
     */
    private fun updateRecycleView(page: ArrayList<Page>?) {
        mPageList = page
        if (contentView == null || mRecyclerView == null) {
            return
        }

        // Both a null list and a list with 0 entries are shown as an error.
        if (mPageList == null || mPageList?.size ?: 0 <= 0) {
            onError(context!!, "", "数据为空")
            return
        }

        adapter = mRecyclerView!!.adapter as UniversalAdapterV2?
        if (adapter == null) {
            val linearLayoutManager = ScrollSpeedLinearLayoutManger(context!!)
            linearLayoutManager.setSpeed(0.08f)
            linearLayoutManager.isSmoothScrollbarEnabled = true
            mRecyclerView!!.layoutManager = linearLayoutManager
            adapter = UniversalAdapterV2(context, mPageList!!)
            adapter?.setPicassoTag(contentId!!)
            adapter?.setPlayerUUID(contentId!!)
            adapter?.showFirstLineTitle(showFirstTitle)
            Log.d(TAG, "setAdapter  data=$page")
            mRecyclerView!!.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }

        Log.d(TAG, "updateRecycleView recyle=$mRecyclerView")
    }

    override fun onPageResult(model: ModelResult<ArrayList<Page>>) {
        updateRecycleView(model.data)
    }

    fun setUseLoading(useLoading: Boolean) {
        mUseLoading = useLoading
    }

    /**
     * Hides the empty tip and shows the loading view, unless mUseLoading was turned off.
     */
    override fun startLoading() {
        if (!mUseLoading) {
            return
        }
        setTipVisibility(View.GONE)
        loadingView?.visibility = View.VISIBLE
        setTipVisibility(View.GONE)
    }

    override fun loadingComplete() {
        if (!mUseLoading) {
            return
        }
        loadingView?.visibility = View.GONE
        setTipVisibility(View.GONE)
    }

    /**
     * The empty view always shows the same fixed text, whatever error and msg say, and data is
     * reset so callers can tell the page has no content.
     */
    override fun onError(context: Context?, error: String?, msg: String?) {
        Log.e(TAG, "error code=$error desc=$msg")
        data = false
        loadingView?.visibility = View.GONE
        setTipVisibility(View.VISIBLE)
        mEmptyView?.text = "暂无数据内容"
    }

    /**
     * Unregisters the receiver, then detaches the adapter before destroying it and the presenter,
     * and drops the views so the next view creation would inflate afresh.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext())
                ?.unregisterReceiver(mReceiver!!)
            mReceiver = null
        }
        mRecyclerView?.let { it.adapter = null }
        mRecyclerView = null
        mPresenter?.let { it.destroy() }
        mPresenter = null
        adapter?.destroy()
        adapter = null
        mPageList?.clear()
        mPageList = null
        loadingView = null
        contentView = null
    }

    override fun getContentUUID(): String? {
        return contentId
    }

    /**
     * Returns null until the list has an adapter, at least one child and a hidden loading view;
     * after that it finds the view whose tag matches the adapter's firstViewId, or returns null
     * when that tag is empty.
     */
    override fun getFirstFocusView(): View? {
        if (mRecyclerView == null || mRecyclerView!!.adapter == null || mRecyclerView!!.getChildAt(
                0
            ) == null || loadingView!!.visibility != View.GONE
        ) {
            return null
        }

        val tag = adapter?.firstViewId;
        return if (TextUtils.isEmpty(tag)) {
            null
        } else {
            mRecyclerView!!.findViewWithTag(tag)
        }
    }

    /**
     * Always reports the back key as handled, and smoothly scrolls to item 0 only when the list
     * can still scroll up.
     */
    override fun onBackPressed(): Boolean {
        if (mRecyclerView != null) {
            val linearLayoutManager =
                mRecyclerView!!.layoutManager as? ScrollSpeedLinearLayoutManger
            if (mRecyclerView!!.canScrollVertically(-1)) {
                linearLayoutManager?.smoothScrollToPosition(mRecyclerView!!, 0)
            }
        }

        return true
    }

    /**
     * True only when item 0 is the first visible item, scrolling has stopped, and FocusFinder
     * finds nothing focusable above the currently focused view inside the first child.
     */
    override fun isNoTopView(): Boolean {
        if (mRecyclerView != null) {
            val linearLayoutManager = mRecyclerView!!.layoutManager as? LinearLayoutManager ?: return false
            return if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && mRecyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                FocusFinder.getInstance().findNextFocus(
                    mRecyclerView!!.getChildAt(0) as ViewGroup,
                    mRecyclerView!!.getChildAt(0).findFocus(),
                    View.FOCUS_UP
                ) == null
            } else {
                false
            }
        }
        return false
    }

    /**
     * Returns false, so the fragment never consumes key events passed to it here.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return false
    }

    companion object {
        private val TAG = HotSearchFragment::class.java.simpleName
        /**
         * The bundle is passed through setArguments, so contentId is parsed before the fragment is
         * attached.
         */
        fun newInstance(paramBundle: Bundle): HotSearchFragment {
            val contentPageFragment = HotSearchFragment()
            contentPageFragment.setArguments(paramBundle)
            return contentPageFragment
        }
    }

    /**
     * Each lifecycle override wraps the super call with NBSFragmentSession begin and end calls for
     * this class name.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this.isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        super.onResume()

        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment");
        super.onStart()

        NBSFragmentSession.fragmentStartEnd(this.javaClass.name,"com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
    }
}
