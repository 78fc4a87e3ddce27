/*
 * Shows TV search results: setKey starts a CMS type-statistics request for the keyword, and the
 * JSON reply is parsed into SearchBean tabs in a horizontal list. Once the tabs exist,
 * initFragment puts a single SearchResultFragment into the container to show the result grid.
 * Moving focus across tabs posts a delayed message that reconfigures that same fragment for the
 * chosen tab. Key dispatch moves D-pad and Back focus between the tab list and the fragment's
 * SearchRecyclerView, and the empty and loading views follow request results and fragment
 * callbacks. setFragmentManager must run before a reply arrives, and mHandler exists only after
 * initFragment.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.renrofen.TencentLog
import com.renrofen.cboxtv.plugin.search.adapter.SearchItemAdapter
import com.renrofen.cboxtv.plugin.search.bean.SearchBean
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment
import com.renrofen.cboxtv.plugin.search.fragment.SearchResultFragment
import com.renrofen.cboxtv.plugin.search.listener.RecyclerFocus
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.libs.Libs
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.logger.LoggerMap

import org.json.JSONArray
import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * Implements SearchResultDataInfo so the attached fragment can report back through
 * updateFragmentList, and SlidMenu.ISlide so the surrounding menu can report which panel is
 * showing.
 */
class SearchResultLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SearchResultDataInfo, View.OnFocusChangeListener, SlidMenu.ISlide {
    lateinit var mSearchResultImg: ImageView
    lateinit var mSearchResultEmpty: View
    lateinit var mLeftArrow: ImageView
    lateinit var tabContainer: ViewGroup
    var mLoadingLayout: ViewGroup? = null
    lateinit var mLoadingImg: View
    private var mFragmentLayout: FrameLayout? = null
    /**
     * Starts empty, and setKey compares against it to skip repeated searches for the same keyword.
     */
    private var searchKey: String = ""
    private var mHandler: Handler? = null
    /**
     * Index into data of the tab whose results the fragment shows; setKey resets it to 0.
     */
    private var currentSelect: Int = 0
    private var searchResultFragment: SearchResultFragment? = null
    private var manager: FragmentManager? = null
    /**
     * Tab beans in reply order, shared by reference with SearchItemAdapter, so clearing or
     * refilling it changes what the adapter shows.
     */
    private val data: ArrayList<SearchBean> = ArrayList()
    /**
     * executorId of the latest type request; replies carrying any other id are dropped.
     */
    var requestId = 0L
    var totalCount: String? = "0"
    var gridLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * After initFragment it holds exactly one fragment, and the key and focus code reads only
     * index 0.
     */
    var mFragments: MutableList<AbstractBaseFragment>? = null
    /**
     * Last focused descendant, recorded in requestChildFocus and restored by requestDefaultFocus;
     * setKey clears it so a new search starts from the grid.
     */
    private var defaultFocusView: View? = null

    var isEmpty = false

    /**
     * True when there is no fragment list or it is empty; otherwise the negation of the first
     * fragment's loading flag.
     */
    fun isLoadComplete(): Boolean {
        return (
            if (mFragments != null) {
                if (mFragments!!.size > 0) {
                    !mFragments!![0].isLoading()
                } else {
                    true
                }
            } else {
                true
            }
            )
    }

    fun isDataEmpty() = data.size == 0

    override fun findNextFocus(direction: Int): Boolean {
        return findNextFocus_2(direction)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Every focus change inside this layout passes through here, so defaultFocusView always tracks
     * the most recently focused view.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
            defaultFocusView = focused
        Log.d(TAG, "hasFocus=${hasFocus()}")
    }

    /**
     * Called from init, so the lateinit views and mTabListView (declared further down) are set
     * before any other method can run.
     */
    private fun initLayout() {
        View.inflate(context, R.layout.newtv_search_result_page_list_result, this)
        mFragmentLayout = findViewById(R.id.rl_fragment_container)
        mSearchResultImg = findViewById(R.id.id_search_result_empty_img)
        mSearchResultEmpty = findViewById(R.id.id_search_result_empty)
        mLeftArrow = findViewById(R.id.id_result_left_arrow)
        tabContainer = findViewById(R.id.tab_container)
        mTabListView = findViewById(R.id.id_result_recyclerview)
        mLoadingLayout = findViewById(R.id.search_loading)
        mLoadingImg = findViewById(R.id.search_loading_image)
    }

