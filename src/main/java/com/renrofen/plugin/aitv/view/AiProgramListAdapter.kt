/*
 * Shows a list of AiProgram items as rows in a TV list driven by the D-pad. Each row gets a
 * highlight if it matches the current program, and a live badge if its end time has not passed
 * yet. setData replaces the list and the category, then redraws every row. setCurrentProgram only
 * stores the program to match, so the highlight moves at the next bind. Each bound row also gets
 * listeners: focus recolours the title and scrolls the owning AiProgramListRV, click and the left
 * key go to the CallBack, and up/down are held inside the list at its visible edges.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.util.AiTvTimeUtils

class AiProgramListAdapter(val recyclerView: AiProgramListRV): RecyclerView.Adapter<AiProgramListVH>() {

    companion object {
        private const val TAG = "AiProgramListAdapter"
    }

    /**
     * Stays null until setData is called, and getItemCount then reports 0, so no row is bound.
     */
    private var data: List<AiProgram>?=null

    private var mCallBack: CallBack?=null

    interface CallBack {
        fun onItemClick(aiProgram: AiProgram?)
        fun onPressLeft(aiProgram: AiProgram?)
    }

    /**
     * Matched against each row by id, categoryId and channelId together. Setting it does not
     * notify the adapter, so the highlight changes only when rows are bound again.
     */
    private var mCurrentProgram: AiProgram?=null

    var mCurrentCategoryId = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AiProgramListVH {

        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.ai_program_list_item, viewGroup, false)
        return AiProgramListVH(
            itemView = view
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: AiProgramListVH, position: Int) {
        Log.i(TAG, "onBindViewHolder: ")
        data?.let {
            val program = it[position]
            program?:return@let
            viewHolder.title.text = program.title

            // The badge shows only while endTime is strictly later than AiTvTimeUtils' clock; a
            // program ending at exactly that millisecond gets none.
            viewHolder.liveImg.visibility = if (program.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) View.VISIBLE else View.GONE

            viewHolder.itemView.isSelected = program.id == mCurrentProgram?.id && program.categoryId == mCurrentProgram?.categoryId && program.channelId == mCurrentProgram?.channelId

            // Clearing title selection stops any selection-driven text effect until the row gains
            // focus again.
            viewHolder.title.isSelected = false

        }

        // Reads the isSelected value set just above; if data or the item is null, the row keeps
        // the selection its recycled view already had.
        viewHolder.itemView.apply {
            if (isSelected) {
                findViewById<TextView>(R.id.ai_program_item_title).setTextColor(resources.getColor(R.color.color_ff_e5e5e5))
                val imageView = findViewById<LottieAnimationView>(R.id.ai_program_item_selected_img)
                imageView.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.ai_program_item_title).setTextColor(resources.getColor(R.color.color_99_e5e5e5))
                val imageView = findViewById<LottieAnimationView>(R.id.ai_program_item_selected_img)
                imageView.visibility = View.INVISIBLE
            }

            setOnClickListener {
                // position is captured at bind time, so the click reports the item that was at
                // that index when the row was bound.
                mCallBack?.onItemClick(data?.get(position))
            }

            setOnFocusChangeListener { view, hasFocus ->
                Log.i(TAG, "onFocusChange: $position $hasFocus")

                if (hasFocus) {
                    findViewById<TextView>(R.id.ai_program_item_title).setTextColor(resources.getColor(R.color.color_ff_e5e5e5))

                    findViewById<TextView>(R.id.ai_program_item_title).isSelected = true

                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    // Scrolls so the focused row's top lands at height_490px from the screen top;
                    // for example, a row at y=700 with a 490 offset scrolls down by 210.
                    recyclerView.smoothScrollBy(0, location[1] - resources.getDimensionPixelOffset(R.dimen.height_490px))
                } else {

                    findViewById<TextView>(R.id.ai_program_item_title).isSelected = false
                    // On focus loss the title stays bright only for the row that matches the
                    // current program.
                    if (isSelected) {
                        findViewById<TextView>(R.id.ai_program_item_title).setTextColor(resources.getColor(R.color.color_ff_e5e5e5))
                    } else {
                        findViewById<TextView>(R.id.ai_program_item_title).setTextColor(resources.getColor(R.color.color_99_e5e5e5))
                    }

                }

            }

            // Up/down are consumed at the visible list edges, left is handed to the callback, right is blocked
            setOnKeyListener { view, i, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    when(i){
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (position != 0) {
                                // Returning false lets normal focus search move up while a fully
                                // visible row lies above; at position 0, or at the top visible
                                // row, the key is consumed and focus stays.
                                if ((recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < position) {
                                    return@setOnKeyListener false
                                }
                            }
                            return@setOnKeyListener true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (position != itemCount-1) {
                                // Same rule as up: the key is consumed at the last item or at the
                                // last fully visible row.
                                if ((recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > position) {
                                    return@setOnKeyListener false
                                }
                            }
                            return@setOnKeyListener true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            mCallBack?.onPressLeft(data?.get(position))
                            return@setOnKeyListener true
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // Consuming right keeps focus from leaving the list sideways.
                            return@setOnKeyListener true
                        }
                    }
                }
                return@setOnKeyListener false
            }

        }



    }

    /**
     * Stores the given list itself along with the category id, then rebinds all rows.
     */
    fun setData(categoryId:Int, arrayList: ArrayList<AiProgram>) {
        mCurrentCategoryId = categoryId
        this.data = arrayList
        notifyDataSetChanged()
    }

    fun setCurrentProgram(aiProgram: AiProgram) {
        mCurrentProgram = aiProgram
    }

    fun setCallBack(callBack: CallBack) {
        mCallBack = callBack
    }
}
