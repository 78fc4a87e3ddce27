/*
 * Runs CacheNavPageService on its own HandlerThread so that parsing, saving and each walk step are
 * handled one at a time on that looper. Service callbacks become messages: 1 creates and runs the
 * service, 2 saves a fetched page, 3 advances a walk. When the service reports completion the
 * thread quits and the handler is cleared, after which further callbacks are dropped. Nothing
 * starts until start is called.
 */
package com.renrofen.cms

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log

import com.renrofen.cms.CacheNavPageService.NavClass

/**
 * result is the nav JSON handed to the service.
 */
class CachePage(val result: String?) {
    private var pageHandler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var cacheService : CacheNavPageService? = null
    private val cacheResult = object : CacheNavPageService.CacheResult {
        override fun onStart() {
            Log.d("CacheNavPageService","CacheService onStart()")
        }

        override fun onComplete() {
            Log.d("CacheNavPageService","CacheService onComplete()")
           // Quitting discards pending messages; nulling pageHandler turns later getItemComplete
           // and onPageResult calls into no-ops.
           handlerThread?.quit()
            pageHandler?.removeCallbacksAndMessages(null)
            pageHandler = null
        }

        // The node travels in obj and the direction in the bundle; with pageHandler null, msg is
        // null and nothing is sent.
        override fun getItemComplete(navClass: NavClass?, doNext: Boolean) {
            val b = Bundle()
            b.putBoolean("next",doNext)
            val msg = pageHandler?.obtainMessage()
            msg?.data = b
            msg?.what = 3
            msg?.obj = navClass
            msg?.sendToTarget()
        }

        override fun onPageResult(id: String?, title: String?, content: String?) {
            pageHandler?.let {
                val bundle = Bundle()
                bundle.putString("id",id)
                bundle.putString("title",title)
                bundle.putString("content",content)
                val m = it.obtainMessage()
                m?.data = bundle
                m?.what = 2
                m?.sendToTarget()
            }
        }

    }

    fun start () {
        handlerThread = HandlerThread("cache_page_thread")
        handlerThread?.start()
        // getLooper waits until the started thread has prepared its looper, so it is non-null
        // here.
        pageHandler = object :Handler(handlerThread?.looper!!) {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    cacheService = CacheNavPageService("cache_page_thread",result,cacheResult)
                    cacheService?.run()
                } else if (msg.what == 2) {
                    val id = msg.data.getString("id")
                    val title = msg.data.getString("title")
                    val content = msg.data.getString("content")
                    cacheService?.saveValue(id,title,content)
                }else if (msg.what ==3) {
                    val next = msg.data.getBoolean("next")
                   val nc = msg.obj as NavClass
                    cacheService?.checkCacheNext(nc,next)
                }
            }
        }
        // The service is created on the handler thread, so run and any callbacks it makes
        // synchronously execute there.
        pageHandler?.sendEmptyMessage(1)
    }
}
