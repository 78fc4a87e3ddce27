/*
 * Pre-caches CMS pages for a navigation tree parsed from JSON. run flattens the tree depth-first
 * into a doubly linked chain of NavClass nodes, caches the focused node (or the head), then asks
 * the callback to start a backward and a forward walk from it. The callback is expected to hand
 * each getItemComplete back to checkCacheNext, which caches the neighbour, whose completion in
 * turn triggers the next step. onComplete fires once both walks reach their ends, and pages
 * already present in CacheUtil are skipped without a request.
 */
package com.renrofen.cms

import android.text.TextUtils
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.utils.CacheUtil
import com.renrofen.pub.utils.GsonUtil

/**
 * navInfo is the JSON that run parses; every report goes through callback, so with a null callback
 * no page is saved and no walk starts.
 */
class CacheNavPageService(name: String?, private val navInfo: String?,val callback: CacheResult?) {

    /**
     * getItemComplete carries the node just handled and the walk direction, true meaning forward.
     */
    interface CacheResult {
        fun onStart()
        fun onComplete()
        fun getItemComplete(navClass: NavClass?, doNext: Boolean)
        fun onPageResult(id: String?, title: String?, content: String?)
    }

    companion object {
        const val TAG = "CacheNavPageService"
    }

    private var startNavClass: NavClass? = null
    /**
     * Tail of the flattened chain, used by checkCacheNext to detect the end of the forward walk.
     */
    private var lastNavClass: NavClass? = null
    /**
     * Never reset, so run does its work at most once per instance.
     */
    private var isRunning = false // 服务是否启动
    private var endedWalks = 0 // walks from the start nav that have reached their end
    /**
     * Appends children after nClass in depth-first order and returns the last node appended,
     * nested descendants included, so the caller links the next sibling after it. Example: parent
     * A with children B (child C) and D gives A→B→C→D and returns D; a null or empty list returns
     * null.
     */
    private fun formatChildNavListItem(navList: List<Nav>?, nClass: NavClass? = null): NavClass? {
        var nc: NavClass? = null
        var navClass = nClass
        navList?.let {
            for (nav in it) {
                nc = formatNavItem(nav)
                nc?.let {
                    // index is the position among siblings, not along the chain.
                    nc?.index =  navList.indexOf(nav)
                }
                navClass?.let {
                    it.nextNav = nc
                }
                nc?.let {
                    it.preNav = navClass
                }
                if (nav.child != null) {
                    nc = formatChildNavListItem(nav.child as List<Nav>,nc)
                }
                Log.d(TAG, "formatChildNavListItem：${navClass?.toString()}")
                navClass = nc
            }
        }
        return nc
    }


    /**
     * Links the top-level navs and their flattened children into one chain, stores its tail in
     * lastNavClass and returns the start node: the last nav with isFocus "1", else the first node.
     * The start node is cached with autoNext false, so no getItemComplete follows from that fetch.
     */
    private fun formatNavListItem(navList: List<Nav>?): NavClass? {
        var nc:NavClass? = null
        navList?.let {
            var nc1 :NavClass?=null
            var startNc:NavClass? = null
            for (nav in it) {
               nc1 = formatNavItem(nav)
                nc1.index = it.indexOf(nav)
                nc?.let {
                    it.nextNav = nc1
                }
                nc1.preNav = nc
                // The first node is the default start.
                if( nc == null) {
                    startNc=nc1
                }

                // a focused nav is cached first and becomes the starting point
                if (TextUtils.equals(nav.isFocus,"1")) {
                    // Links to following nodes are not set yet, which is harmless because autoNext
                    // false means this call does not step on.
                    doCache(nc1, false, false)
                    startNc = nc1
                }
                if (nav.child != null) {

                    // nc1 now points at the last descendant, so the next top-level nav is linked
                    // after it.
                    nc1 = formatChildNavListItem(nav.child as List<Nav>,nc1)
                }
                Log.d(TAG, "formatNavListItem：${nc?.toString()}")
                nc=nc1
            }
            lastNavClass = nc
            // A focused start was already cached in the loop; otherwise the head is cached here.
            if (!TextUtils.equals(startNc?.nav?.isFocus, "1")) {
                doCache(startNc, false, false)
            }
            nc = startNc
        }
        return nc
    }

