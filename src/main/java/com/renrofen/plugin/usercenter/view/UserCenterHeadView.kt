/*
 * A TV user-center header that shows login state, VIP validity, account badge and avatar, and
 * turns button clicks into screen launches, a broadcast, or a login-gated order screen. When the
 * view is attached it registers with the host UserProvider, and each onLoginStateChange runs
 * setLoginStatus. setLoginStatus either resets the header to the logged-out look or runs
 * setLoginIcon, which fills the VIP and avatar parts. The stored token from UserCenterSPUtils
 * decides both the display branch and the click branch, so both follow the same login check.
 * onClick records mTypeName before openActivity reports it to the sensor log.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrofen.BootGuideProxy
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.GsonUtil
import com.renrofen.logger.LoggerMap
import com.renrofen.logger.util.SensorDataUtil
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.util.LogUtils
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.MyOrderActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.member.MemberAgreementActivity
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.plugin.mainpage.R

/**
 * 用户中心顶部布局view
 */
class UserCenterHeadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
        View.OnClickListener, UserProvider.LoginCallback, ICustomBlock {

    /**
     * Holds the info part of the latest userInfo; the avatar, nickname and account-type badge are
     * all read from here.
     */
    private var mUserInfo: UserInfoK? = null
    private lateinit var mHeadView: View
    /**
     * Its tag holds the URL of the avatar now shown, or "" when it must be reloaded; setLoginIcon
     * compares this tag with the new avatar.
     */
    private var mHeadImageView: CircleImageView? = null
    private var mLogin: TextView? = null
    private var mNickName: TextView? = null
    private var mVipOpen: ImageView? = null
    private var mVipRecommend: ImageView? = null
    private var mPayRecord: ImageView? = null
    private var mMore: ImageView? = null
    private var mMarkImage: View? = null
    private var mMarkImageTx: View? = null
    private var mVipLogin: TextView? = null
    private var mVipValidity: RelativeLayout? = null
    private var mVipNewTv: TextView? = null
    private var mVipTencent: TextView? = null
    private var mVipNewTvTime: TextView? = null
    private var mVipTencentTime: TextView? = null
    private var mPointView: MyPointView? = null
    private var userProvider: UserProvider? = null
    private var userInfo: UserProvider.UserInfo? = null

    // 首页推荐模块
    private var mRecyclerView: AiyaRecyclerView? = null
    /**
     * A "1" from the boot config, or any debug build, shows the points view and picks the smaller
     * button backgrounds.
     */
    private var integral: String? = null
    // 点击的按钮名称，用于埋点上报
    private var mTypeName:String? = null

    companion object {
        const val TAG = "UserCenterHeadView"

        /**
         * These views are found by tag, not by id, so the layout must carry exactly these tag
         * strings or the fields stay null.
         */
        private const val TAG_POSTER_MEMBER_MARK_IMAGE = "tag_poster_member_mark_image"
        private const val TAG_POSTER_MEMBER_MARK_IMAGE_TX = "tag_poster_member_mark_image_tx"

        /**
         * Matched against mUserInfo.type in setLoginIcon to choose the QQ or WeChat badge; any
         * other type hides the badge.
         */
        private const val TAG_IMAGE_QQ = "7"
        private const val TAG_IMAGE_WX = "11"
    }

    /**
     * initView must run first, because initListener attaches listeners to the views it looks up.
     */
    init {
        initView(context)
        initListener()
    }

    /**
     * Each window focus change asks the provider for fresh VIP info; this does nothing before
     * onAttachedToWindow has set userProvider.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        userProvider?.updateVipInfo(true)
    }

    /**
     * The provider is fetched on every attach and the callback is registered here, paired with
     * clearCallback in onDetachedFromWindow, so a detached header gets no login updates.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addCallback(this)
    }

    private fun initView(context: Context) {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.usercenter_headview, this, true)
        mHeadImageView = mHeadView.findViewById(R.id.iv_head_image)
        mLogin = mHeadView.findViewById(R.id.tv_login)
        mVipOpen = mHeadView.findViewById(R.id.iv_vip_open)
        mVipRecommend = mHeadView.findViewById(R.id.iv_vip_recommend)
        mPayRecord = mHeadView.findViewById(R.id.iv_pay_record)
        mMore = mHeadView.findViewById(R.id.iv_more)
        mNickName = mHeadView.findViewById(R.id.tv_nick_name)
        mMarkImage = mHeadView.findViewWithTag(TAG_POSTER_MEMBER_MARK_IMAGE)
        mMarkImageTx = mHeadView.findViewWithTag(TAG_POSTER_MEMBER_MARK_IMAGE_TX)
        mVipLogin = mHeadView.findViewById(R.id.tv_vip_login)
        mVipValidity = mHeadView.findViewById(R.id.rl_vip_validity)
        mVipNewTv = mHeadView.findViewById(R.id.tv_vip_newtv)
        mVipTencent = mHeadView.findViewById(R.id.tv_vip_tencent)
        mVipNewTvTime = mHeadView.findViewById(R.id.tv_vip_data_status_newtv)
        mVipTencentTime = mHeadView.findViewById(R.id.tv_vip_data_status_tencent)
        mPointView = mHeadView.findViewById(R.id.iv_integral)
        // 获取开关状态，控制将积分放到 用户中心 显示
        integral = BootGuideProxy.getInstance().getBaseUrl("SHOW_INTEGRAL_HEADER")
        // A debug build forces the points layout whatever the config says.
        integral = if (Libs.get().isDebug()) "1" else integral // 根据debug强设展示
        Log.d(TAG, "integral = $integral")
        if (TextUtils.equals(integral, "1")) {
            // 积分按钮
            mPointView?.visibility = View.VISIBLE
            mPayRecord?.setBackgroundResource(R.drawable.selector_pay_record_image)
            mMore?.setBackgroundResource(R.drawable.selector_open_more_image)
        } else {
            // 剔除积分按钮
            mPointView?.visibility = View.GONE
            mPayRecord?.setBackgroundResource(R.drawable.selector_pay_record_image_large)
            mMore?.setBackgroundResource(R.drawable.selector_open_more_image_large)
        }
    }

    private fun initListener() {
        mLogin?.setOnClickListener(this)
        mVipOpen?.setOnClickListener(this)
        mVipRecommend?.setOnClickListener(this)
        mPayRecord?.setOnClickListener(this)
        mMore?.setOnClickListener(this)
        // The login button swaps its background on focus so the TV focus highlight is visible.
        findViewById<TextView>(R.id.tv_login).setOnFocusChangeListener { v, hasFocus ->
            v.setBackgroundResource(
                    if (hasFocus) R.drawable.key_tab_bg_focus
                    else R.drawable.key_tab_bg_normal
            )
        }
    }

    /**
     * ICustomBlock focus entry: the login button takes default focus; returns false if it was not
     * found in the layout.
     */
    override fun requestDefaultFocus(): Boolean {
        return mLogin?.requestFocus() ?: false
    }

    override fun getFirstFocusView(): View? {
        LogUtils.d(TAG, "user center head view requestFocus......")
        return mLogin
    }

    /**
     * Each branch sets mTypeName and either picks an activity, with extras on mIntent, or handles
     * the click itself; only a non-null activity reaches openActivity.
     */
    override fun onClick(v: View?) {
        val mIntent = Intent()
        var activity: Class<*>? = null
        when (v?.id) {
            // 登录账号管理
            R.id.tv_login -> {
                // A non-empty token opens account management; otherwise LoginActivity gets a
                // payBean JSON marking the user center as the source.
                activity = if (!TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
                    mTypeName = "账号管理"
                    UserInfoActivity::class.java
                } else {
                    val exterPayBean = ExterPayBean()
                    exterPayBean.from = ExterPayBean.From.USERCENTER_MAIN
                    mIntent.putExtra("payBean", GsonUtil.toJson(exterPayBean))
                    mTypeName = "登录"
                    LoginActivity::class.java
                }
            }
            // VIP续费
            R.id.iv_vip_open -> {
                // Both paths open MemberCenterActivity and differ only in the logged label.
                // Example: not VIP, vipNameNewTv empty and vipNameTx set gives "会员续费"; both names
                // empty gives "开通会员".
                activity = if (userProvider?.isVip() == true) {
                    mTypeName = "会员续费"
                    MemberCenterActivity::class.java
                } else {
                    mTypeName = if (TextUtils.isEmpty(userInfo?.vipTimeInfo?.vipNameNewTv)) {
                        if (TextUtils.isEmpty(userInfo?.vipTimeInfo?.vipNameTx)) {
                            "开通会员"
                        } else {
                            "会员续费"
                        }
                    } else {
                        "会员续费"
                    }
                    MemberCenterActivity::class.java
                }
            }
            // VIP特权介绍
            R.id.iv_vip_recommend -> {
                mTypeName = "VIP会员特权介绍"
                mIntent.putExtra("isVipRecommend", true)
                activity = MemberAgreementActivity::class.java
            }
            // 消费记录
            R.id.iv_pay_record -> {
                mTypeName = "消费记录"
                // LoginInterceptor handles the launch here, so activity stays null and no sensor
                // log is sent for this button.
                LoginInterceptor.interceptor(MyOrderActivity::class.java.name, null)
            }
            // 查看更多
            R.id.iv_more -> {
                mTypeName = "查看更多"
                // The "more" button only sends a local broadcast with anchor "more"; nothing is
                // opened and no sensor log is sent from this class.
                val intentMy = Intent("com.renrofen.cboxtv.dancer.anchor")
                intentMy.putExtra("anchor", "more")
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intentMy)
            }
        }
        activity?.let {
            openActivity(mIntent, it)
        }
    }

    /**
     * The sensor log uses whatever mTypeName onClick just set. NEW_TASK lets startActivity work
     * when the view's context is not an Activity.
     */
    private fun openActivity(intent: Intent, clazz: Class<*>) {
        uploadSensorLog(mTypeName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context, clazz)
        context.startActivity(intent)
    }

    /**
     * 设置头部数据
     */
    private fun setLoginStatus(userInfo: UserProvider.UserInfo?) {
        // Both the provider info and its inner info are cached before the token check, so onClick
        // still sees them in the logged-out case. Any exception is logged and the header is left
        // partly updated.
        try {
            this.userInfo = userInfo
            mUserInfo = userInfo?.info
            LogUtils.d(TAG, "setLoginStatus: mUserInfo =" + userInfo?.toString())
            if (setWithOutToken()) {
                return
            }
            // token存在的情况
            setLoginIcon()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "setLoginStatus:Exception:$e")
        }
    }

    /**
     * Returns true after resetting nickname, avatar, badges, VIP area and login text to the
     * logged-out state; returns false when a token exists.
     */
    private fun setWithOutToken(): Boolean {
        val token = UserCenterSPUtils.getToken()
        if (token.isNullOrEmpty()) {
            LogUtils.d(TAG, "setLoginStatus:tokenString==null")
            mNickName?.text = context.resources.getString(R.string.user_center_no_login)
            mHeadImageView?.setImageDrawable(null)
            // Clearing the tag makes sure the next login reloads the avatar even if the URL is the
            // same.
            mHeadImageView?.tag = ""
            mMarkImage?.visibility = View.GONE
            mVipOpen?.setBackgroundResource(R.drawable.selector_open_vip_image)
            mMarkImageTx?.visibility = View.GONE
            val login = findViewById<TextView>(R.id.tv_login)
            login?.text = context.resources.getString(R.string.user_prompt_login_head)

            mVipLogin?.visibility = View.VISIBLE
            mVipValidity?.visibility = View.GONE
            mVipLogin?.text = context.resources.getString(R.string.login_vip_info_title)
            return true
        }
        return false
    }

    private fun setLoginIcon() {
        // 如果切换账户。在设置加载一次图片
        val token = UserCenterSPUtils.getToken()
        if (!token.isNullOrEmpty()) {
            // The avatar is reloaded only when the URL differs from the tag. Example: tag "a.png"
            // and avatar "a.png" skip the load; a switch to "b.png" loads it.
            if (!TextUtils.equals(mHeadImageView?.tag as? CharSequence, mUserInfo?.avatar)) {
                loadHeadView(context, mHeadImageView, mUserInfo?.avatar)
            }
        }

        val isVip = userProvider?.isVip() ?: false
        LogUtils.d(TAG, "isVip = $isVip")
        // The VIP state comes from the provider, not from userInfo, so the two can disagree when
        // the provider's cached state is out of date.
        if (isVip) {
            setVipTime(userInfo)
            mMarkImage?.setBackgroundResource(R.drawable.uc_head_member_mark_v4)
            mMarkImage?.visibility = View.VISIBLE
            mVipOpen?.setBackgroundResource(R.drawable.selector_open_continue_image)
            mVipLogin?.visibility = View.GONE
            mVipValidity?.visibility = View.VISIBLE
        } else {
            // When the user is not VIP and both VIP names are empty, the header shows the open-VIP
            // prompt. If either name is present, the validity rows and the continue button are
            // shown, and mMarkImage keeps its previous visibility.
            if (TextUtils.isEmpty(userInfo?.vipTimeInfo?.vipNameNewTv)
                    && TextUtils.isEmpty(userInfo?.vipTimeInfo?.vipNameTx)) {
                mVipLogin?.visibility = View.VISIBLE
                mVipValidity?.visibility = View.GONE
                mVipLogin?.text = context.resources.getString(R.string.open_vip_info_title)
                mMarkImage?.visibility = View.GONE
                mVipOpen?.setBackgroundResource(R.drawable.selector_open_vip_image)
            } else {
                setVipTime(userInfo)
                mVipOpen?.setBackgroundResource(R.drawable.selector_open_continue_image)
            }
        }
        mNickName?.text = mUserInfo?.nickName
        val login = findViewById<TextView>(R.id.tv_login)
        login?.text = context.resources.getString(R.string.user_account_manager)

        // QQ/微信账号类型标识
        when (mUserInfo?.type) {
            TAG_IMAGE_QQ -> {
                mMarkImageTx?.setBackgroundResource(R.drawable.uc_head_member_mark_qq_v4)
                mMarkImageTx?.visibility = View.VISIBLE
            }
            TAG_IMAGE_WX -> {
                mMarkImageTx?.setBackgroundResource(R.drawable.uc_head_member_mark_tx_v4)
                mMarkImageTx?.visibility = View.VISIBLE
            }
            else -> {
                mMarkImageTx?.visibility = View.GONE
            }
        }
    }

    /**
     * NewTv rows are hidden when their name is empty, but Tencent rows are only cleared to empty
     * text and keep whatever visibility the layout gave them.
     */
    private fun setVipTime(userInfo: UserProvider.UserInfo?) {
        mVipLogin?.visibility = View.GONE
        mVipValidity?.visibility = View.VISIBLE
        userInfo?.apply {
            vipTimeInfo?.apply {
                if (!TextUtils.isEmpty(vipNameNewTv)) {
                    mVipNewTv?.visibility = View.VISIBLE
                    mVipNewTvTime?.visibility = View.VISIBLE
                    mVipNewTv?.text = vipNameNewTv
                    mVipNewTvTime?.text = vipEndTimeNewTv
                } else {
                    mVipNewTv?.text = ""
                    mVipNewTvTime?.text = ""
                    mVipNewTv?.visibility = View.GONE
                    mVipNewTvTime?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(vipNameTx)) {
                    mVipTencent?.text = vipNameTx
                    mVipTencentTime?.text = vipEndTimeTx
                } else {
                    mVipTencent?.text = ""
                    mVipTencentTime?.text = ""
                }
            }
        }
    }

    /**
     * The load uses the user_head_unlogin drawable on error. The tag is set only on success, so
     * after a failure the next refresh with the same URL tries again.
     */
    private fun loadHeadView(context: Context, mHeadImageView: CircleImageView?, url: String?) {
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, context, url)
                .setErrorHolder(R.drawable.user_head_unlogin)
                .setIsHeadImg(true)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onSuccess(result: Drawable) {
                        // The drawable and tag are applied through post, so they are set on the
                        // view's UI thread whatever thread the loader calls back on.
                        mHeadImageView?.post(object : Runnable {
                            override fun run() {
                                Log.e(TAG, "setImageDrawable:")
                                mHeadImageView.tag = url
                                mHeadImageView.setImageDrawable(result)
                            }

                        })
                    }

                    override fun onFailed(result: Drawable?) {
                        mHeadImageView?.tag = ""
                    }

                })
        )
    }

    /**
     * The state code is ignored; the header is rebuilt from the user info and the stored token
     * alone.
     */
    override fun onLoginStateChange(state: Int, user: UserProvider.UserInfo?) {
        setLoginStatus(user)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userProvider?.clearCallback(this)
    }

    /**
     * The header has no page data or block builder to handle, so these ICustomBlock hooks are left
     * empty.
     */
    override fun setData(page: Page?) {
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    /**
     * Every click report uses fixed user-center page fields and empty ids, and only the button
     * name varies; a null name is passed on unchanged.
     */
    private fun uploadSensorLog(typeName: String?) {
        val map = LoggerMap.get()
        map.put("rePageID", "")
        map.put("rePageName", "用户中心")
        map.put("pageType", "用户中心")
        map.put("topicPosition", "")
        map.put("ClickType", "按钮")
        map.put("contentType", "")
        map.addSensorsTopic("", "", "", "", "")
        SensorDataUtil.uploadContentClick("", "", "", "", "", "", typeName)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }
}
