/*
 * Shows one category of search results in a 12-column grid and supplies the type, key type, page
 * number and page size through the base-class getters. createView inflates the layout, attaches
 * the grid manager, passes the recycler to the base class and builds the adapter over mDatas.
 * Results arrive through onResult and are appended to that same list. Clicks are reported to
 * LoggerManager, plus TencentLog for two Tencent content types. mPageNum starts at 1 and moves
 * only through increasePage and resetPage, while resetDatas and inputKeyChange empty the list.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrofen.TencentLog
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.listener.RecyclerFocus
import com.renrofen.cboxtv.plugin.search.view.CustomGridLayoutManager
import com.renrofen.cms.bean.SubContent
import com.renrofen.logger.LoggerManager

import org.json.JSONObject

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.plugin.mainpage.R

class SearchResultFragment : AbstractBaseFragment() {

    var mType: String = ""

    var mTypeName: String = ""

    /**
     * 关键字
     */
    var keyWord: String = ""

    var name: String = ""

    /**
     * The page number is 1-based and is handed out both as a string and as an int.
     */
    private var mPageNum = 1
    /**
     * Becomes true once any non-empty batch arrives, and falls back to false only when an empty
     * batch comes while the list is still empty.
     */
    private var mDataStatus = false

    /**
     * The adapter holds this same instance, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private var mDatas = ArrayList<SubContent>()

    private lateinit var mAdapter: SearchResultAdapter

    private lateinit var mRecyclerView: SearchRecyclerView

    private lateinit var mLayoutManager: CustomGridLayoutManager

    private var totalSize:Int? = null

    /**
     * Key from the latest onResult, sent as keyWord in the click analytics JSON.
     */
    private var currentkey:String? = null

    private var recyclerFocus: RecyclerFocus? = null

    fun setTopFocusListener(recyclerFocus: RecyclerFocus){
        this.recyclerFocus = recyclerFocus
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(MainPageApplication.getContext()).inflate(R.layout.newtv_search_result_fragment_person, container, false)
        mRecyclerView = view.findViewById(R.id.id_search_result_person_recyclerView)
        // 12 spans let the spanSizeLookup mix widths: TX-PG items take 3 spans (4 per row), SPLIT
        // takes all 12 (a full row), and anything else takes 2 (6 per row).
        mLayoutManager = CustomGridLayoutManager(context!!, 12)
        mRecyclerView.layoutManager = mLayoutManager
        setRecycleView(mRecyclerView,mLayoutManager)
        setSearchRecyclerView(mRecyclerView)
        initAdapter()
        return view
    }

    override fun getType(): String {
        return mType
    }

    override fun getKeyType(): String {
        return mKeyType
    }

    override fun getPageString(): String {
        return mPageNum.toString()
    }

    override fun getPageInt(): Int {
        return mPageNum
    }

    override fun getPageSize(): String {
        return mPageSize
    }

    override fun increasePage() {
        mPageNum ++
    }

    override fun resetPage() {
        mPageNum = 1
    }

    override fun onResume() {
        super.onResume()
        // The current keyWord is applied again through setKey each time the fragment resumes.
        setKey(keyWord)
    }

    override fun onResult(requestID: Long, result: ArrayList<SubContent>?, total: Int?,key:String?) {
        totalSize = total
        currentkey = key
        setData(result, total)
    }

    private fun setData(result: ArrayList<SubContent>?, total: Int?) {
        Log.d(TAG, "setData: data : $result")
        if (result != null && result.size > 0) {
            mDataStatus = true
            // A batch is skipped only when every item is already present by SubContent equality,
            // such as the same page delivered twice; a batch with any new item is appended whole.
            if(mDatas.containsAll(result)){
                return
            }
            mDatas.addAll(result)
            mAdapter.notifyDataSetChanged()
        } else {
            // An empty batch after earlier pages leaves mDataStatus true.
            if (mDatas.size == 0){
                mDataStatus = false
            }
        }
    }

    /**
     * 用户输入发生变化，此次搜索清除之前搜索的结果
     */
    override fun inputKeyChange() {
        mDatas.clear()
        mAdapter.notifyDataSetChanged()
    }

    private fun initAdapter() {
        mAdapter = SearchResultAdapter(context!!, mDatas, mRecyclerView, this)
        mAdapter.setSearchHolderAction(this)
        mRecyclerView.adapter = mAdapter
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemData = mAdapter.getItemData(position)
                // When getItemData returns null, the item gets the default 2 spans.
                return if (itemData != null && "TX-PG" == itemData.contentType) {
                    3
                } else if (itemData != null && "SPLIT" == itemData.contentType) {
                    12
                } else {
                    2
                }
            }
        }
    }

    override fun findDefaultFocus(): View? {
        return mAdapter.getlastFocusView()
    }

    @SuppressLint("DefaultLocale")
    override fun onItemClick(position: Int, content: SubContent) {
        super.onItemClick(position, content)
        Log.d(TAG, "isFirstClick1 = $isFirstClick")
        // clickTime is computed only on the first click after loading; later clicks report the
        // same value, e.g. loadingTime 1000 and a click at 4500 give 3500, logged divided by 1000.
        if (isFirstClick){
            clickTime = System.currentTimeMillis()-loadingTime
            isFirstClick = false
        }
        Log.d(TAG, "isFirstClick2 = $isFirstClick")
        Log.d(TAG, (clickTime / 1000).toString())
        val json = JSONObject()
        json.put("keyWord", currentkey)
        json.put("loadingTime", clickTime / 1000)
        json.put("substanceid", content.contentID)
        json.put("substancename", content.title)
        json.put("firstLevelPanelID1", "")
        json.put("firstLevelPanelName1", "搜索")
        json.put("secondLevelPanelID1", "")
        json.put("secondLevelPanelName1", mTypeName)
        // A null contentType is sent as an empty string.
        json.put("contentType", if (content.contentType == null) "" else content.contentType)
        LoggerManager.get()
                .searchResultClick(json)

        //对于腾讯视频的点击统计
        val contentType = content.contentType
        // The lowercase prefix test admits any type starting with "tx", but only exact "TX-PG" and
        // "TX-PS" are reported; TX-PG passes the UUID as the third argument, TX-PS as the second.
        if (!TextUtils.isEmpty(contentType) && contentType!!.toLowerCase().startsWith("tx")) {
            if ("TX-PG" == contentType) {
                TencentLog.get().searchClickResultItem(keyWord, null, content.contentUUID, null)
            } else if ("TX-PS" == contentType) {
                TencentLog.get().searchClickResultItem(keyWord, content.contentUUID, null, null)
            }
        }

    }

    override fun onFocusToTop() {
        recyclerFocus?.setRecyclerFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base-class teardown has run.
        onDestroyPresenter()
    }

    /**
     * Returns to page 1 and empties the list, so the next results fill an empty grid.
     */
    fun resetDatas() {
        resetPage()
        mDatas.clear()
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "SearchResultFragment"
        const val mKeyType = "name"
        const val mPageSize = "48"
    }

}
