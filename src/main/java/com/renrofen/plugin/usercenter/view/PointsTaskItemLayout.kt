/*
 * Card for one points task or program: it inflates the task item layout and fills it either from a
 * JSON object or, when that is null, from a Program bean. JSON data sets the image, name, subtitle
 * and status text, while the bean sets only the image and title. Both paths load with fit-xy
 * scaling and the same placeholder and error drawable.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class PointsTaskItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.point_task_item, this, true)
    }

    /**
     * The JSON path wins whenever jsonObject is non-null, and missing keys give empty strings from
     * optString; with both arguments null, no view is changed.
     */
    fun setData(jsonObject: JSONObject?, dataBean: Program?) {
        if (jsonObject != null) {
            var image = jsonObject.optString("image")
            // only the first of several comma-separated images is shown
            if (image.contains(",")) {
                var split = image.split(",")
                image = split.get(0)
            }
            ImageLoader.loadImage(
                IImageLoader.Builder<Any>(
                    findViewById<ImageView>(R.id.img),
                    findViewById<ImageView>(R.id.img)?.context,
                    image
                ).setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.focus_528_220)
                    .setErrorHolder(R.drawable.focus_528_220)
            )
            findViewById<TextView>(R.id.name).text = jsonObject.optString("name")
            findViewById<TextView>(R.id.subName).text = jsonObject.optString("subname")
            findViewById<TextView>(R.id.statusName).text = jsonObject.optString("statusName")

        } else {
            if (dataBean != null) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Any>(
                        findViewById<ImageView>(R.id.img),
                        findViewById<ImageView>(R.id.img)?.context,
                        dataBean.img
                    ).setScaleType(ImageView.ScaleType.FIT_XY)
                        .setPlaceHolder(R.drawable.focus_528_220)
                        .setErrorHolder(R.drawable.focus_528_220)
                )
                // Only this branch writes the title view. It leaves name, subName and statusName
                // as they were, just as the JSON branch leaves the title untouched.
                findViewById<TextView>(R.id.title).text = dataBean.title
            }
        }
    }
}
