/*
 * Extends HotSearchFragment as the search page. Setting arguments derives the nav id, SPM and page
 * name from contentId. Every page result gets a "search" Page inserted at its front, and the page
 * name and SPM are reported at resume and pause. A scroll to the top end is announced through a
 * local broadcast.
 */
package com.renrofen.cboxtv.plugin.search

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.libs.util.StringUtils
import com.renrofen.pub.uplog.YmLogProxy
import tv.newtv.cboxtv.MainPageApplication

class SearchFragment : HotSearchFragment(){

    private var strSPM: String?=null

    private var strPageName: String?=null

    companion object {

        private  val TAG = SearchFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(paramBundle: Bundle): SearchFragment {
            val myFragment = SearchFragment()
            myFragment.arguments = paramBundle
            return myFragment
        }
    }


    fun onScrollToEnd(topEnd: Boolean){
        // Only topEnd true sends the broadcast. Receivers registered with the same
        // LocalBroadcastManager get action com.renrofen.nav.top with level 1.
        if(topEnd){
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(Intent().apply {
                action = "com.renrofen.nav.top"
                putExtra("level", 1)
            })
        }
    }
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Nav id, SPM and page name are all derived from contentId when arguments are set. For
        // example, contentId "381" gives nav id "381.0". newInstance sets the arguments before the
        // fragment is attached, so the application context is used here.
        SharePreferenceUtils.saveNavIds(MainPageApplication.getContext(), "${contentId}.0")
        strSPM = StringUtils.getUmengSPM(contentId, "0", "0","0")
        strPageName = StringUtils.getUmengPageName("page", contentId, "0")
        if (TextUtils.isEmpty(contentId)) {
            // the list built here is not kept
            ArrayList<Page>().add(Page(null, "", "", "", "", "", "", "search", "search", "", "", "", "", ""))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(mRecyclerView!=null) {
            // getDeclaredMethod finds setMainPage(boolean) only when the view's own class declares
            // it, not when it is inherited, and throws otherwise.
            val method = mRecyclerView?.javaClass?.getDeclaredMethod("setMainPage", java.lang.Boolean.TYPE)
            method?.invoke(mRecyclerView, true)
            mRecyclerView?.setOnScrollEndListener(this)
        }
    }

    override fun onPageResult(page: ModelResult<java.util.ArrayList<Page>>) {
        // A null data list is replaced with an empty one so the search entry always comes first.
        // For example, data [A, B] becomes [search, A, B] before the same result object reaches
        // the base class.
        val searchPage = Page(null, "", "", "", "", "", "", "search", "search", "", "", "", "", "")
        if(page.data == null){
            page.data = arrayListOf()
        }
        page.data!!.add(0, searchPage)
        super.onPageResult(page)
    }

    override fun onResume() {
        super.onResume()
        // strPageName and strSPM are null here if arguments were never set. pageBegin and
        // onPageStart pair with pageEnd and onPageEnd in onPause.
        Log.e(TAG, "onResume : strPageName=$strPageName;contentId=$contentId;strSPM=$strSPM")
        YmLogProxy.getInstance().pageBegin(MainPageApplication.getContext(), strPageName, strSPM, null)
        YmLogProxy.getInstance().onPageStart(strPageName, null)
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause : strPageName=$strPageName;contentId=$contentId")
        YmLogProxy.getInstance().pageEnd(activity, null)
        YmLogProxy.getInstance().onPageEnd(strPageName, null)

    }
}
