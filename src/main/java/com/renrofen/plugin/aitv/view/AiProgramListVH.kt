/*
 * Holds the title and live-badge views of one row, looked up once, so binding does not search the
 * layout again.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cboxtv.dancer.R

class AiProgramListVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.ai_program_item_title)
    val liveImg: ImageView = itemView.findViewById(R.id.ai_program_item_live_img)

}