    private fun formatNavItem(nav: Nav): NavClass {
        var nc = NavClass()
        nc.nav = nav
        return nc
    }

    /**
     * Exceptions are printed and swallowed; if one occurs before getItemComplete is sent for this
     * node, that walk does not advance.
     */
    private fun doCache(navClass: NavClass?, doNext: Boolean = true, autoNext: Boolean = true) {
        try {
            if (navClass != null) {
                cachePageContent(navClass, doNext, autoNext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Advances one walk by caching the neighbour in the given direction; that cache's
     * getItemComplete brings control back here for the following node. Example: chain A-B-C
     * starting at B: forward caches C, and at C nextNav is null and C is the tail, so endedWalks
     * becomes 1; backward caches A, where preNav is null, endedWalks becomes 2 and onComplete
     * fires.
     */
    fun checkCacheNext(navClass: NavClass?, doNext: Boolean) {
        if (navClass == null) {
           return
        }

        if (doNext) {
            navClass.nextNav?.let {
                doCache(it,doNext)
            }
        } else {
            navClass.preNav?.let {
                doCache(it,doNext)
            }
        }
        // The forward walk ends at the tail, the backward walk at the head; completion is reported
        // once both have ended.
        if ((if (doNext) navClass == lastNavClass else navClass.preNav == null) && ++endedWalks == 2) {
            callback?.onComplete()
        }
    }

    /**
     * Writes content to the file cache under id; title is only logged.
     */
    fun saveValue(id: String?, title: String?, content: String?) {
        CacheUtil.saveFile(CmsLibary.getContext(), id, content)
        Log.d(TAG, "cache page id=$id title=$title content=$content")
    }

    /**
     * A page already cached is not fetched again, and with autoNext the walk still advances. A
     * request error also advances the walk, so one failed page does not stop it. On success
     * onPageResult is reported before getItemComplete, so a callback that queues both in order
     * saves the page before the next step.
     */
    private fun cachePageContent(navClass: NavClass?, doNext: Boolean = true, autoNext: Boolean = true) {
        val item = navClass?.nav
        item?.let {
            if (CacheUtil.isExits(it.id)) {
                Log.d(TAG, "cache content [${it.id}] is not null")
                if (autoNext) {
                    callback?.getItemComplete(navClass, doNext)
                }
                return
            }
        }
        CmsRequests.getPage(item?.id, object : CmsResultCallback {

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (autoNext) {
                    callback?.getItemComplete(navClass, doNext)
                }
            }

            override fun onCmsResult(content: String?, reqId: Long) {
                callback?.onPageResult(item?.id, item?.title, content)
                if (autoNext) {
                    callback?.getItemComplete(navClass, doNext)
                }
            }

        })
    }

    /**
     * A null parse result or one that is not ok ends here without onComplete. The two
     * getItemComplete calls start the backward walk, then the forward walk, from the start node.
     */
    fun run() {
        if (isRunning) {
            return
        }
        isRunning = true
        callback?.onStart()
        val result: ModelResult<List<Nav>>? = GsonUtil.fromjson(navInfo, object : TypeToken<ModelResult<List<Nav>>>() {}.type)
        result?.let { navResult ->
            if (navResult.isOk) {
                Log.d(TAG,"start parse nav list")
                startNavClass = formatNavListItem(navResult.data)
                Log.d(TAG,"parse nav list complete , startNavClass=${startNavClass}")
                startNavClass?.let { startNav ->
                    callback?.getItemComplete(startNav,false)
                    callback?.getItemComplete(startNav,true)
                }
            }
        }
    }

    /**
     * Node of the flattened chain; preNav and nextNav follow depth-first order across nesting
     * levels.
     */
    class NavClass {
        var index = 0
        var preNav : NavClass?= null // 上一个NAV
        var nextNav : NavClass? = null // 下一个NAV
        var nav:Nav? = null  // 当前NAV数据

        override fun toString(): String {
            return "[NavClass id=${nav?.id} title=${nav?.title} pre=${preNav?.nav?.title} next=${nextNav?.nav?.title}]"
        }
    }

}
