/*
 * Shows a background image and a QR code for the task whose typeKey is
 * "OPEN_POINT_OFFCIALACCOUNT", taken from the JSON stored under the "point_task" preference.
 * initData parses that JSON and splits the task's comma-separated "image" value: its second part
 * is loaded as the window background and its third part is drawn as the QR code. If the value has
 * no comma, a presenter is created once to fetch the list, and its success callback runs initData
 * again. Destroying the activity calls UserCenterUtils.getRecordList with "6".
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.utils.SPrefUtils
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.QrcodeUtil
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.presenter.IOfficalAccountPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.OfficalAccountPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.OfficalAccountView
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class OfficialAccountActivity:BaseActivity(),OfficalAccountView {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Created just before initData in onCreateComplete. If it were null, the ?. call would skip
     * the QR image without an error.
     */
    private var qrcodeUtil: QrcodeUtil? = null
    var bgUrl: String? = null
    var pointTask: String? = null
    /**
     * Beyond making requests, this doubles as a guard: once it is set, the no-comma case does not
     * issue another request when initData runs again.
     */
    var officalAccountPersenterK: IOfficalAccountPersenterK? = null
    var url: String?= null
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The layout must be set before initData so that findViewById(R.id.qr) resolves.
        setContentView(R.layout.activity_official_account)
        qrcodeUtil = QrcodeUtil()
        initData()
    }

    fun initData(){
        // A missing preference yields "", and this read sits outside the try below.
        pointTask = SPrefUtils.getValue(CmsLibary.getContext(), "point_task", "") as String
        try {
            // The "data" member is read as a string and parsed a second time as a JSON array of
            // task objects.
            val jsobject= NBSJSONObjectInstrumentation.init(pointTask).optString("data")
            val array = NBSJSONArrayInstrumentation.init(jsobject)
            // For an empty array the range is 0..-1, so the loop body never runs.
            for(i in 0 ..array.length()-1){
                val taskJson = array.getJSONObject(i)
                val typekey= taskJson.optString("typeKey")
                // Every matching entry is handled, and a later match overwrites bgUrl and url.
                if("OPEN_POINT_OFFCIALACCOUNT".equals(typekey)){
                    val data = taskJson.optString("image")
                    // For example, "a,b,c" splits into three parts, giving bgUrl "b" and url "c",
                    // while the first part is unused. "a,b" contains a comma but has two parts, so
                    // it neither draws anything nor triggers a request.
                    if(data.contains(",")){
                        val datas: List<String> = data.split(",")
                        if(datas.size ==3){
                            bgUrl= datas[1]
                            url = datas[2]
                            bgUrl?.let{
                                // The load reports back through the callback: success replaces the
                                // whole window background, and failure leaves it unchanged.
                                ImageLoader.loadImage(
                                    IImageLoader.Builder<Drawable?>(null, this, it)
                                        .setCallback(object : LoadCallback<Drawable?> {
                                            override fun onSuccess(data: Drawable?) {
                                                window.decorView.setBackground(data)
                                            }

                                            override fun onFailed(data: Drawable?) {

                                            }
                                        })
                                )
                            }
                            // The QR size comes from the width_384px and height_380px dimension
                            // resources, and the bitmap goes into R.id.qr.
                            qrcodeUtil?.createQRImage(url,this.resources.getDimensionPixelOffset(R.dimen.width_384px),this.resources.getDimensionPixelOffset(R.dimen.height_380px),null,findViewById<ImageView>(R.id.qr))
                        }
                    }else if(officalAccountPersenterK == null){
                        // Without a comma, the list is requested from the presenter once. On success,
                        // initData runs again and re-reads the stored preference.
                        officalAccountPersenterK = OfficalAccountPersenterK(this)
                        officalAccountPersenterK?.getListUser()
                    }
                }
            }

        }catch (e:Exception){
            // Any exception stops processing of the remaining entries and is only printed.
            e.printStackTrace()
        }
    }

    /**
     * A false result is ignored. On success, initData re-reads the preference, which now decides
     * the branch again.
     */
    override fun getListSuccess(isuccess: Boolean) {
        if(isuccess){
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs after super.onDestroy, on every destroy of this activity.
        UserCenterUtils.getRecordList("6")
    }

    /**
     * A failure is ignored. Since the presenter stays set, this activity instance makes no further
     * request.
     */
    override fun getListFail(code: String, msg: String) {

    }

    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(bundle)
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

    /**
     * Unlike the other screens, resume does not reload: the data is loaded once from
     * onCreateComplete.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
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

    override fun userOffline(message: String) {
    }

}
