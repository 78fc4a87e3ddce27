/*
 * Shows an exit confirmation dialog and fills its upper area from a CMS page fetched by a
 * configured content id. The first block of that page picks the layout: either a recommendation
 * list requested through the default presenter, or a single poster that is a CMS image or an ad
 * image, with the CMS image as fallback. The buttons set RESULT_OK or RESULT_CANCELED and finish,
 * while a poster click routes to the ad's or the program's target. Clicks and shown
 * recommendations are logged. program, eventContent and currentJumpMode are written by the poster
 * loaders and read by onClick, so a poster click follows whichever loader last succeeded.
 */
package tv.newtv.cboxtv

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.DefaultConstract
import com.renrofen.cms.contract.PageContract
import com.renrofen.host.utils.Host
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.libs.ad.ADItem
import com.renrofen.libs.ad.AdEventContent
import com.renrofen.libs.ad.ADParser
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.DeviceUtil
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.logger.LoggerManager
import com.renrofen.logger.LoggerMap
import com.renrofen.logger.util.SensorDataUtil
import com.renrofen.pub.Router
import com.renrofen.pub.ad.AdProxy
import com.renrofen.pub.ad.IAdCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.plugin.mainpage.R

/**
 * Serves as the page view, the recommendation request view and the listener of the eight-item
 * block, so every presenter and block callback lands on this activity.
 */
