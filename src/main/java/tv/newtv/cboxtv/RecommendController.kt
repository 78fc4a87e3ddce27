/*
 * Requests related recommendations as soon as it is constructed and reports the outcome to
 * mListener. init starts the request with parameters from setRecommendParams. On success the
 * response string is parsed into SensorAutoData and passed to onRecommendSuccess. On a request
 * error onRecommendFailed is called. A null parse result reaches neither callback.
 */
package tv.newtv.cboxtv

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.libs.Constant
import com.renrofen.libs.util.DeviceUtil
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.LogUtils
import com.renrofen.libs.util.SPrefUtils
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData

open class RecommendController(val context: Context, var mListener: IRecommendExitListener) {

    companion object {
        const val TAG: String = "RecommendController"

    }

    init {
        getRecommendData()
    }

    private fun setRecommendParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["version"] = DeviceUtil.getAppVersion(context)
        // The uuid is read from shared preferences with an empty default and cast to String.
        params["uuid"] = SPrefUtils.getValue(Constant.UUID_KEY, "") as String
        // Only version and uuid depend on the device, and every other parameter is fixed.
        params["videoType"] = "电视剧"
        params["field"] = "detailpage_related_recommend"
        params["size"] = "6"
        params["contentId"] = "33685047"
        params["contentType"] = "TX-PS"
        return params
    }

    private fun getRecommendData() {

        //获取推荐内容
        setRecommendParams().let {
            CmsRequests.relatedRecommend(it, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {

                    // Parsing uses the GsonUtil from the libs.util package, not the pub.utils one.
                    GsonUtil.fromjson(result, SensorAutoData::class.java)?.let {
                        LogUtils.d(TAG,"modelResult = $it")
                        mListener.onRecommendSuccess(it)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    mListener.onRecommendFailed()
                }
            })
        }
    }
}
