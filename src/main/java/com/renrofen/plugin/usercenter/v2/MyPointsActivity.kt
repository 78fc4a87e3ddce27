/*
 * Builds the points screen from CMS page content plus task lists. onCreateComplete wires the
 * head's rule listener and creates both presenters once, and then each resume asks the content
 * presenter for the page named by BootGuide.getBaseUrl("PAGE_POINT"). onPageResult stores the
 * pages and, depending on whether a stored token exists, asks the points presenter for a logged-in
 * or anonymous list. getListSuccess then fills the task section from page 0 and the exchange
 * section from page 1. dispatchKeyEvent passes D-pad focus between the head, task and exchange
 * sections and scrolls the SmoothScrollView to match.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.libs.uc.UserStatus
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils
import com.renrofen.plugin.usercenter.v2.listener.IRuleListener
import com.renrofen.plugin.usercenter.v2.presenter.IMyPointsPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.MyPointsPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.MyPoinysView
import com.renrofen.plugin.usercenter.v2.view.SmoothScrollView
import com.renrofen.plugin.usercenter.view.PointsHeadlayout
import com.renrofen.plugin.usercenter.view.PointsTaskLayout

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyPointsActivity: BaseActivity(), PageContract.View, MyPoinysView ,IRuleListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Created with this activity as its view, so page data returns through onPageResult and status
     * through loadingComplete, startLoading and onError.
     */
    private var mContentPresenter: PageContract.ContentPresenter? = null
    private var myPointsPersenterK:IMyPointsPersenterK?=null
    private var idPageNumber: String? = null
    /**
     * These are the pages from the latest onPageResult. Index 0 feeds the task section and index 1
     * feeds the exchange section.
     */
    private var page:MutableList<Page>?=null
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_points)
        val ruleView = findViewById<PointsHeadlayout>(R.id.head)
        // Registering this activity as the head's IRuleListener is what routes rule requests to
        // getRule.
        ruleView.setListener(this)
        mContentPresenter= PageContract.ContentPresenter(this,this)
        myPointsPersenterK= MyPointsPersenterK(this)
    }
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        initData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    fun initData(){
        Log.d("UserCenterSPUtils","initData: ")
        idPageNumber= BootGuide.getBaseUrl("PAGE_POINT")
        // The page id is re-read on every resume, so each return to the screen reloads the content
        // and then the lists.
        mContentPresenter?.getPageContent(idPageNumber)
    }

    override fun onPageResult(page: MutableList<Page>?) {

        // Rules are fetched on each page result, as well as whenever the head calls getRule.
        myPointsPersenterK?.getPointsRule()
        var sptoken = SharePreferenceUtils.getToken(this)
        val pointToken = UserCenterSPUtils.getToken()
        val isLogin = UserStatus.getInstance().isLogin
        // Only whether each token is empty gets logged, not the token values, together with the
        // login flag.
        Log.d("UserCenterSPUtils","onPageResult: ${!TextUtils.isEmpty(sptoken)},---${!TextUtils.isEmpty(pointToken)},----$isLogin")
        // The branch reads the token again and ignores the two values fetched above. A null or
        // empty token selects getListNoUser and any other token selects getListUser.
        if(TextUtils.isEmpty(SharePreferenceUtils.getToken(this))){
            Log.d("UserCenterSPUtils","onPageResult1: ")
            myPointsPersenterK?.getListNoUser()
        }else{
            Log.d("UserCenterSPUtils","onPageResult2: ")
            myPointsPersenterK?.getListUser()
        }
        // The pages are stored only after both requests are issued. getListSuccess reads this
        // field, so it sees these pages only if its callback arrives after this assignment.
        this.page=page

    }

    /**
     * Each section has its own try, so a failure on one index does not block the other. With a
     * one-page list the task section is filled, and get(1) throws, which is only printed. A null
     * list skips both through ?.
     */
    override fun getListSuccess(issuss: Boolean) {
        if(issuss){
            try {
                page?.get(0)?.let {
                    findViewById<PointsTaskLayout>(R.id.task).setData(it)

                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            try {
                page?.get(1)?.let {
                    findViewById<PointsTaskLayout>(R.id.exchange).setData(it)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

    }

    override fun getListFail(code: String, msg: String) {

    }

    /**
     * The rule result string is handed to the head layout as its image.
     */
    override fun getRuleSuccess(t: String) {
        findViewById<PointsHeadlayout>(R.id.head).setImage(t)
    }

    override fun getRuleFail(code: String, msg: String) {

    }

    // Moves focus between the head, task and exchange sections and keeps the scroll position in step
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.getKeyCode()
        when(keyCode){
            // An up key moves focus from the top of the task section to the head, or from the top
            // of the exchange section to the task section. Only ACTION_DOWN is consumed, and the
            // matching ACTION_UP falls through to the default dispatch.
            KeyEvent.KEYCODE_DPAD_UP ->{
                val taskHasFocus = findViewById<PointsTaskLayout>(R.id.task).hasFocus()
                // findNextFocus searches only inside the given root, so null means the focused
                // view is already at that section's top edge.
                val upTopFocusSearch =  FocusFinder.getInstance().findNextFocus(findViewById<PointsTaskLayout>(R.id.task),findViewById<PointsTaskLayout>(R.id.task).findFocus(),View.FOCUS_UP)
                if (taskHasFocus && upTopFocusSearch==null && event.action ==KeyEvent.ACTION_DOWN) {
                    findViewById<PointsHeadlayout>(R.id.head).requestFocus()
                    return true
                }
                val exchangeHasFocus = findViewById<PointsTaskLayout>(R.id.exchange).hasFocus()
                val upExTopFocusSearch =  FocusFinder.getInstance().findNextFocus(findViewById<PointsTaskLayout>(R.id.exchange),findViewById<PointsTaskLayout>(R.id.exchange).findFocus(),View.FOCUS_UP)
                if (exchangeHasFocus && upExTopFocusSearch==null && event.action ==KeyEvent.ACTION_DOWN) {
                    findViewById<PointsTaskLayout>(R.id.task).requestDefaultFocus()
                    findViewById<SmoothScrollView>(R.id.scroll).scrollUp()
                    return true
                }

            }
            KeyEvent.KEYCODE_DPAD_DOWN ->{
                val taskHasFocus = findViewById<PointsTaskLayout>(R.id.task).hasFocus()
                // A null result here means the focused view is the task section's last row, so the
                // next press hands focus to the exchange section.
                val downFocusSearch =  FocusFinder.getInstance().findNextFocus(findViewById<PointsTaskLayout>(R.id.task),findViewById<PointsTaskLayout>(R.id.task).findFocus(),View.FOCUS_DOWN)
                if (taskHasFocus && downFocusSearch==null && event.action ==KeyEvent.ACTION_DOWN) {
                    findViewById<PointsTaskLayout>(R.id.exchange).requestDefaultFocus()
                    if(findViewById<PointsTaskLayout>(R.id.exchange).focusedChild != null){
                        // The target sits half of the newly focused child's height below the task
                        // section's top. For example, with task.y = 200 and a child 120 high, it
                        // scrolls to y = 260.
                        var y = findViewById<PointsTaskLayout>(R.id.task).y + findViewById<PointsTaskLayout>(R.id.exchange).focusedChild.height / 2
                        findViewById<SmoothScrollView>(R.id.scroll).smoothScrollTo(0, y.toInt(),300)
                    }
                    return true
                }
                // This check runs only after the task check, so a head focus moves down into the
                // task section's default view and the scroll returns to the top.
                val focusHead = findViewById<PointsHeadlayout>(R.id.head).hasFocus()
                if(focusHead && event.action ==KeyEvent.ACTION_DOWN){
                    findViewById<PointsTaskLayout>(R.id.task).requestDefaultFocus()
                    findViewById<SmoothScrollView>(R.id.scroll).scrollToTop()
                    return true
                }

                val exchangeHasFocus = findViewById<PointsTaskLayout>(R.id.exchange).hasFocus()
                if(exchangeHasFocus){
                    val downFocusSearch =  FocusFinder.getInstance().findNextFocus(findViewById<PointsTaskLayout>(R.id.exchange),findViewById<PointsTaskLayout>(R.id.exchange).findFocus(),View.FOCUS_DOWN)

                    // At the exchange section's bottom the key is consumed, so focus cannot leave
                    // the screen downward.
                    if (downFocusSearch == null && event.action ==KeyEvent.ACTION_DOWN) {
                        return true
                    }
                    // scrollDown runs for any down-key action, up as well as down, whenever the
                    // next target's top is clipped. The key then still reaches super, which moves
                    // the focus.
                    if(downFocusSearch!=null&& !isVisibleLocal(downFocusSearch)){
                        findViewById<SmoothScrollView>(R.id.scroll).scrollDown()
                    }

                }
            }
        }
        // Other keys, and cases no branch consumed, get the default focus handling.
        return super.dispatchKeyEvent(event)
    }

    /**
     * getLocalVisibleRect fills result in the target's own coordinates, so a top of 0 means its
     * top edge is not clipped. For example, a view with its top 40px scrolled away gives top 40
     * and returns false.
     */
    fun isVisibleLocal(target: View): Boolean {
        val result = Rect();
        target.getLocalVisibleRect(result);
        return result.top ==0;
    }

    /**
     * The head layout triggers this through IRuleListener to fetch the rules again.
     */
    override fun getRule() {
        myPointsPersenterK?.getPointsRule()
    }


    /**
     * The content presenter's loading and error callbacks have no effect on this screen.
     */
    override fun loadingComplete() {

    }

    override fun startLoading() {
    }

    override fun onError(context: Context?, code: String?, desc: String?) {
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
