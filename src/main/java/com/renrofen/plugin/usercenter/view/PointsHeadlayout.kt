/*
 * Header view for the points screen: it shows the signed-in user's avatar, nickname, account-type
 * badge, VIP mark and usable points, shows a signed-out state otherwise, and opens a full-screen
 * rule popup. Points come through a presenter that getPoint creates on first use, which needs a
 * stored token and reports back through getUserPointsSuccess. getPoint runs at construction,
 * whenever the window becomes visible and after each login. Login changes arrive through the user
 * provider callback, which is registered in the constructor, removed on detach and added again on
 * reattach, with callbackRegistered preventing a double registration. The rule image URL arrives
 * through setImage; if no URL is known when the popup opens, the rule listener is asked for the
 * rule.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.PointsDetailsActivity
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.listener.IRuleListener
import com.renrofen.plugin.usercenter.v2.presenter.IPointsModlePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsModlePersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.plugin.mainpage.R

/**
 * 积分页面的头布局
 */
@NBSInstrumented
class PointsHeadlayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginCallback, View.OnClickListener,PointsView {

    /**
     * Inflated once in initalized; it is both the popup content and the context source for loading
     * the rule image.
     */
    private var mPopupView: View? = null
    /**
     * Full-screen, focusable popup holding the rule image; whether it is showing decides if
     * setImage loads straight into ruleImg.
     */
    private var mPopupWindow: PopupWindow? = null
    private var ruleImg: ImageView? = null
    /**
     * Rule image URL; while it is null or empty, showRule calls ruleListener instead of loading an
     * image.
     */
    private var url: String? = null

    private var ruleListener: IRuleListener? = null
    private var userProvider: UserProvider? = null
    /**
     * True while this view is registered with userProvider, so onAttachedToWindow does not add the
     * callback the constructor already added.
     */
    private var callbackRegistered = false

    private var pointsModlePersenterK: IPointsModlePersenterK? = null
    /**
     * Last user info from a state-1 login callback; updateUI treats a null info member as signed
     * out.
     */
    private var mUserInfo: UserProvider.UserInfo? = null

    init {
        initalized()
    }

