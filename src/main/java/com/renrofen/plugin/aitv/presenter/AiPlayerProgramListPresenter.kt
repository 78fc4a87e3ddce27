/*
 * Loads a channel's categories and the programs airing on it, marks the categories that have a
 * program on air now, and reports them to the view. It also loads one category's programs, puts
 * that category's currently airing program first, drops programs that have not started yet and
 * sorts the rest newest first. The two flows share the cached live programs and the current
 * channel id. getCategoryList should run for a channel before getProgramList, or no live program
 * is merged in.
 */
package com.renrofen.plugin.aitv.presenter

import android.util.Log
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiCategorys
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.bean.AiPrograms
import com.renrofen.plugin.aitv.util.AiTvTimeUtils
import com.renrofen.plugin.aitv.view.AiPlayerProgramList
import com.renrofen.pub.utils.GsonUtil
import io.reactivex.disposables.CompositeDisposable

class AiPlayerProgramListPresenter(
        val view: AiPlayerProgramList
) {
    /**
     * Live programs from the reply for the latest channel, read by getProgramList. It is null
     * until that reply arrives, and getCategoryList sets it back to null.
     */
    private var mLivePrograms: ArrayList<AiProgram>? = null
    private val mDisposables = CompositeDisposable()

    /**
     * Channel of the latest getCategoryList call. A live-program reply for an earlier channel is
     * not cached.
     */
    private var mChannelId = 0

    companion object {
        const val TAG = "AiProgramPresenter"
    }

    fun getCategoryList(channelId: Int) {
        Log.i(TAG, "getCategoryList: ")
        mChannelId = channelId
        // Cleared first, so a getProgramList call made while the new reply is pending merges
        // nothing from the previous channel.
        mLivePrograms = null
        CmsRequests.getAiCategoryList(channelId.toString(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                // If parsing fails or the list is null, the chain stops and the view gets no
                // callback. The same happens on a CMS error, whose handler does nothing.
                GsonUtil.fromjson(result, AiCategorys::class.java)?.data?.let {
                    getLiveProgram(channelId, it)
                }
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {

            }
        })
    }

    private fun getLiveProgram(channelId: Int, categorys: ArrayList<AiCategory>) {
        Log.i(TAG, "getLiveProgram: ")
        CmsRequests.getAiLiveProgram(channelId.toString(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                Log.i(TAG, "getLiveProgram onNext: ")
                val data = GsonUtil.fromjson(result, AiPrograms::class.java)
                // A late reply for an older channel is not cached, but it still flags its own
                // categories and reaches the view under its own channelId.
                if (mChannelId == channelId) {
                    mLivePrograms = data?.data
                }

                data?.data?.let {
                    for (item in it) {
                        // A program counts as on air only when its start is strictly before and
                        // its end strictly after AiTvTimeUtils' time. Example: with a 10:00–11:00
                        // program, 10:30 flags its category, while exactly 10:00 does not. Only
                        // the first category with a matching id is flagged.
                        if (item.startTime < AiTvTimeUtils.getInstance().currentTimeMillis() && item.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                            for (category in categorys) {
                                if (category.id == item.categoryId) {
                                    category.liveStatus = true
                                    break
                                }
                            }
                        }
                    }
                }
                view.onCategoryListResult(channelId, categorys)
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                Log.i(TAG, "getLiveProgram onError: ")
                // On error the view still gets the categories, with no liveStatus set by this
                // call.
                view.onCategoryListResult(channelId, categorys)
            }
        })
    }

    /**
     * The reason value is passed through unchanged to the view.
     */
    fun getProgramList(categoryId: Int, reason: Int) {
        Log.i(TAG, "getProgramList: ")
        CmsRequests.getAiProgramList(categoryId.toString(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                Log.i(TAG, "getProgramList onNext: ")
                val data = GsonUtil.fromjson(result, AiPrograms::class.java)
                val livePrograms = mLivePrograms
                // Each cached live program of this category that is on air now is inserted at
                // index 0. If the list is null, a new list is made to hold it. Once any program's
                // id matches one already in the list, break@ll ends the whole outer loop, so no
                // later live program is looked at. If parsing failed (data is null), nothing is
                // added.
                if (livePrograms != null && livePrograms.size >= 1) {
                    ll@ for (i in 0 until livePrograms.size) {
                        val livePrograms = livePrograms[i]
                        if (livePrograms.categoryId == categoryId && livePrograms.startTime < AiTvTimeUtils.getInstance().currentTimeMillis() && livePrograms.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                            if (data?.data != null) {
                                for (j in 0 until data.data.size) {
                                    if (livePrograms.id == data.data[j].id) {
                                        break@ll
                                    }
                                }
                                data.data?.add(0, livePrograms)
                            } else {
                                data?.data = arrayListOf()
                                data?.data?.add(livePrograms)
                            }
                        }
                    }
                }
                // Programs that start after now are removed, and the rest are sorted by start
                // time, latest first. Example: at 10:30, starts of 9:00, 10:00 and 11:00 give
                // 10:00, then 9:00. If data or its list is null, the view is not called.
                data?.data?.let {
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item.startTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                            iterator.remove()
                        }
                    }
                    it.sortWith(Comparator { o1, o2 ->
                        return@Comparator o2.startTime.compareTo(o1.startTime)
                    })
                    view.onProgramListResult(categoryId, it, reason)
                }
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                // On a CMS error the view gets an empty list.
                view.onProgramListResult(categoryId, arrayListOf(), reason)
            }
        })
    }

    fun release(){
        mDisposables.clear()
    }
}
