/*
 * Binds a list of AiCategory rows for a D-pad driven list, highlighting the row whose id equals
 * the current program's categoryId when the shown channel also equals the program's channelId.
 * setData stores the channel id and list and rebinds every row, while setCurrentProgram only
 * stores the program, so the highlight changes on the next bind. Each row's focus listener scrolls
 * it toward a fixed offset, records its position on the owning list and tracks mFocusedCategoryId.
 * Its key listener records the last key so the colour on losing focus can depend on it, and
 * reports left, right and click through CallBack.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiProgram

import java.util.ArrayList

class AiCategoryListAdapter(private val recyclerView: AiProgramListRV)
    : RecyclerView.Adapter<AiCategotyListVH>() {
    /**
     * Stays -1 until setData supplies a channel, and is passed back to onItemClick.
     */
    var mCurrentChannelId = -1
    private var mCurrentProgram: AiProgram? = null
    /**
     * Written on every key-down and read when a row loses focus to choose its title colour.
     */
    private var mLastKeyCode = -1
    /**
     * Id of the row that currently has focus, reset to -1 when that row loses focus.
     */
    var mFocusedCategoryId = -1

    private var data: ArrayList<AiCategory>? = null

    companion object {
        private const val TAG = "AiCategoryListAdapter"
    }

    private var mCallBack: CallBack? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AiCategotyListVH {
        val itemView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ai_category_list_item, viewGroup, false)
        return AiCategotyListVH(itemView)
    }

    override fun getItemCount(): Int {
        // Zero until setData has been called, so nothing is bound before then.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: AiCategotyListVH, position: Int) {
        Log.i(TAG, "onBindViewHolder: ")
        data?.let {
            val itemData = it[position]
            itemData?.let { data ->
                viewHolder.title.text = data.title
                viewHolder.liveImg.visibility = if (data.liveStatus)
                    View.VISIBLE else View.GONE
            }
        }

        val itemView = viewHolder.itemView
        // With no current program set, this comparison is false, so no row is shown as selected.
        itemView.isSelected = data?.get(position)?.id == mCurrentProgram?.categoryId &&
                mCurrentChannelId == mCurrentProgram?.channelId

        if (itemView.isSelected) {
            itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(
                    itemView.resources.getColor(R.color.color_ff_e5e5e5)
            )
            itemView.findViewById<ImageView>(R.id.ai_category_item_selected_img)
                    .visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(
                    itemView.resources.getColor(R.color.color_99_e5e5e5)
            )
            itemView.findViewById<ImageView>(R.id.ai_category_item_selected_img)
                    .visibility = View.INVISIBLE
        }
        itemView.setOnClickListener {
            mCallBack?.onItemClick(mCurrentChannelId, data?.get(position))
        }

        itemView.setOnFocusChangeListener { view, hasFocus ->
            Log.i(TAG, "onFocusChange: $position $hasFocus")
            if (hasFocus) {
                itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(
                        itemView.resources.getColor(R.color.color_ff_e5e5e5)
                )
                itemView.findViewById<TextView>(R.id.ai_category_item_title).isSelected = true
                // 规范 item 的滚动
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // Scrolls by the gap between the row's top on screen and the dimension, so that
                // the row settles at that height; for example, a row top at 700 with a dimension
                // of 500 scrolls the list down by 200.
                recyclerView.smoothScrollBy(0,
                        location[1] - itemView.resources.getDimensionPixelOffset(R.dimen.height_490px))
                // Stored on the owning list so that it knows which row last had focus.
                recyclerView.mPreviousItemPosition = position
                mFocusedCategoryId = data?.get(position)?.id ?: -1
            } else {
                itemView.findViewById<TextView>(R.id.ai_category_item_title).isSelected = false
                // A selected row stays bright when focus leaves it. Otherwise, the colour follows
                // the key that moved focus away: dim for up or down, accent for right, and
                // unchanged for any other key such as left.
                if (itemView.isSelected) {
                    itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(
                            itemView.resources.getColor(R.color.color_ff_e5e5e5)
                    )
                } else if (mLastKeyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        mLastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(
                            itemView.resources.getColor(R.color.color_99_e5e5e5)
                    )
                } else if (mLastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(
                            itemView.resources.getColor(R.color.color_ff_3ca5ff)
                    )
                }
                mFocusedCategoryId = -1
            }
        }

        itemView.setOnKeyListener { _, code, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                mLastKeyCode = code
                // Up/down keys are consumed at the list edges and when the item is not inside the fully visible range
                if (code == KeyEvent.KEYCODE_DPAD_UP) {
                    // Returning false lets the list move focus up. That happens only when this is
                    // not row 0 and a fully visible row lies above it; row 0 always consumes the
                    // key.
                    if (position != 0 &&
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < position) {
                        return@setOnKeyListener false
                    }
                    return@setOnKeyListener true
                }

                if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // The same rule for moving down: the last row, at itemCount - 1, always
                    // consumes the key.
                    if (position != itemCount - 1 &&
                            (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > position) {
                        return@setOnKeyListener false
                    }
                    return@setOnKeyListener true
                }

                if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mCallBack?.onPressLeft(data?.get(position))
                    return@setOnKeyListener true
                }

                // The key-down is consumed so that focus does not move; onPressRight fires on the
                // key-up below.
                if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return@setOnKeyListener true
                }
            } else if (event.action == KeyEvent.ACTION_UP
                && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mCallBack?.onPressRight(data?.get(position))
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * Replaces the whole list and rebinds every row, so both the highlight and the listeners are
     * rebuilt.
     */
    fun setData(channelId: Int, arrayList: ArrayList<AiCategory>) {
        mCurrentChannelId = channelId
        data = arrayList
        notifyDataSetChanged()
    }

    /**
     * Does not rebind on its own, so a refresh is needed before the highlight changes.
     */
    fun setCurrentProgram(aiProgram: AiProgram) {
        mCurrentProgram = aiProgram
    }

    fun setCallBack(callBack: CallBack) {
        mCallBack = callBack
    }

    interface CallBack {
        fun onItemClick(channelId: Int, aiCategory: AiCategory?)
        fun onPressLeft(aiCategory: AiCategory?)
        fun onPressRight(aiCategory: AiCategory?)
    }

}