    /**
     * Clears the old tabs and fragment, then asks the CMS for per-type counts of searchKey; the
     * reply is handled asynchronously in the callback below.
     */
    fun initData() {
        try {
            clearUI()

            val params: MutableMap<String, String> = HashMap()
            params["keyword"] = searchKey
            // Asks the server to group the counts by both videoType and contentType;
            // setSearchParams later tells the two kinds apart by statsField.
            params["statsField"] = "videoType,contentType"
            params["isLight"] = "1"
            requestId = CmsRequests.searchVideoType(params,
                object : CmsResultCallback {
                    override fun onCmsResult(data: String?, executorId: Long) {
                        // For example, keyword "a" gets id 5 and keyword "b" then gets id 6; a
                        // late reply for id 5 returns here, so it cannot replace the tabs for "b".
                        if (executorId != requestId) {
                            return
                        }
                        this@SearchResultLayout.data.clear()
                        try {
                            // A parse failure, such as a missing "data" array or an entry without
                            // count or name, goes to the catch, which shows the empty view instead
                            // of calling updateUI.
                            val json = JSONObject(data)
                            val jsonArray: JSONArray = json.getJSONArray("data")
                            for (i in 0 until jsonArray.length()) {
                                val bean = SearchBean()
                                val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                                bean.count = jsonObject.getString("count")
                                bean.name = jsonObject.getString("name")
                                bean.statsField = jsonObject.optString("statsField")
                                bean.statsValue = jsonObject.optString("statsValue")
                                // The "全部" entry carries the overall hit count, which is reported
                                // to TencentLog and kept in totalCount.
                                if ("全部" == bean.name) {
                                    TencentLog.get().searchClickAndResultNum(searchKey, bean.count)
                                    totalCount = bean.count
                                }
                                this@SearchResultLayout.data.add(bean)
                            }
                            updateUI()
                        } catch (e: Exception) {
                            Log.d(TAG, "onCmsResult: ${e.message}")
                            showEmptyView()
                            e.printStackTrace()
                        }
                    }

                    override fun onCmsError(executorId: Long, errorCode: String?, msg: String?) {
                        showEmptyView()
                        mLoadingLayout!!.visibility = View.GONE
                        Log.e("NewTVSearchResult", "onCmsError  $errorCode")
                    }
                }).executorId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Setting adapter to null makes the next updateUI build a fresh adapter and layout manager
     * instead of only refreshing.
     */
    fun clearUI() {
        try {
            data.clear()
            adapter?.notifyDataSetChanged()
            adapter = null
            mTabListView?.setNewTvAdapter(null)
            // Removing the old fragment goes through manager, so nothing is removed if
            // setFragmentManager has not been called.
            searchResultFragment?.let {
                manager?.beginTransaction()?.remove(it)?.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds data to the tab list, creating the adapter on the first call after clearUI, and then
     * rebuilds the result fragment.
     */
    fun updateUI() {
        Log.e("NewTVSearchResult", "size  " + data.size)
        if (adapter == null) {
            adapter = SearchItemAdapter(data, object : SearchFocusChange {
                override fun onSearchFocusChange(position: Int) {
                    // Each tab focus change cancels a pending reload. If focus moves across tabs
                    // 0, 1 and 2 within 300 ms, only tab 2's reload runs.
                    mHandler?.removeMessages(MESSAGE)
                    if (currentSelect != position) {
                        showIndexPage(position, true)
                    }
                }
            }, true)
            mTabListView!!.layoutManager = LinearLayoutManager(Libs.get().context, LinearLayoutManager.HORIZONTAL, false)
            mTabListView!!.setNewTvAdapter(adapter)
            mTabListView!!.setAlign(2)
            mTabListView!!.requestDefaultFocus()
        } else {
            // Only reached when updateUI runs without a preceding clearUI, because clearUI nulls
            // the adapter.
            adapter!!.isFirst = true
            adapter!!.notifyDataSetChanged()
        }
        mTabListView!!.clearFocus()
        initFragment()
    }

    /**
     * A repeat of the current non-empty keyword returns at once. An empty current keyword never
     * matches, so the first search always goes ahead.
     */
    fun setKey(key: String) {

        if (!TextUtils.isEmpty(searchKey) && searchKey == key) {
            return
        }

        LoggerMap.get().put("keyWord", key)
        currentSelect = 0
        searchKey = key
        defaultFocusView = null
        initData()
    }

    /**
     * Creates a new handler, sets the empty-view state from data, and replaces any previous
     * fragment with a new one set up for tab 0.
     */
    private fun initFragment() {
        mHandler = MyHandler()

        Log.d(TAG, "initFragment: keyWord == $searchKey")
        if (data.size != 0) {
            mSearchResultImg.visibility = View.GONE
            mSearchResultEmpty.visibility = View.GONE
        } else {
            Log.d(TAG, "initFragment: data is empty..............")
            showEmptyView()
        }
        // The old list is cleared and replaced, so the index-0 lookups elsewhere see only the new
        // fragment.
        if (mFragments != null) {
            mFragments!!.clear()
            mFragments = null
        }
        mFragments = ArrayList()
        searchResultFragment = SearchResultFragment()
            searchResultFragment?.let {
            setSearchParams(0, it)
            it.setTopFocusListener(object : RecyclerFocus {
                // When the grid reaches its top edge, the fragment calls this to send focus back
                // to the tab list.
                override fun setRecyclerFocus() {
                    mTabListView?.requestDefaultFocus()
                }

            })
            it.run {
                attachDataInfoResult(this@SearchResultLayout)
            }
                it.setLoadingLayout(mLoadingLayout!!, mLoadingImg)
                mFragments!!.add(it)
            // manager is dereferenced with !!, so setFragmentManager must have been called before
            // the first reply arrives.
            manager!!.beginTransaction()
                .replace(R.id.rl_fragment_container, it).commit()
                return@let
            }
        }

    /**
     * 切换fragment进行数据请求，只做参数动态变化
     * @param position 点击tabPosition
     */
    private fun setSearchParams(position: Int, searchResultFragmentTemp: SearchResultFragment) {
        if (data.size > 0 && position < data.size) {
            val statsField = data[position].statsField
            val first = TextUtils.equals("contentType", statsField)
            if (first) {
                searchResultFragmentTemp.mType = ""
                searchResultFragmentTemp.setCurrentStatus(1)
            } else {
                val key = data[position].statsValue!!
                searchResultFragmentTemp.mType = key
                searchResultFragmentTemp.setCurrentStatus(0)
            }
            searchResultFragmentTemp.keyWord = searchKey
            val name = data[position].name!!
            searchResultFragmentTemp.mTypeName = name
            //清空历史数据
            if (searchKey.length == 0) {
                searchResultFragmentTemp.resetDatas()
            }
        }
    }


    private var mFragment: AbstractBaseFragment? = null

    /**
     * Back while the grid is focused scrolls it to the top, returns focus to the tabs and consumes
     * the key. Other keys are handled here only when KeyUtil.isAllowInterrupt accepts them.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        mFragment = mFragments?.get(0)
        val mRecyclerView: SearchRecyclerView? = mFragment?.searchRecyclerView

        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRecyclerView != null && mRecyclerView.hasFocus()) {
                mRecyclerView.scrollToPosition(0)
                requestTabFocusView()
                return true
            }
        }
        if (!KeyUtil.isAllowInterrupt(event)) return super.dispatchKeyEvent(event)

        val view = findFocus()
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (mTabListView?.hasFocus() == true) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mFragment = mFragments?.get(0)
                    mFragment?.let {
                        // Down from the tabs is consumed while the fragment is loading. Otherwise
                        // focus moves to the grid after a 200 ms DOWN_FOCUS delay.
                        if (it.isLoading)
                            return true
                        if (it.searchRecyclerView != null) {
                            mHandler!!.sendEmptyMessageDelayed(DOWN_FOCUS, 200)
                            return true
                        }
                    }

                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true
                }
                // Left and right search only inside the tab list, so focus cannot leave it
                // sideways; the key is consumed even when nothing is found.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val nextView = FocusFinder.getInstance().findNextFocus(mTabListView, view, View.FOCUS_LEFT)
                    nextView?.requestFocus()
                    return true
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val nextView = FocusFinder.getInstance().findNextFocus(mTabListView, view, View.FOCUS_RIGHT)
                    nextView?.requestFocus()
                    return true
                }
            }
            // Up inside the grid goes to the tabs only when requestUpView decides so; otherwise
            // normal dispatch moves focus.
            if(event.keyCode == KeyEvent.KEYCODE_DPAD_UP){
                if(mRecyclerView?.hasFocus() == true && requestUpView(event,mRecyclerView)){
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns true and focuses the tabs only when the grid cannot scroll further up and no
     * focusable view lies above the focused child. In every other case it returns false.
     */
    private fun requestUpView(event: KeyEvent, searchRecyclerView: SearchRecyclerView?):Boolean{
        if(searchRecyclerView != null){
            //查找searchRecyclerView是否能滚动
            //已滚动到顶部
            if(!searchRecyclerView.canScrollVertically(-1)){
                val nextFocus = FocusFinder.getInstance().findNextFocus(searchRecyclerView,searchRecyclerView.focusedChild,View.FOCUS_UP)
                nextFocus?.let {
                }?:let {
                    requestTabFocusView()
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Prefers the adapter's lastFocusView, so focus lands on the tab the user left rather than
     * wherever the list chooses.
     */
    private fun requestTabFocusView(){
        adapter = mTabListView!!.adapter as SearchItemAdapter?
        val mLastFocusView = adapter?.lastFocusView
        if(mLastFocusView != null){
            mLastFocusView.requestFocus()
        }else{
            mTabListView!!.requestFocus()
        }
    }

    /**
     * Focuses the first of tabContainer's first three children that is not GONE.
     */
    fun requestFirstTab() {
        for (i in 0..2) {
            val child = tabContainer.getChildAt(i)
            if (child.visibility != View.GONE) {
                child.requestFocus()
                break
            }
        }
    }

    /**
     * When loading is done with a fragment and non-empty data, the loading view is shown, which
     * hides the empty views. When loading is done with no fragment or no data, the empty view is
     * shown. While the fragment is still loading, the loading view is shown.
     */
    fun setEmptyViewVisible() {
        if (isLoadComplete()) {
            if (mFragments != null && mFragments!!.size > 0 && !isDataEmpty()) {
                Log.d(TAG, "setEmptyViewVisible111: show loading view.......")
                showLoadingView()
            } else {
                showEmptyView()
            }
        } else {
            Log.d(TAG, "setEmptyViewVisible222: show loading view.......")
            showLoadingView()
        }
    }

    /**
     * Also hides mLoadingLayout when it exists, so the empty and loading states never show
     * together from this path.
     */
    private fun showEmptyView() {
        Log.d(TAG, "showEmptyView: data is empty..............")
            mSearchResultEmpty.visibility = View.VISIBLE
            mSearchResultImg.visibility = View.VISIBLE
        if (mLoadingLayout != null) {
            mLoadingLayout!!.visibility = View.GONE
            loadingAnimation(View.GONE)
        }
    }

    private fun showLoadingView() {
        Log.d(TAG, "showLoadingView: =====================")
        loadingAnimation(View.VISIBLE)
        mSearchResultEmpty.visibility = View.GONE
        mSearchResultImg.visibility = View.GONE
    }

    fun hideEmptyView() {
        mSearchResultEmpty.visibility = View.GONE
        mSearchResultImg.visibility = View.GONE
    }

    var adapter: SearchItemAdapter? = null
    internal var mTabListView: NewTvRecycleView? = null

    /**
     * MyHandler is created on the thread that runs initFragment, which is the thread the delayed
     * tab reload and the focus move are posted to.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The tab reload clears the fragment's old results, applies the current tab's
            // parameters and keyword, and resets its position to -1.
            if (msg.what == MESSAGE && searchResultFragment != null) {
                searchResultFragment?.run { resetDatas() }
                setSearchParams(currentSelect, searchResultFragment!!)
                searchResultFragment?.run {
                    setKey(this@SearchResultLayout.searchKey)
                    setCurrentPos(-1)
                }
            } else if (msg.what == DOWN_FOCUS) {
                // Uses the mFragment stored by dispatchKeyEvent when the Down key was pressed.
                mFragment!!.searchRecyclerView?.requestFocus()
            }
        }
    }

    /**
     * Always records the selection, but reloads (after 300 ms) only when isChange is true. It
     * needs mHandler, so it must run after initFragment.
     */
    fun showIndexPage(index: Int, isChange: Boolean) {
        currentSelect = index
        Log.e("NewTVSearchResult", " number " + index)
        //isChange 为true则延迟刷新结果
        if (isChange) {
            mHandler!!.sendEmptyMessageDelayed(MESSAGE, 300)
        }
    }

    fun showLeftBackView(focusStatus: Boolean) {
        if (focusStatus) {
            mLeftArrow.visibility = View.VISIBLE
        } else {
            mLeftArrow.visibility = View.INVISIBLE
        }
    }

    /**
     * Both arguments are ignored; any report from the fragment just recomputes the empty or
     * loading state.
     */
    override fun updateFragmentList(fragment: AbstractBaseFragment, isGone: Boolean) {
        setEmptyViewVisible()
    }

    private fun loadingAnimation(loadingStatus: Int) {
    }

    private var mCurTag: String? = null
    private var layoutChanged = false
    /**
     * Only the "result" panel stretches the loading layout to fill the parent and shows the left
     * arrow; any other tag hides the arrow.
     */
    override fun onSlideChange(tag: String?) {
        mCurTag = tag
        layoutChanged = true
        val lp = mLoadingLayout?.layoutParams
        when (tag) {
            "keyboard" -> {
            }
            "middle" -> {
            }
            "result" -> {
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        showLeftBackView(tag == "result")
    }

    /**
     * Walks up from view through its parents and returns true on the first RecyclerView found.
     */
    private fun findParent(view: View?): Boolean {
        var parent = view
        while (parent != null) {
            if (parent is RecyclerView) {
                return true
            }
            parent = parent.parent as View?
        }
        return false
    }

    /**
     * 是否获取焦点
     */
    fun hasNextFocus(direction: Int, event: KeyEvent): Boolean {
        if (mTabListView!!.hasFocus()) {
            val focusedChild: View? = mTabListView!!.focusedChild
            if (focusedChild != null) {
                (mTabListView!!.getChildViewHolder(focusedChild)) ?: return false
                return mTabListView!!.getChildViewHolder(focusedChild).adapterPosition != 0
            }
        } else if (mFragmentLayout!!.hasFocus()) {

            val mNextFocused =
                FocusFinder.getInstance().findNextFocus(mFragmentLayout, mFragmentLayout!!.findFocus(), direction)
            return mNextFocused != null
        }
        return false
    }


    fun setFragmentManager(supportFragmentManager: FragmentManager) {
        this.manager = supportFragmentManager
    }

    /**
     * 判断是否可以滚动，根据传入两个RecyclerView的方向来判断
     */
    private fun canScroll(recyclerView: RecyclerView?, focusDirection: Int): Boolean {
        if (recyclerView != null && recyclerView.hasFocus()) {
            val mNextFocusView =
                FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), focusDirection)
            if (mNextFocusView == null) {
                if (View.FOCUS_LEFT == focusDirection) {
                    if (!recyclerView.canScrollHorizontally(-1)) {
                        return false
                    }
                } else if (View.FOCUS_RIGHT == focusDirection) {
                    if (!recyclerView.canScrollHorizontally(1)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 找到下一个焦点
     */
    fun findNextFocus_2(direction: Int): Boolean {
        if (mTabListView != null && mTabListView!!.hasFocus()) {
            return canScroll(mTabListView, direction)
        } else {
            mFragment = mFragments?.get(0)
            if (mFragment == null) {
                return true
            }
            return canScroll(mFragment?.searchRecyclerView, direction)
        }
    }

    /**
     * Returns focus to the remembered view, or, after a new keyword, to the first child of the
     * grid; getOrNull keeps this from throwing before any fragment exists.
     */
    override fun requestDefaultFocus() {
        if(defaultFocusView == null){
            mFragment = mFragments?.getOrNull(0)
            mFragment?.searchRecyclerView?.getChildAt(0)?.requestFocus()
        }else{
            defaultFocusView?.requestFocus()
        }
    }

    companion object {
        private var TAG = "NewTVSearchResult"
        /**
         * Message codes for MyHandler: MESSAGE reloads the selected tab, and DOWN_FOCUS moves
         * focus into the grid.
         */
        private const val MESSAGE = 1
        private const val DOWN_FOCUS = 2
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
    }

    /**
     * Inflating in the constructor means every lateinit view is set before any caller can reach
     * the other methods.
     */
    init {
        initLayout()
    }
}
