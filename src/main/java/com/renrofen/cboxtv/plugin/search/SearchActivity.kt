/*
 * Drives a keyword search screen. The on-screen keyboard reports each input string to a keyword
 * listener, which resets the result view, requests menu data for the middle list, and switches
 * between results and hot recommendations. Tab titles from the middle list come back through
 * keyCallBack and retarget the result view; the all-results title restores the last typed keyword.
 * currentKey is the state the two paths share. dispatchKeyEvent thins out held-key repeats, and
 * onDestroy releases the recommendation view, the result fragments and the image memory cache.
 */
package com.renrofen.cboxtv.plugin.search

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cboxtv.plugin.search.listener.OnGetKeyListener
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.view.KeyCallBack
import com.renrofen.libs.XBaseActivity
import com.renrofen.libs.util.DisplayUtils
import com.renrofen.logger.LoggerManager
import com.renrofen.logger.LoggerMap
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.pub.uplog.UpLogProxy
import kotlinx.android.synthetic.main.activity_search.*
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class SearchActivity : XBaseActivity(), KeyCallBack {

    private var searchTimeMillis: Long = 0

    /**
     * 联想词或文字
     */
    private var onGetKeyListener: OnGetKeyListener? = object : OnGetKeyListener {
        // The keyword is recorded before the views are touched, so keyCallBack can restore it
        // later. If a view call throws, the result view falls back to an empty key, the error is
        // logged, and the upload log call is skipped.
        override fun notifyKeywords(key: String) {
            searchTimeMillis = System.currentTimeMillis()
            currentKey = key
            try {
                mSearchResult.clearUI()
                mSearchResult.setKey(key)
                middleList?.requestMenuData(key)
                // An empty key, as when the input is cleared, hides the results and shows the hot
                // recommendations instead.
                if (!TextUtils.isEmpty(key)) {
                    mSearchResult?.visibility = View.VISIBLE
                    mSearchResult.hideEmptyView()
                    mHotRecommend?.visibility = View.GONE
                } else {
                    mSearchResult?.visibility = View.GONE
                    mHotRecommend?.visibility = View.VISIBLE
                }

                UpLogProxy.getInstance().uploadLog(2, key)
            } catch (e: Exception) {
                mSearchResult?.setKey("")
                Log.e(TAG, e.toString())
            }
        }
    }

    private var currentKey: String? = null

    private var keyWordChange = false

    private val onReturnInputString = object : OnReturnInputString {
        override fun onReturnInputString(inputStr: String) {
            if (onGetKeyListener != null) {
                onGetKeyListener!!.notifyKeywords(inputStr)
                keyWordChange = true
            }
        }
    }

    /**
     * 板块标题切换
     */
    override fun keyCallBack(key: String) {
        // The all-results title resets the view to the last typed keyword and does nothing if none
        // has been typed yet. Any other title becomes the key itself.
        if (resources.getString(R.string.all_result) == key) {
            if (currentKey != null) {
                mSearchResult?.setKey(currentKey!!)
            }
        } else {
            mSearchResult?.setKey(key)
        }
    }


    /**
     * The content view must be set before initView and init, because both reach views from the
     * activity_search layout.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_search)
        DisplayUtils.init(this)
        initView()
        init()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // playSource is put into the shared logger map before the search result event is sent. The
        // event carries whatever searchWay value the map already holds.
        LoggerMap.get().put("playSource", "搜索")
        LoggerManager.get().searchResult(JSONObject().put("searchWay", LoggerMap.get().get("searchWay")))
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun init() {
        // Connects the keyboard to onReturnInputString, which calls notifyKeywords on the current
        // listener for every string.
        mSearchViewKeyboard.setOnReturnInputString(onReturnInputString)

        setOnKeyListener(onGetKeyListener)
    }


    private fun initView() {
        mSearchResult.setFragmentManager(supportFragmentManager)
        mHotRecommend.setFragmentManager(supportFragmentManager)
        middleList.setKeyCallBack(this)
        mHotRecommend.setUp()


    }

    private fun setOnKeyListener(onGetKeyListener: OnGetKeyListener?) {
        this.onGetKeyListener = onGetKeyListener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 防止长按键盘遥控器确定按钮没反应
        return if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER) {
            super.dispatchKeyEvent(event)
        } else if (event.repeatCount % 6 != 0) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }

    }

    companion object {
        private val TAG = SearchActivity::class.java.simpleName
    }


    override fun getNeedPlugins(): Array<String> {
        return arrayOf()
    }

    override fun needRememberValue(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()

        mHotRecommend?.destroy()
        mSearchResult?.mFragments?.clear()

        ImageLoader.clearMemory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
