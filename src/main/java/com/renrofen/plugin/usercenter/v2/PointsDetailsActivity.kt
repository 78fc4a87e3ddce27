/*
 * Shows a points history screen: on creation it builds a presenter, asks it for the user's record
 * list and points total with the stored token, and fills a recycler view whose adapter has a fixed
 * header row. Results come back through the PointsDetailsView callbacks. The first page replaces
 * the adapter's data and later pages are appended. Paging is driven through loadMore, which
 * compares nextQueryId with preQueryId so the same page is not requested twice. The lifecycle
 * overrides wrap the superclass calls in NBS tracing calls.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.recycleview.NormalRecyclerViewAdapter
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.IPointsDetailsPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.LoadMoreListener
import com.renrofen.plugin.usercenter.v2.presenter.PointsDetailsPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsDetailsView

import kotlinx.android.synthetic.main.activity_points_details.*

import tv.newtv.plugin.mainpage.R

/**
 * 积分明细
 *
 */
@NBSInstrumented
class PointsDetailsActivity : BaseActivity(), PointsDetailsView, LoadMoreListener {
    /**
     * Public Java field (via JvmField) holding the NBS trace unit; nothing in this class assigns
     * it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private val TAG = "PointsDetailsActivity"
    private var pointsDetailsPersenterK: IPointsDetailsPersenterK? = null
    private var mAdapter: NormalRecyclerViewAdapter? = null
    /**
     * Never reassigned, so every getRecordList call passes false here.
     */
    private var prev: Boolean = false
    /**
     * When both ids are null, getRecordListSuccess treats the response as the first page and
     * replaces the list instead of appending.
     */
    private var preQueryId: String? = null//上一次请求的queryId
    private var nextQueryId: String? = null//本次请求的queryId

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The content view is set before initView, because initView reaches recycler_view through
        // this layout's synthetic accessors.
        setContentView(R.layout.activity_points_details)
        val user_info_title = findViewById<TextView>(R.id.user_info_title)
        user_info_title.text = "积分明细"
        initData()
        initView()
    }

    /**
     * Requests the first 9 records (nextQueryId is still null) and the points total; with no
     * stored token nothing is requested and the list stays empty.
     */
    fun initData() {
        pointsDetailsPersenterK = PointsDetailsPersenterK(this)
        val token = SharePreferenceUtils.getToken(this)
        if (!token.isNullOrEmpty()) {
            pointsDetailsPersenterK?.getRecordList(token, prev, 9, nextQueryId)
            pointsDetailsPersenterK?.getUserPoints(token)
        }
    }

    /**
     * Passes this activity, a LoadMoreListener, to the recycler view's setScrollListener, then
     * attaches a vertical adapter with a header row.
     */
    fun initView() {
        recycler_view.setScrollListener(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        mAdapter = NormalRecyclerViewAdapter(this)
        recycler_view.adapter = mAdapter
        setAdaperHeader()
    }

    private fun setAdaperHeader() {
        // Inflated with a null parent, so the inflater does not apply layout params from the
        // header's root element.
        val mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_first_header, null)
        mAdapter!!.setHeader(mHeaderView)
    }

    override fun getRecordListSuccess(pointsDetails: PointsDetails) {
        // A null data list changes nothing, not even nextQueryId.
        pointsDetails.data?.data?.let {
            if (nextQueryId == null && preQueryId == null) {
                mAdapter?.setData(it)
            } else {
                mAdapter?.addData(it)
            }
            // Storing the server's nextId is what lets loadMore fetch the following page; a null
            // nextId ends paging.
            nextQueryId = pointsDetails.data?.nextId
            try {
                // With fewer than 10 adapter items the scroll bar size is 0, otherwise width_16px;
                // any exception from these calls is swallowed.
                if (mAdapter!!.itemCount < 10) {
                    recycler_view.setScrollBarSize(0)
                } else {
                    recycler_view.setScrollBarSize(resources.getDimensionPixelOffset(R.dimen.width_16px))
                }
                recycler_view.setAllChileCount(mAdapter!!.itemCount)
            } catch (e: Exception) {
            }
        }
    }

    override fun getRecordListFails(code: String, msg: String) {
        Toast.makeText(this, "$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    override fun getUserPointsSuccess(t: UserPoints) {
        points.text = t.data?.integralUsable?.toInt()?.toString() ?: ""
    }

    override fun getUserPointsFail(code: String, msg: String) {
        Toast.makeText(this, "$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    override fun loadMore() {
        // A nextId that differs from the last one requested triggers a fetch and is recorded in
        // preQueryId. Example: the first page returns nextId "A", so loadMore sets preQueryId to
        // "A" and fetches; a second call before that response sees equal ids and only refreshes
        // the adapter.
        if (nextQueryId != null && nextQueryId != preQueryId) {
            preQueryId = nextQueryId
            val token = SharePreferenceUtils.getToken(this)
            if (!token.isNullOrEmpty()) {
                pointsDetailsPersenterK?.getRecordList(token, prev, 9, nextQueryId)
            }
        } else if (nextQueryId != null) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // A null nextId resets both ids to null.
            nextQueryId = null
            preQueryId = null
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // NBS tracing is started before, and closed after, super.onCreate, bracketing the base
        // class's creation work.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * The offline notice from the view interface is ignored on this screen.
     */
    override fun userOffline(message: String) {
    }
}
