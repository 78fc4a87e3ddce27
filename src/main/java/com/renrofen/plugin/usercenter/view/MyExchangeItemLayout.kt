/*
 * Renders one exchange record as a card. setData fills the name, remarks, image and time from a
 * MyExchangeBean. setSelect switches the selected state of the background and text views so their
 * state-based resources change. Children come from my_exchange_item, which init inflates before
 * either method can run.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import kotlinx.android.synthetic.main.my_exchange_item.view.*

import tv.newtv.plugin.mainpage.R

class MyExchangeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.my_exchange_item, this, true)

    }

    fun setSelect(b: Boolean) {
        // Only the background and three text views change state; the name and image keep theirs.
        rlBg.isSelected = b
        remarks.isSelected = b
        exchange_time.isSelected = b
        time.isSelected = b
    }


    fun setData(bean : MyExchangeBean){
        // A null exchange leaves name, remarks and image unchanged, and a null record leaves the
        // time unchanged.
        bean.exchange?.run {
            // Inside run, the bare name and remarks refer to the exchange's fields, so the view's
            // children need the this@MyExchangeItemLayout qualifier.
            this@MyExchangeItemLayout.name?.text = name
            this@MyExchangeItemLayout.remarks?.text = remarks

            ImageLoader.loadImage(
                IImageLoader.Builder<Any>(
                    img,
                    img?.context,
                    this.image
                )
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.focus_528_220_corner)
                    .setErrorHolder(R.drawable.focus_528_220_corner)
            )
        }


        bean.record?.run {
            time?.text = exchangeDatetime
        }
    }


}
