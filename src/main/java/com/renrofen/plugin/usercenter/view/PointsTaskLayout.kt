/*
 * Shows a titled vertical list of points tasks and sends each clicked task to a screen. The layout
 * inflates itself and wires a PointsTaskAdapter that reports clicks back here through
 * AdapterListen. setData fills the title and the list from a Page. Directional keys are resolved
 * inside the list with FocusFinder, and the view focused that way is remembered so
 * requestDefaultFocus can return to it. onItemClick picks, by the task's point action type,
 * between LoginInterceptor screens and jump, which packs the program into a Bundle for
 * JumpScreenInvoker.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.libs.uc.UserStatus
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.plugin.special.invoker.JumpScreenInvoker
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.OfficialAccountActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity

import kotlinx.android.synthetic.main.points_task_layout.view.*

import tv.newtv.plugin.mainpage.R

class PointsTaskLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdapterListen<Program> {
    protected var view: View? = null

    /**
     * View last focused by a D-pad move inside the list, or the first row once requestDefaultFocus
     * has fallen back to it. It is null until one of these happens.
     */
    private var lastFocusView:View? = null

    protected var adapter: PointsTaskAdapter? = null

    init {
        initalized()
    }

    private fun initalized() {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout and the
        // synthetic recycleView and title lookups resolve against it.
        view = LayoutInflater.from(getContext()).inflate(R.layout.points_task_layout, this, true)
        recycleView.layoutManager = NewTvLinearLayoutManager(view?.context, LinearLayoutManager.VERTICAL,false)
        // This layout is passed as the listener, so item clicks from the adapter arrive at
        // onItemClick below.
        adapter = PointsTaskAdapter(recycleView,this,false)
        recycleView.adapter = adapter
    }

    override fun onFocusChange(
        view: View?,
        position: Int,
        hasFocus: Boolean,
        selected: Boolean,
        data: Program?,
        list: MutableList<Program>?
    ) {
    }

    /**
     * When page.programs is null, the list keeps its previous items and only the title changes.
     */
    fun setData(page: Page) {
        title.text = page.blockTitle
        var data = page.programs
        if (data != null) {
            adapter?.updateData(data)
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * The first call focuses child 0 of the list. That child is null if no rows are laid out yet,
     * and the fallback is then tried again on the next call.
     */
    fun requestDefaultFocus(){
        if(lastFocusView != null ){
            lastFocusView?.requestFocus()
        }else{
            lastFocusView = recycleView?.getChildAt(0)
            lastFocusView?.requestFocus()
        }

    }

    /**
     * Each D-pad key is handled here only while focus is inside the list. On ACTION_DOWN the next
     * view in that direction within recycleView is focused and remembered, and the event is
     * consumed. If FocusFinder finds nothing, focus stays put, lastFocusView becomes null and the
     * key is still consumed, so arrow keys do not move focus out of the list. ACTION_UP and all
     * other keys go to the normal FrameLayout dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        var result = false
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (recycleView.hasFocus()) {
                    val nFocus = FocusFinder.getInstance().findNextFocus(recycleView,recycleView.findFocus(),View.FOCUS_UP)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nFocus?.requestFocus()
                        lastFocusView = nFocus
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (recycleView.hasFocus()) {
                    val nFocus = FocusFinder.getInstance().findNextFocus(recycleView,recycleView.findFocus(),View.FOCUS_DOWN)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nFocus?.requestFocus()
                        lastFocusView = nFocus
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (recycleView.hasFocus()) {
                    val nFocus = FocusFinder.getInstance().findNextFocus(recycleView,recycleView.findFocus(),View.FOCUS_LEFT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nFocus?.requestFocus()
                        lastFocusView = nFocus
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (recycleView.hasFocus()) {
                    val nFocus = FocusFinder.getInstance().findNextFocus(recycleView,recycleView.findFocus(),View.FOCUS_RIGHT)
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        nFocus?.requestFocus()
                        lastFocusView = nFocus
                        return true
                    }
                }
            }
            else -> {
            }
        }
        result = super.dispatchKeyEvent(event)
        return result
    }


    /**
     * Mobile binding opens UserInfoActivity with a flag under the same key name, and the
     * official-account task opens OfficialAccountActivity; both go through LoginInterceptor. A
     * null data or an unknown type falls through to jump.
     */
    override fun onItemClick(data: Program?, position: Int) {
        when (data?.pointActionType) {
            "OPEN_POINT_MOBILEBIND" -> {
                var bundle = Bundle()
                bundle.putBoolean("OPEN_POINT_MOBILEBIND", true)
                val name: String = UserInfoActivity::class.java.name
                LoginInterceptor.interceptor(name, bundle)
            }
            "OPEN_POINT_OFFCIALACCOUNT" -> {
                val name: String = OfficialAccountActivity::class.java.name
                LoginInterceptor.interceptor(name, null)
            }
            "OPEN_POINT_WATCH" -> {
                // A logged-out user is sent to LoginActivity with the program's jump fields under
                // point_ keys instead of jumping directly.
                if(UserStatus.getInstance().isLogin){
                    jump(data)
                }else{
                    var bundle = Bundle()
                    bundle.putString("point_actionType",data?.l_actionType)
                    bundle.putString("point_contentType",data?.contentType)
                    bundle.putString("point_contentId",data?.contentId)
                    bundle.putString("point_actionUri",data?.l_actionUri)
                    bundle.putString("point_focusId",data?.l_focusId)
                    bundle.putString("point_apkParam",data?.apkParam)
                    val name: String = LoginActivity::class.java.name
                    LoginInterceptor.interceptor(name, bundle)
                }
            }
            "OPEN_POINT_LOGIN" -> {
                // For the login and first-login tasks, a logged-in user gets UserInfoActivity, and
                // only a logged-out user follows the program's own jump.
                if(UserStatus.getInstance().isLogin){
                    val name: String = UserInfoActivity::class.java.name
                    LoginInterceptor.interceptor(name, null)
                }else{
                    jump(data)
                }
            }
            "OPEN_POINT_FIRSTLOGIN" -> {
                if(UserStatus.getInstance().isLogin){
                    val name: String = UserInfoActivity::class.java.name
                    LoginInterceptor.interceptor(name, null)
                }else{
                    jump(data)
                }
            }
            else -> {
                jump(data)
            }
        }
    }

    /**
     * content_uuid and page_uuid both carry contentId, and the two boolean flags are always false.
     * With null data every string value is null.
     */
    fun jump(data:Program?){
        var bundle = Bundle()
        bundle.putString("action_type", data?.l_actionType)
        bundle.putString("content_type", data?.contentType)
        bundle.putString("content_uuid", data?.contentId)
        bundle.putString("page_uuid", data?.contentId)
        bundle.putString("action_uri", data?.l_actionUri)
        bundle.putString("content_child_uuid", data?.l_focusId)
        bundle.putString("apkParam", data?.apkParam)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        JumpScreenInvoker.jump(bundle)
    }

}
