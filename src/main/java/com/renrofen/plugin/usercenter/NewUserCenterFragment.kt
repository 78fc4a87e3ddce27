/*
 * A TV user-center screen fragment that inflates its layout once, reads launch arguments and asks
 * a PageContract presenter for the page content named by a BootGuide base URL. When the presenter
 * calls back through onPageResult, a synthetic "center_head" page is put at index 0 and the list
 * is bound to an AiyaRecyclerView through UniversalAdapterV2. A missing page id or an error shows
 * the empty text view instead. Host queries for focus, back handling and top position are answered
 * by XBaseFragment overrides that consult the recycler view. On destroy the presenter is released
 * and the host UserProvider is asked to check the user token.
 */
package com.renrofen.plugin.usercenter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.renrofen.cboxtv.plugin.search.utils.ScrollSpeedLinearLayoutManger
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.libs.XBaseFragment
import com.renrofen.plugin.usercenter.util.LogUtils
import com.renrofen.plugin.usercenter.view.UserCenterHeadView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider

import kotlin.jvm.JvmStatic

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2
import tv.newtv.plugin.mainpage.R

/**
 * @Description: 新会员中心页面
 */
class NewUserCenterFragment : Fragment(), PageContract.ModelView, XBaseFragment {

    /**
     * Kept across view recreation so onCreateView can hand back the same inflated tree instead of
     * inflating again.
     */
    private var contentView: View? = null
    private var mRecyclerView: AiyaRecyclerView? = null
    private var mRootView: FrameLayout? = null
    /**
     * Assigned only in initRecyclerView, so reading it before a successful page result throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: UniversalAdapterV2
    private var mPageList: List<Page>? = null
    private var mPresenter: PageContract.Presenter? = null
    private var mEmptyView: TextView? = null
    private var mLoadingView: TextView? = null
    private var mHeadView: UserCenterHeadView? = null

    private var isResume: Boolean = false
    private var mParams: String? = null
    private var mContentId: String? = null
    private var mActionType: String? = null

    companion object {
        const val TAG = "NewUserCenterFragment"

        @JvmStatic
        fun newInstance(bundle: Bundle): NewUserCenterFragment {
            val instance = NewUserCenterFragment()
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused view must first leave its old parent, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.fragment_new_user_center, container, false)
        } else {
            val parent = contentView?.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(contentView)
            }
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initData shows mLoadingView, which initView must have looked up first.
        initBundle()
        initView()
        initData()
    }

    private fun initBundle() {
        //外部跳转传入参数
        val arguments = arguments
        if (arguments != null) {
            // Each value is null when the launcher did not supply that key.
            mParams = arguments.getString("nav_text")
            mContentId = arguments.getString("content_id")
            mActionType = arguments.getString("actionType")
            LogUtils.d(TAG, "mParams = $mParams ,mContentId = $mContentId ,mActionType = $mActionType")
        }
    }

    private fun initView() {
        mRootView = contentView?.findViewById(R.id.fl_container_fragment)
        mRecyclerView = contentView?.findViewById(R.id.rv_container_recycle)
        mEmptyView = contentView?.findViewById(R.id.tv_empty_view)
        mLoadingView = contentView?.findViewById(R.id.tv_loading_view)
    }


    private fun initData() {
        // Releases any presenter from an earlier onViewCreated, so two presenters do not both
        // deliver results into this fragment.
        mPresenter?.destroy()
        mPresenter = PageContract.ContentPresenter(MainPageApplication.getContext(),this)
        val pageId = BootGuide.getBaseUrl("PAGE_Q4_MY")
        Log.d(TAG, "initData: pageId = $pageId")
        // The empty code passed here is not "80024", so the empty view keeps its layout text
        // rather than this description.
        if (TextUtils.isEmpty(pageId)) {
            onError(context!!, "", "暂无数据内容。")
        } else {
            mLoadingView?.visibility = View.VISIBLE
            mPresenter!!.getPageContent(pageId)
        }
    }


    private fun initRecyclerView(pageList: List<Page>?) {
        if (pageList == null || pageList.isEmpty()) {
            LogUtils.e(TAG, "pageList is null")
            return
        }
        // Positions come from indexOf on the list that already holds the head page, so the first
        // real page is anchored at index 1; equal pages all map to the first match.
        for (page in pageList) {
            if (!TextUtils.isEmpty(page.focusPosition)) {
                mRecyclerView?.addAnchor(page.focusPosition, pageList.indexOf(page))
            }
        }
        try {
            mPageList = pageList
            mLoadingView?.visibility = View.GONE
            mEmptyView?.visibility = View.GONE
            val layoutManger = ScrollSpeedLinearLayoutManger(activity?.applicationContext!!)
            layoutManger.setSpeed(0.08f)
            layoutManger.isSmoothScrollbarEnabled = true
            mRecyclerView?.layoutManager = layoutManger
            mRecyclerView?.setMainPage(true)
            mRecyclerView?.setCanReversMove(false)
            // Tags the list with the content_id argument, which getContentUUID also returns.
            mRecyclerView?.setPageUUID(mContentId)
            mAdapter = UniversalAdapterV2(context, pageList)
            Log.d(TAG, "setAdapter  data=$pageList")
            mRecyclerView?.adapter = mAdapter
            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun startLoading() {
    }

    override fun loadingComplete() {
    }

    override fun onError(context: Context?, code: String?, desc: String?) {
        mLoadingView?.visibility = View.GONE
        // Only this code replaces the empty text with the server description; any other code shows
        // the layout's existing text.
        if (code == "80024"){
            mEmptyView?.text = desc
        }
        mEmptyView?.visibility = View.VISIBLE
    }

    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        // Mutates page.data in place, so the head page is already at index 0 when the list is
        // bound below.
        addPageBean(page)
        LogUtils.e(TAG, "pageList = $page")
        val pageList = page.data
        if (pageList!!.size <= 0) {
            return
        }
        initRecyclerView(page.data)
    }

    private fun addPageBean(page: ModelResult<ArrayList<Page>>){
        // A placeholder whose only non-null fields are the two "center_head" strings, handed to
        // the adapter as its first item.
        val pageBean: Page = Page(null, null, null, null, null, null, null,
                null, "center_head", "center_head",
                null, null, null, null, null)
        // A result without data still becomes a one-item list holding just the head page.
        if (page.data == null){
            page.data = ArrayList()
        }
        page.data?.add(0,pageBean)
    }
    /**
     * With no recycler view yet, the fragment reports that nothing is above it.
     */
    override fun isNoTopView(): Boolean = mRecyclerView?.isNoUpView() ?: true

    override fun getContentUUID(): String? = mContentId

    /**
     * Returns false, so key events are never consumed here and pass on to the host.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean = false

    override fun getFirstFocusView(): View? {
        // Uses the first attached child, which after scrolling is the first visible row rather
        // than adapter position 0; a custom block is asked for its own inner focus target.
        var firstFocusView: View? = mRecyclerView?.getChildAt(0)
        if (firstFocusView is ICustomBlock) {
            firstFocusView = firstFocusView
                    .getFirstFocusView()
        }
        return firstFocusView
    }

    override fun onBackPressed(): Boolean {
        if (this.mRecyclerView != null){
            val layoutManger = mRecyclerView?.layoutManager as? ScrollSpeedLinearLayoutManger
            // A direction of -1 checks upward scrolling, so the jump to the top happens only when
            // the list is not already there.
            if (this.mRecyclerView!!.canScrollVertically(-1))
                layoutManger?.scrollToPosition(0)
        }
        // Back is always reported as handled, even when no scroll took place.
        return true
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the presenter stops callbacks into a fragment that is going away.
        if (mPresenter != null) {
            mPresenter?.destroy()
            mPresenter = null
        }
        val userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.checkUserToken(context?.applicationContext)
    }
}
