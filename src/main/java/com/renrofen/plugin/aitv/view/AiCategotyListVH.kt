/*
 * Holds the row's title, live badge and selected-marker views, looked up once when the holder is
 * created so binding can reuse them.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cboxtv.dancer.R

class AiCategotyListVH(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.ai_category_item_title)
    val liveImg: ImageView = itemView.findViewById(R.id.ai_category_item_live_img)
    val selectedImg: ImageView = itemView.findViewById(R.id.ai_category_item_selected_img)
}
