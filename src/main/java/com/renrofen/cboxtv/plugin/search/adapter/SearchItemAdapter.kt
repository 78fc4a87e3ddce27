/*
 * Shows a list of SearchBean names as focusable rows and keeps exactly one row marked as selected.
 * When a row's frame gains focus, the adapter reports its position to SearchFocusChange, puts the
 * nine-patch highlight behind its title and dims the previously selected row. When isFirst is
 * true, row 0 is marked selected on its first bind, before any focus arrives.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cboxtv.plugin.search.bean.SearchBean
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange

import java.util.ArrayList

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class SearchItemAdapter(
        private var data: ArrayList<SearchBean>,
        private val searchFocusChange: SearchFocusChange,
        var isFirst: Boolean) : RecyclerView.Adapter<SearchItemAdapter.ItemViewHolder>() {

    /**
     * Item view of the row that last gained focus; only the focus listener sets it.
     */
    var lastFocusView: View? = null
        private set

    private var currentItem: ItemViewHolder? = null
    var searchFocusBg: NinePatchDrawable? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SearchItemAdapter.ItemViewHolder {
        val itemView = LayoutInflater.from(MainPageApplication.getContext()).inflate(R.layout.item_search_recycler, viewGroup, false)
        val openRawResource = itemView.resources
        // Every new holder decodes the nine-patch again and replaces searchFocusBg, so all rows
        // use the drawable built most recently.
        val decodeResource = NBSBitmapFactoryInstrumentation.decodeResource(openRawResource, R.drawable.search_result_tab_focus)
        val chunk = decodeResource.ninePatchChunk
        val np = NinePatch(decodeResource, chunk, null)
        val resource = itemView.resources
        searchFocusBg = NinePatchDrawable(resource, np)
        return SearchItemAdapter.ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(itemViewHolder: SearchItemAdapter.ItemViewHolder, position: Int) {
        // The listener captures position at bind time and is replaced on each bind, so a recycled
        // row reports its new position.
        itemViewHolder.searchFrame.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                lastFocusView = itemViewHolder.itemView
                searchFocusChange.onSearchFocusChange(position)
                itemViewHolder.focusImg.visibility = View.GONE
                itemViewHolder.title.background = searchFocusBg
                // Refocusing the selected row skips recoloring; moving to another row turns the
                // old title translucent grey and hides its underline.
                if (itemViewHolder != currentItem) {
                    if (currentItem != null) {
                        currentItem!!.title?.setTextColor(Color.parseColor("#40e5e5e5"))
                    }
                    if (currentItem != null) {
                        currentItem!!.focusImg?.visibility = View.GONE
                    }
                    itemViewHolder.title.setTextColor(Color.parseColor("#6FD0FE"))
                    currentItem = itemViewHolder
                }
            } else {
                // The underline reappears on focus loss, so the last selected row stays marked
                // while focus is outside the list.
                itemViewHolder.title.background = null
                itemViewHolder.focusImg.visibility = View.VISIBLE
            }
        }
        // This runs only on the first bind of position 0; isFirst then becomes false, so later
        // rebinds leave selection to focus events.
        if (isFirst && position == 0) {
            itemViewHolder.title.setTextColor(Color.parseColor("#6FD0FE"))
            itemViewHolder.focusImg.visibility = View.VISIBLE
            currentItem = itemViewHolder
            isFirst = false
        }
        itemViewHolder.title.text = data[position].name
    }

    override fun getItemCount(): Int {
        return data.size
    }


    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var searchFrame: View = itemView.findViewById<View>(R.id.id_frameLayout_search)
        var title: TextView = itemView.findViewById(R.id.id_search_theme_title)
        var focusImg: ImageView = itemView.findViewById(R.id.id_search_theme_focus_bottom)
    }
}
