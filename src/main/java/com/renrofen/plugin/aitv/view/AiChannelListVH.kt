/*
 * Holds the title text and the selected-marker image of one channel row, both looked up once when
 * the holder is built.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cboxtv.dancer.R

class AiChannelListVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView
    val selectedImg: ImageView

    init {
        title = itemView.findViewById(R.id.ai_channel_item_title)
        selectedImg = itemView.findViewById(R.id.ai_channel_item_selected_img)
    }
}