    /**
     * Wires the click handlers and popup, starts a first points request, then registers for login
     * changes; the flag is set to true even when no provider is found.
     */
    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.points_head_layout, this, true)
        mPopupView = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        mPopupWindow = PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        ruleImg = mPopupView?.findViewById<ImageView>(R.id.rule_img)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.rule).setOnClickListener(this)
        findViewById<TextView>(R.id.details).setOnClickListener(this)
        // Runs before the provider lookup, so this first request depends only on the stored token.
        getPoint()
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addCallback(this)
        callbackRegistered = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!callbackRegistered) {
            userProvider?.addCallback(this)
            callbackRegistered = true
        }
    }

    /**
     * Unregisters so the provider stops calling into a detached view; clearing the flag makes the
     * next attach register again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userProvider?.clearCallback(this)
        callbackRegistered = false
    }

    fun setListener(ruleListener: IRuleListener) {
        this.ruleListener = ruleListener
    }

    /**
     * Creates the presenter once, with this view as its PointsView, then requests points only when
     * a token is stored; with no token nothing is requested and the points text stays as it was.
     */
    fun getPoint() {
        if (pointsModlePersenterK == null) {
            pointsModlePersenterK = PointsModlePersenterK(this)
        }
        var token = SharePreferenceUtils.getToken(context)
        if (token.isNullOrEmpty()) {
            return
        }
        pointsModlePersenterK?.getUserPoints(token)

    }


    /**
     * Refreshes points each time the window turns visible, so returning to the screen fetches a
     * current count.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            getPoint()
        }
    }


    companion object {
        private const val TAG = "PointsHeadlayout"
    }

    /**
     * Fills avatar, nickname and account badge from mUserInfo, falling back to the signed-out UI
     * when there is no info member; exceptions from lookups or image loading are printed and
     * swallowed.
     */
    private fun updateUI() {
        try {
            var member = mUserInfo?.info
            if (member == null) {
                unLoginUI()
                return
            }
            ImageLoader.loadImage(
                IImageLoader.Builder<Any>(findViewById<CircleImageView>(R.id.avatar), findViewById<CircleImageView>(R.id.avatar).context, member.avatar)
            )
            findViewById<TextView>(R.id.userName).text = member.nickName
            // Types "11" and "7" each pick their own badge drawable; any other type only makes the
            // badge visible without setting an image.
            when (member.type) {
                "11" -> {
                    findViewById<ImageView>(R.id.weixinQQImg).setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                    findViewById<ImageView>(R.id.weixinQQImg).visibility = View.VISIBLE
                }
                "7" -> {
                    findViewById<ImageView>(R.id.weixinQQImg).setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                    findViewById<ImageView>(R.id.weixinQQImg).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<ImageView>(R.id.weixinQQImg).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resets every user-dependent view: shows the login entry, replaces the avatar with the
     * default background, hides both badges and the points hint, and clears the points text.
     */
    fun unLoginUI() {
        findViewById<TextView>(R.id.login).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.avatar).setImageDrawable(null)
        findViewById<CircleImageView>(R.id.avatar).setBackgroundResource(R.drawable.points_avatar)
        findViewById<ImageView>(R.id.weixinQQImg).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.vipImg).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.points).text = ""
        findViewById<TextView>(R.id.pointsHint).visibility=View.INVISIBLE
        findViewById<TextView>(R.id.userName).text="登录账号可同步积分信息"
    }

    /**
     * State 1 stores the new user info and refreshes everything, state 0 shows the signed-out UI,
     * and any other state is ignored; mUserInfo is not cleared on state 0.
     */
    override fun onLoginStateChange(state: Int, userInfo: UserProvider.UserInfo?) {
        Log.d(TAG, "onLoginStateChange: state:$state")
        when (state) {
            1 -> {
                mUserInfo = userInfo
                setUserInfo()
            }
            0 -> {
                unLoginUI()
            }
            else -> {
            }
        }
    }

    /**
     * The login entry is hidden only when the UserCenterSPUtils token is present, while getPoint
     * reads its token from SharePreferenceUtils. The VIP mark is only turned on here; unLoginUI is
     * what hides it.
     */
    fun setUserInfo() {
        if (TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            findViewById<TextView>(R.id.login).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.login).visibility = View.GONE
        }
        if (userProvider?.isVip() == true) {
            findViewById<ImageView>(R.id.vipImg).visibility = View.VISIBLE
        }
        getPoint()
        updateUI()
    }


    /**
     * Login and details both go through LoginInterceptor with a target activity name, and the rule
     * entry opens the popup anchored to the clicked view; the instrumentation enter and exit calls
     * wrap the whole dispatch.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.login -> {
                LoginInterceptor.interceptor(LoginActivity::class.java.name, null)
            }
            R.id.rule -> {
                showRule(v!!)
            }
            R.id.details -> {
                LoginInterceptor.interceptor(PointsDetailsActivity::class.java.name, null)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Shows the popup first, then fills it: with no URL, ruleListener.getRule is called and the
     * image stays empty until setImage runs while the popup is open; otherwise the known URL loads
     * right away.
     */
    fun showRule(v: View) {
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        if (url.isNullOrEmpty()) {
            ruleListener?.getRule()
        } else {
            imageLoader()
        }
    }

    /**
     * Stores the URL for later showRule calls. If the popup is open and the URL is non-empty, the
     * image loads into ruleImg and is rescaled; otherwise the bitmap is only requested through
     * loadBitmap with a null target view.
     */
    public fun setImage(url: String) {
        this.url = url
        if (mPopupWindow?.isShowing == true && !url.isNullOrEmpty()) {
            imageLoader()
        } else {
            ImageLoader.loadBitmap(
                IImageLoader.Builder<Bitmap>(
                    null,
                    context,
                    url
                ).setScaleType(ImageView.ScaleType.FIT_CENTER)
            )
        }
    }

    /**
     * When integralUsable is present, it is converted with toInt and shown with the hint. When it
     * is absent, the text is cleared and the hint hidden.
     */
    override fun getUserPointsSuccess(t: UserPoints) {
        if (t.data?.integralUsable != null) {
            var points: Int = t.data?.integralUsable?.toInt()!!
            findViewById<TextView>(R.id.points).text = points.toString()
            findViewById<TextView>(R.id.pointsHint).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.points).text = ""
            findViewById<TextView>(R.id.pointsHint).visibility=View.INVISIBLE
        }
    }

    override fun getUserPointsFail(code: String, msg: String) {

    }

    override fun userOffline(message: String) {

    }

    /**
     * Loads the rule URL into ruleImg with fit-center scaling and no corners; on success the
     * bitmap goes to loadBitmap for a width-based matrix, and on failure nothing changes.
     */
    fun imageLoader() {
        ImageLoader.loadBitmap(
            IImageLoader.Builder<Bitmap>(
                ruleImg,
                mPopupView?.context,
                url
            ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                .setHasCorner(false)
                .setCallback(object : LoadCallback<Bitmap> {
                    override fun onSuccess(drawable: Bitmap) {
                        loadBitmap(drawable)
                    }

                    override fun onFailed(errorDrawable: Bitmap?) {

                    }
                })


        )
    }

    /**
     * Scales uniformly so the bitmap width matches the width_1260px dimension: if that resolves to
     * 1260 pixels, a 630-pixel-wide bitmap gets scale 2 and a 900-pixel height becomes 1800. A
     * zero-width bitmap gives an infinite float scale, not an exception.
     */
    fun loadBitmap(bitmap: Bitmap) {
        try {
            val scale = resources.getDimensionPixelOffset(R.dimen.width_1260px) * 1f / bitmap.width.toFloat()
            var matrix = Matrix()
            matrix.setScale(scale, scale)
            ruleImg?.setImageMatrix(matrix)
            ruleImg?.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