@NBSInstrumented
class ExitActivity : XBaseDialogActivity(), PageContract.ModelView,
        View.OnClickListener, DefaultConstract.View, IRecommendExitListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var cancle: TextView? = null
    private var sure: TextView? = null
    private var exit_image: ImageView? = null
    private var focus_container: FocusRelativeLayout? = null
    private var mPresenter: PageContract.Presenter? = null
    private var isAd = false
    private var program: Program? = null

    /**
     * Jump modes recorded by the poster loaders; onClick compares currentJumpMode only with
     * JUMP_MODE_AD, so any other value, including null before any image loads, takes the program
     * route.
     */
    val JUMP_MODE_AD = 1
    private val JUMP_MODE_PROGRAM = 0
    /**
     * JSON event payload of the shown ad; it stays empty until an ad image loads with a non-empty
     * eventContent, and is parsed into AdEventContent on a poster click.
     */
    private var eventContent = ""
    private var currentJumpMode: Int? = null

    private var mDefaultPresenter: DefaultConstract.DefaultPresenter? = null
    private var mListRecommend: EightBlock? = null
    private var mTitleRecommend: TextView? = null

    /**
     * Alpha CF (207 of 255) over black dims the screen behind the dialog.
     */
    override fun getBackgroundColor(): Int {
        return Color.parseColor("#CF000000")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(ExitActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        // Views are bound before initData because the page callback writes to them.
        initView()
        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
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

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * Initial focus goes to the cancel button. Both buttons and the poster container share
     * onClick, which branches on view id.
     */
    fun initView() {
        exit_image = findViewById(R.id.exit_image)
        focus_container = findViewById(R.id.focus_container)
        mListRecommend = findViewById(R.id.list_recommend)
        mListRecommend?.setOnRecommendExitListener(this)
        mTitleRecommend = findViewById(R.id.title_recommend)
        focus_container!!.setUseScale(true)

        cancle = findViewById(R.id.cancle)
        sure = findViewById(R.id.sure)
        cancle!!.requestFocus()
        sure!!.setOnClickListener(this)
        cancle!!.setOnClickListener(this)
        focus_container!!.setOnClickListener(this)
    }

    fun initData() {
        mPresenter = PageContract.ContentPresenter(this, this)
        // The exit page id is read from boot configuration under EXIT_CONTENTID; the response
        // arrives in onPageResult.
        val exitContentId = BootGuide.getBaseUrl("EXIT_CONTENTID")
        (mPresenter as PageContract.ContentPresenter).getPageContent(exitContentId)
    }

    /**
     * Only the first page and its first program are used. For example, blockType "8" reveals the
     * recommendation title and list and requests items from the URL built by translateDataUrl; any
     * other type reveals the poster container and chooses the CMS image or the ad by program.isAd.
     * A null or empty data list leaves only the buttons.
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        if (page.data != null && page.data!!.size > 0) {
            // Block type "8" shows the recommendation list instead of a poster
            if (page.data!![0].blockType == "8") {
                mTitleRecommend!!.visibility = View.VISIBLE
                mListRecommend!!.visibility = View.VISIBLE
                // Created once on first need and reused; its response comes back through onResult.
                if (mDefaultPresenter == null) {
                    mDefaultPresenter = DefaultConstract.DefaultPresenter(Host.getContext(), this)
                }
                val dataUrl = page.data!![0].programs!![0].dataUrl?.let { translateDataUrl(it) }
                val map: HashMap<String, String?> = HashMap()
                // The first program must carry a dataUrl; a null one makes this line throw.
                map["url"] = dataUrl!!
                map["url"]?.let { mDefaultPresenter!!.request(it, map) }
            } else {
                focus_container!!.visibility = View.VISIBLE
                program = page.data!!.get(0).programs!!.get(0)
                // A null program or isAd equal to 1 goes to the ad path; any other isAd value
                // loads the CMS image.
                if (program != null && program!!.isAd != 1) {
                    loadCmsPoster()
                } else {
                    isAd = true
                    getAD()
                }
            }
        }
    }

    /**
     * Copies the sceneType query value into LoggerMap as scene_id and as section_id
     * "exit_<scene>", which the show and click logs read later. It then appends app key, channel,
     * version, user id, uuid, field and size 6 with "&", so the url is expected to carry a query
     * already. Example: "…?sceneType=3" sets scene_id 3 and section_id exit_3.
     */
    fun translateDataUrl(url: String): String? {
        val hashMap = LoggerMap.urlSplit(url)
        for (key in hashMap.keys) {
            if (TextUtils.equals("sceneType", key)) {
                val scene_id = hashMap[key]
                LoggerMap.get().put("scene_id", scene_id)
                LoggerMap.get().put("section_id", "exit_$scene_id")
            }
        }
        return (StringBuilder(url).append("&appkey=").append(Libs.get().appKey)
                .append("&channelCode=").append(Libs.get().channelId)
                .append("&version=").append(DeviceUtil.getAppVersion(Host.getContext()))
                .append("&userid=").append(SharePreferenceUtils.getUserId(applicationContext))
                .append("&uuid=").append(SPrefUtils.getValue(Constant.UUID_KEY, "") as String)
                .append("&field=").append("exit_personal_recommend")
                .append("&size=").append("6").toString())
    }

    /**
     * Only a D-pad up key-down is acted on, and only while a button holds focus and the poster
     * container is visible; the event still goes to super, so normal handling continues.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Pressing up on the buttons moves focus to the poster when it is shown
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (cancle!!.hasFocus() || sure!!.hasFocus()) {
                    if (focus_container!!.visibility == View.VISIBLE) {
                        focus_container!!.requestFocus()
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Final fallback for every ad failure. The jump mode becomes program only when an image URL
     * exists; otherwise the container stays empty and the mode is unchanged.
     */
    internal fun loadCmsPoster() {
        if (!TextUtils.isEmpty(program?.img)) {
            currentJumpMode = JUMP_MODE_PROGRAM
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(exit_image, this, program!!.img!!).setPlaceHolder(R.drawable.focus_816_480).setErrorHolder(R.drawable.focus_816_480))
        }
    }

    /**
     * Requests the "quit" ad and uses only its first item. A missing item, an empty RequestUrl, a
     * failed image load, an ad error or a thrown exception each fall back to loadCmsPoster.
     */
    fun getAD() {
        try {
            AdProxy.getInstance().getAdByType("quit", null, "", null, object : IAdCallback {
                override fun onAdResult(result: String) {
                    val ad = ADParser.parseADString(applicationContext, result)
                    var adDataBean: ADItem
                    if (ad?.adItems != null && ad!!.adItems.size > 0) {
                        adDataBean = ad!!.adItems[0]
                        var path = adDataBean.RequestUrl
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                // A failed report is caught and printed so the ad image still
                                // loads.
                                AdProxy.getInstance().report(adDataBean.mid, adDataBean.aid, adDataBean.id, null, null, null, "appversion=" + SystemUtils.getVersionName(Host.getContext()))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            exit_image!!.visibility = View.VISIBLE
                            // The jump mode and event payload switch to the ad only in onSuccess,
                            // so a failed load leaves whatever mode the fallback sets.
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(exit_image, this@ExitActivity, path).setPlaceHolder(R.drawable.focus_816_480).setErrorHolder(R.drawable.focus_816_480).setCallback(object : LoadCallback<Drawable> {
                                override fun onSuccess(data: Drawable?) {
                                    if (!TextUtils.isEmpty(adDataBean.eventContent)){
                                        eventContent=adDataBean.eventContent
                                    }
                                    currentJumpMode = JUMP_MODE_AD
                                    exit_image!!.setImageDrawable(data)
                                }
                                override fun onFailed(t: Drawable?) {
                                    loadCmsPoster()
                                }
                            }))
                            // Returning here keeps the trailing loadCmsPoster from also running.
                            return
                        } else {
                            loadCmsPoster()
                            return
                        }
                    }
                    loadCmsPoster()
                }

                override fun onAdError(code: String, desc: String) {
                    loadCmsPoster()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            loadCmsPoster()
        }
    }

    /**
     * Every click finishes the dialog, whichever view it came from, after logging and either
     * setting a result or jumping. In ad mode, a poster click with an empty or unparsable
     * eventContent finishes without a jump.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.cancle -> {
                uploadQuitPgClick("", "我再看看", "")
                setResult(Activity.RESULT_CANCELED)
            }
            R.id.sure -> {
                uploadQuitPgClick("", "退出应用", "")
                setResult(Activity.RESULT_OK)
            }
            R.id.focus_container -> {
                if (currentJumpMode == JUMP_MODE_AD) {
                    if (!TextUtils.isEmpty(eventContent)) {
                        var content = GsonUtil.fromjson<AdEventContent>(eventContent, AdEventContent::class.java)
                        if (content != null){
                            uploadQuitPgClick(content.contentUUID, "", content.contentType)
                            Router.activityJump(this, content.actionType, content.contentType, content.contentUUID, content.actionURI)

                        }
                    }
                } else {
                    if (program != null) {
                        // The log uses substance fields while the jump uses the l_-prefixed
                        // action, type, id and URI fields.
                        uploadQuitPgClick(program?.substanceid, program?.substancename, program?.contentType)
                        Router.activityJump(this, program!!.l_actionType, program!!.l_contentType, program!!.l_id, program!!.l_actionUri)
                    }
                }
            }
        }
        finish()
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Presenter loading and error callbacks take no action here.
     */
    override fun startLoading() {
    }

    override fun loadingComplete() {
    }

    override fun onError(context: Context?, code: String?, desc: String?) {
    }

    /**
     * A null argument leaves that key out of the JSON, because JSONObject.put with a null value
     * removes the mapping.
     */
    private fun uploadQuitPgClick(substanceid: String?, substancename: String?, contentType: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("substanceid", substanceid)
        jsonObject.put("substancename", substancename)
        jsonObject.put("contentType", contentType)
        LoggerManager.get().appQuitPgClick(jsonObject)
    }

    /**
     * Hands the parsed result to the block even when parsing yields null, then logs an impression
     * for at most the first six items. Example: 9 items log positions 1 to 6; 4 items log
     * positions 1 to 4.
     */
    override fun onResult(result: String, map: HashMap<*, *>) {
        val data = GsonUtil.fromjson<SensorAutoData>(result, SensorAutoData::class.java)
        mListRecommend?.setSpace()
        mListRecommend?.setData(data)
        if (data != null && data.data != null) {
            val size = data.data!!.size
            if (size <= 6) {
                uploadSensorLog(data.data!!, size)
            } else {
                uploadSensorLog(data.data!!, 6)
            }
        }
    }

    override fun onRecommendFailed() {
    }

    override fun onRecommendSuccess(modelResult: SensorAutoData) {
    }

    /**
     * Only SensorAutoData.DataBean items open a details page and log the click; other objects are
     * just written to the debug log. The dialog is not finished after this jump.
     */
    override fun onRecommendItemClick(userProgram: Any, position: Int) {
        Log.d("ExitActivity", "userProgram = $userProgram")
        if (userProgram is SensorAutoData.DataBean) {
            Router.detailsJumpActivity(MainPageApplication.getContext(), userProgram.contentType, userProgram.contentId)
            sensorLogUpload(position, userProgram)
            return
        }
    }

    override fun onRecommendItemFocus(userProgram: Any, position: Int, hasFocus: Boolean) {
    }

    /**
     * Position is reported 1-based; section_id and scene_id are the values set by
     * translateDataUrl.
     */
    private fun sensorLogUpload(position: Int, bean: SensorAutoData.DataBean) {
        uploadQuitPgClick(bean.contentId,bean.title,bean.contentType)
        LoggerMap.get().setTypeAndId(bean.contentId, bean.contentType, bean.title)
        SensorDataUtil.uploadItemClick(bean.contentId, bean.title, bean.contentType, "",
                "", "退出应用", LoggerMap.get()["section_id"].toString(), LoggerMap.get()["scene_id"].toString(),
                bean.exp_id, bean.strategy_id, bean.retrieve_id, bean.log_id,
                (position + 1).toString(), bean.weight.toString())
    }

    /**
     * The caller caps size at the list length, so indexing stays within pageBean.
     */
    private fun uploadSensorLog(pageBean: MutableList<SensorAutoData.DataBean>, size: Int) {
        for (i in 0 until size) {
            SensorDataUtil.uploadItemShow(pageBean[i].contentId, pageBean[i].title, pageBean[i].contentType, "", "",
                    "退出应用", LoggerMap.get()["section_id"].toString(), LoggerMap.get()["scene_id"].toString(),
                    pageBean[i].exp_id, pageBean[i].strategy_id, pageBean[i].retrieve_id, pageBean[i].log_id,
                    (i + 1).toString(), pageBean[i].weight.toString())
        }
    }

    /**
     * Records the key press for tracing, then keeps the default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }
}
