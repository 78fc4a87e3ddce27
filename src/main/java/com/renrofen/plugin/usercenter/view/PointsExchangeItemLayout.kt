/*
 * A list cell for one PointExchangeBean, inflated from point_exchange_item into this FrameLayout.
 * setData fills the image, name, remarks and points views, and setSelect copies one selected flag
 * onto several child views.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.point_exchange_item.view.*

import tv.newtv.plugin.mainpage.R

class PointsExchangeItemLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {


    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.point_exchange_item, this, true)
    }

    /**
     * The flag goes to the background and four text views. The name and image views are not
     * touched, so their selected state stays as the layout sets it.
     */
    fun setSelect(b: Boolean) {
        rlBg.isSelected = b
        remarks.isSelected = b
        points.isSelected = b
        points1.isSelected = b
        pointsExchangeButton.isSelected = b
    }


    /**
     * Can be called again to rebind the cell; each call starts a new image load. The same drawable
     * is used as both the placeholder and the error image.
     */
    fun setData(bean: PointExchangeBean) {
        ImageLoader.loadImage(
        IImageLoader.Builder<Any>(img, img?.context, bean.image).setScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceHolder(R.drawable.focus_528_220_corner)
                .setErrorHolder(R.drawable.focus_528_220_corner))
        name.text = bean.name
        remarks.text = bean.remarks
        // integral is shown in its plain toString form, for example 500 becomes "500", with no
        // unit added.
        points.text = bean.integral.toString()
    }
}
