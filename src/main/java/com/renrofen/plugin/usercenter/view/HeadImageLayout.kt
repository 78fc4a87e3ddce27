/*
 * Shows the signed-in user's avatar, a VIP mark and an account-type badge, and clears them on
 * logout. Child image sizes and margins are read from XML attributes once at construction, and the
 * user provider is fetched there too. Login callbacks arrive only while the view is attached:
 * state 1 stores the user info, then fills the view through setUserInfo and updateUI, and state 0
 * resets it through unLoginUI.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import kotlinx.android.synthetic.main.head_image_layout.view.*

import tv.newtv.plugin.mainpage.R

class HeadImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
     : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginCallback {

    /**
     * Pixel values from attributes: each stays null when the view is built without an
     * AttributeSet, and is 0 when its attribute is absent.
     */
    var avatarLayoutHeight: Int? = null
    var avatarLayoutWidth: Int? = null
    var vipImgLayoutHeight: Int? = null
    var vipImgLayoutWidth: Int? = null
    var vipImgLayoutMarginTop: Int? = null
    var weixinQQImgLayoutHeight: Int? = null
    var weixinQQImgLayoutWidth: Int? = null
    var weixinQQImgLayoutMarginBottom: Int? = null
    /**
     * Resource id used as the avatar background in the logged-out state.
     */
    var avatarBg: Int? = null
    var userProvider : UserProvider? = null
    var mUserInfo: UserProvider.UserInfo? = null
    var nickName: String? = null


    init {
        initalized(attrs)
    }
    private fun initalized(attrs: AttributeSet?){
        // Must come first, because the synthetic avatar, vipImg and weixinQQImg references are
        // looked up among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.head_image_layout, this, true)
        val typedArray = if (attrs != null) context.resources.obtainAttributes(attrs, R.styleable.HeadImageLayout) else null
        if(typedArray != null) {
            avatarLayoutHeight = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_avatar_layout_height, 0)
            avatarLayoutWidth  = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_avatar_layout_width, 0)
            vipImgLayoutHeight = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_vipImg_layout_height, 0)
            vipImgLayoutWidth = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_vipImg_layout_width,0)
            vipImgLayoutMarginTop = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_vipImg_layout_marginTop,0)
            weixinQQImgLayoutHeight = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_weixinQQImg_layout_height,0)
            weixinQQImgLayoutWidth = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_weixinQQImg_layout_width,0)
            weixinQQImgLayoutMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.HeadImageLayout_weixinQQImg_layout_marginBottom,0)
            avatarBg = typedArray.getResourceId(R.styleable.HeadImageLayout_avatar_bg,0)
            var avatarImgLayoutParams = avatar.layoutParams
            avatarImgLayoutParams.height = avatarLayoutHeight as Int
            avatarImgLayoutParams.width  = avatarLayoutWidth as Int
            avatar.layoutParams = avatarImgLayoutParams
            // The children live in this RelativeLayout, so their params are
            // RelativeLayout.LayoutParams, which carry the margins set below.
            var vipImgLayoutParams = vipImg.layoutParams as LayoutParams
            vipImgLayoutParams.height = vipImgLayoutHeight as Int
            vipImgLayoutParams.width  = vipImgLayoutWidth as Int
            vipImgLayoutParams.topMargin = vipImgLayoutMarginTop as Int
            vipImg.layoutParams = vipImgLayoutParams
            var weixinQQImgLayoutParams = weixinQQImg.layoutParams as LayoutParams
            weixinQQImgLayoutParams.height = weixinQQImgLayoutHeight as Int
            weixinQQImgLayoutParams.width  = weixinQQImgLayoutWidth as Int
            weixinQQImgLayoutParams.bottomMargin  = weixinQQImgLayoutMarginBottom as Int
            weixinQQImg.layoutParams = weixinQQImgLayoutParams
            typedArray.recycle()
        }
        // Fetched even without attrs; if it is null, the ?. calls below skip callback registration
        // and treat the user as not VIP.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with clearCallback in onDetachedFromWindow, so login changes reach the view only
        // while it is attached.
        userProvider?.addCallback(this)
    }

    override fun onDetachedFromWindow() {
        userProvider?.clearCallback(this)
        super.onDetachedFromWindow()
    }
    override fun onLoginStateChange(state: Int, user: UserProvider.UserInfo?) {
        // 1: logged in, 0: logged out
        when(state) {
            1 -> {
                mUserInfo = user
                setUserInfo()
            }
            0 -> {
                unLoginUI()
            }
        }
    }

    fun unLoginUI() {
        // Clearing the image lets the avatarBg background show; nickName is reset below so
        // getUserName returns null after logout.
        avatar.setImageDrawable(null)
        // Skipped when the view was built without attrs; an id of 0 from a missing attribute
        // clears the background instead.
        avatarBg?.let {
            avatar.setBackgroundResource(it)
        }
        nickName = null
        weixinQQImg.visibility = View.INVISIBLE
        vipImg.visibility = View.INVISIBLE
    }

    fun setUserInfo(){
        // A null userProvider counts as not VIP.
        if(userProvider?.isVip() ?: false){
            vipImg.visibility = View.VISIBLE
        }
        // updateUI loads the avatar and badge, or falls back to unLoginUI when no user info is
        // held.
        updateUI()
    }
    fun getUserName(): String ?{
        return nickName
    }


    private  fun updateUI(){
        try {
            var userEntity = mUserInfo?.info
            if(userEntity != null) {
                nickName = userEntity.nickName
                // The loader fills avatar from the URL-like value in userEntity.avatar, using the
                // avatar view's own context.
                ImageLoader.loadImage(IImageLoader.Builder<Any>(
                    avatar,
                    avatar.context,
                    userEntity.avatar))

                // account-type badge
                when (userEntity.type) {
                    "11" -> {
                        // Type "11" shows the tx mark and "7" the qq mark; any other type makes
                        // the badge visible with whatever image it already holds.
                        weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        weixinQQImg.visibility = View.VISIBLE
                    }
                    "7" ->{
                        weixinQQImg.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        weixinQQImg.visibility = View.VISIBLE
                    }
                    else -> weixinQQImg.visibility = View.VISIBLE
                }
            }else{
                unLoginUI()
            }
        } catch (e: Exception) {
            // Any exception while filling the view is only printed, so the fields already set keep
            // their new values.
            e.printStackTrace()
        }
    }
}
