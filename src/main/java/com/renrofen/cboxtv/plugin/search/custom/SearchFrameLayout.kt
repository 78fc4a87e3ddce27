/*
 * Hosts the hot-search fragment and answers the slide menu's focus questions on its behalf. The
 * constructor inflates the layout; the caller must then pass a FragmentManager through
 * setFragmentManager before setUp(), which adds a HotSearchFragment into R.id.root_recommand only
 * when a content id is configured. destroy() drops the manager, so any later setUp() call adds
 * nothing. requestChildFocus records the last focused descendant, and requestDefaultFocus restores
 * it, falling back to the fragment's first focus view.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.renrofen.cboxtv.plugin.search.extension.addFragmentToActivity
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.BootGuide

import tv.newtv.plugin.mainpage.R

class SearchFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), SlidMenu.ISlide {

    private var fragment: HotSearchFragment? = null
    private var mFragmentManager: FragmentManager? = null
    val hotSearchId = "HOTSEARCH_CONTENTID"

    init{
        initView()
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        mFragmentManager = fragmentManager
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.activity_hot_recommand_new_layout, this, true)

    }

    private var defaultFocusView: View? = null

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Every focus change inside this layout updates the remembered view, so it always holds
        // the latest focused descendant.
        defaultFocusView = focused
    }

    override fun onSlideChange(curTag: String?) {
    }

    fun setUp() {
            // The content id is read from BootGuide under the hotSearchId key; an empty or null
            // result leaves the layout without a fragment.
            val id = BootGuide.getBaseUrl(hotSearchId)
            Log.i("hotSearch", "mFragmentManager=null?" + mFragmentManager + ":id=" + id)
            if (!TextUtils.isEmpty(id)&&mFragmentManager!=null) {
                val bundle = Bundle()
                bundle.putString("content_id", id)
                fragment = HotSearchFragment.newInstance(bundle)
                fragment?.setShowFirstTitle()
                fragment?.setUseLoading(false)
                mFragmentManager?.addFragmentToActivity(fragment , R.id.root_recommand)
            }
    }

    fun destroy() {
        mFragmentManager = null
    }

    fun hasData(): Boolean {
        // Returns false whenever setUp never created the fragment.
        return fragment?.data ?: false
    }

    /**
     * Only left and right moves are checked: the result is false when the fragment's list can
     * scroll either way, or when no further focusable view lies inside the focused child in that
     * direction; every other case, including a missing fragment or list, gives true.
     */
    override fun findNextFocus(direction: Int): Boolean? {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            fragment?.getRecyclerView()?.let { recyclerView ->
                if (recyclerView.canScrollHorizontally(1) || recyclerView.canScrollHorizontally(-1)) {
                    return false
                }
                val next = FocusFinder.getInstance().findNextFocus(recyclerView.focusedChild as ViewGroup, recyclerView.findFocus(), direction)
                if (next == null) {
                    return false
                }
            }
        }

        return true
    }

    override fun requestDefaultFocus() {
        if (defaultFocusView == null) {
            fragment?.firstFocusView?.requestFocus()
        }else{
            defaultFocusView?.requestFocus()
        }
    }
}
