/*
 * Shows a vertical channel list for a D-pad TV screen, marking the row at mCurrentIndex as
 * current. onBindViewHolder paints each row and installs click, focus and key listeners on it. The
 * key listener stores each pressed key in mLastKeyCode, and the focus listener reads that value to
 * colour the row being left. setCurrentProgram moves the current mark and rebinds all rows.
 * Clicks, and released right presses when allowed, go out through the CallBack set by setCallBack.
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

import com.renrofen.cboxtv.dancer.R
import com.renrofen.plugin.aitv.bean.AiChannel
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.model.AiProgramInfoManager

class AiChannelListAdapter(val data: List<AiChannel>, val recyclerView: AiProgramListRV) : RecyclerView.Adapter<AiChannelListVH>() {

    private var mCallBack: CallBack? = null
    /**
     * Index of the row drawn as current; it stays 0 until setCurrentProgram finds a match.
     */
    var mCurrentIndex = 0
    /**
     * Channel id of the focused row, or -1 while no row has focus.
     */
    var mFocusedChannelId = -1
    /**
     * Last key code seen on ACTION_DOWN by any row, read by the focus listener of the row being
     * left.
     */
    private var mLastKeyCode = -1

    companion object {
        private val TAG: String = AiChannelListAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AiChannelListVH {
        return AiChannelListVH(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ai_channel_list_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: AiChannelListVH, position: Int) {
        Log.i(TAG, "onBindViewHolder: $position")
        val channel = data[position]
        viewHolder.title.text = channel.title

        // The current row gets the bright title colour and a shown marker; the others get a dim
        // colour and a hidden marker.
        viewHolder.itemView.isSelected = (position == mCurrentIndex)
        if (viewHolder.itemView.isSelected) {
            viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title)
                    .setTextColor(viewHolder.itemView.resources.getColor(R.color.color_ff_e5e5e5))
            viewHolder.itemView.findViewById<ImageView>(R.id.ai_channel_item_selected_img)
                    .visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title)
                    .setTextColor(viewHolder.itemView.resources.getColor(R.color.color_99_e5e5e5))
            viewHolder.itemView.findViewById<ImageView>(R.id.ai_channel_item_selected_img)
                    .visibility = View.INVISIBLE
        }

        viewHolder.itemView.setOnClickListener {
            mCallBack?.onItemClick(data[position])
        }

        viewHolder.itemView.setOnFocusChangeListener { view, b ->

            if (b) {
                viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title)
                        .setTextColor(viewHolder.itemView.resources.getColor(R.color.color_ff_e5e5e5))
                viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title).isSelected = true
                // Scrolls by the row's screen Y minus the height_490px dimension, so the row
                // settles at that height. For example, a row at Y 700 with the dimension at 490
                // moves the list by 210 pixels, and a row above that height gives a negative value
                // and moves it the other way.
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val y = location[1] -
                        viewHolder.itemView.resources.getDimensionPixelOffset(R.dimen.height_490px)
                recyclerView.smoothScrollBy(0, y)
                mFocusedChannelId = data[position].id
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title).isSelected = false
                // On losing focus the current row stays bright, a row left by up or down turns
                // dim, and one left by right turns blue; any other key keeps the colour set on
                // focus.
                if (viewHolder.itemView.isSelected) {
                    viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title)
                            .setTextColor(viewHolder.itemView.resources.getColor(R.color.color_ff_e5e5e5))
                } else if (mLastKeyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        mLastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title)
                            .setTextColor(viewHolder.itemView.resources.getColor(R.color.color_99_e5e5e5))
                } else if (mLastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    viewHolder.itemView.findViewById<TextView>(R.id.ai_channel_item_title)
                            .setTextColor(viewHolder.itemView.resources.getColor(R.color.color_ff_3ca5ff))
                }

                recyclerView.mPreviousItemPosition = position
                mFocusedChannelId = -1
            }

        }

        viewHolder.itemView.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Stored before focus moves, so the row being left can read it.
                mLastKeyCode = keyCode
                return@setOnKeyListener when (keyCode) {
                    // Returning true consumes the key and keeps focus here. That happens on the
                    // first row, or when this row is at or above the first fully visible one, for
                    // example both at 3. Returning false lets focus move up.
                    KeyEvent.KEYCODE_DPAD_UP ->
                        if (position == 0 ||
                                (recyclerView.layoutManager as LinearLayoutManager)
                                        .findFirstCompletelyVisibleItemPosition() >= position) {
                            true
                        } else {
                            false
                        }

                    // Same rule downward, checked against the last row and the last fully visible
                    // position.
                    KeyEvent.KEYCODE_DPAD_DOWN ->
                        if (position == (itemCount - 1)
                                || (recyclerView.layoutManager as LinearLayoutManager)
                                        .findLastCompletelyVisibleItemPosition() <= position) {
                            true
                        } else {
                            false
                        }

                    KeyEvent.KEYCODE_DPAD_LEFT -> true

                    KeyEvent.KEYCODE_DPAD_RIGHT -> true

                    else -> false

                }
            } else if (event.action == KeyEvent.ACTION_UP) {
                // Right acts on release: the CallBack hears it only when AiProgramInfoManager
                // allows the program list, but the release is consumed either way.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (AiProgramInfoManager.getInstance().isCanShowProgramList()) {
                        mCallBack?.onPressRight(data[position])
                    }
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * A null program or an unmatched id changes nothing; if several rows share the id, the last
     * one ends as current.
     */
    fun setCurrentProgram(aiProgram: AiProgram?) {
        var i = 0
        data.forEach { channel ->
            val id = channel.id
            if (null != aiProgram && id == aiProgram.channelId) {
                recyclerView.scrollToPosition(i)
                mCurrentIndex = i
                notifyDataSetChanged()
            }
            i++
        }
    }

    fun setCallBack(callBack: CallBack) {
        this.mCallBack = callBack
    }

    interface CallBack {
        fun onItemClick(aiChannel: AiChannel)
        fun onPressRight(aiChannel: AiChannel)
    }
}
