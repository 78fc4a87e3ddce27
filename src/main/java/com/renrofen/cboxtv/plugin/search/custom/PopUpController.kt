/*
 * Shows a focusable popup that spreads the characters of a key over up to five buttons and reports
 * which button the user focuses or clicks. show() inflates the given layout, fills the five button
 * ids from the key's characters, then opens the window at the anchor. A click goes through onClick
 * to CallBack.onItemClick with the button's tag and then closes the popup. The text set by
 * setFilterKey is copied into the popup's text view, so it must be set before show(). popupWindow
 * is the only state kept across calls: show() sets it and dismissal clears it.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.renrofen.libs.util.DisplayUtils

import tv.newtv.plugin.mainpage.R

class PopUpController(private val popLayout: Int, val focusListener: CallBack?) : View.OnClickListener, View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, focus: Boolean) {
        focusListener?.onPopUpFocusChange(view,focus)
    }

    override fun onClick(view: View?) {
        // The tag is the character show() gave this button; the cast relies on every clickable
        // button having a String tag.
        focusListener?.onItemClick(view?.tag as String)
        popupWindow?.dismiss()
    }

    /**
     * A button's index in this array decides which character it gets, so the order here is the
     * on-screen order.
     */
    private val viewList = arrayOf(
            R.id.sub_btn_1,
            R.id.sub_btn_2,
            R.id.sub_btn_3,
            R.id.sub_btn_4, R.id.sub_btn_5)

    private var keyWord: String? = null
    private var popupWindow: PopupWindow? = null

    fun setFilterKey(key: String) {
        keyWord = key
    }

    private fun onDismiss() {
        popupWindow = null
    }

    fun show(anchor: View?, key: String?, keyZh: String?) {
        val view = LayoutInflater.from(anchor?.context).inflate(popLayout, null, false)
        view?.findViewById<TextView>(R.id.sub_txt_input)?.text = keyWord
        popupWindow = PopupWindow(view, DisplayUtils.translate(654, 0), ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        // Dropping the reference on dismiss turns any later dismiss call into a no-op.
        popupWindow?.setOnDismissListener {
            onDismiss()
        }
        view?.isFocusable=true
        view?.requestFocus()
        // Splitting on the empty string yields each single character plus empty ends, which the
        // filter removes along with spaces; for example "ab_" gives [a, b, _].
        var data = (key + keyZh).split("")
                .filter { "" != it && " " != it }
        Log.d("PopUp", "list : ${data}")
        // An underscore switches to the spaced layout, where button 0 is hidden and each character
        // shifts one button to the right.
        var isSpace = data.indexOf("_") != -1
        viewList.forEach {
            var button = view?.findViewById<Button>(it)
            var position = viewList.indexOf(it)
            if (isSpace && position == 0) {
                button?.text = ""
                button?.visibility = View.INVISIBLE
            } else if (isSpace && position == data.size) {
                button?.text = ""
                button?.setBackgroundResource(R.drawable.search_space_selector)
                button?.visibility = View.VISIBLE
                button?.tag = data[viewList.indexOf(it) + (if (isSpace) -1 else 0)]
                button?.scaleX = 1.0f
                button?.scaleY = 1.0f
                button?.onFocusChangeListener=this
                button?.setOnClickListener(this)
            } else if (position >= data.size) {
                button?.text = ""
                button?.scaleX = 1.0f
                button?.scaleY = 1.0f
                button?.visibility = View.INVISIBLE
            } else {
                button?.text = data[viewList.indexOf(it) + (if (isSpace) -1 else 0)]
                button?.setBackgroundResource(R.drawable.search_keyboard_btn_background)
                button?.visibility = View.VISIBLE
                button?.tag = data[viewList.indexOf(it) + (if (isSpace) -1 else 0)]
                button?.scaleX = 1.0f
                button?.scaleY = 1.0f
                button?.onFocusChangeListener=this
                button?.setOnClickListener(this)
            }
        }
        view?.invalidate()
        popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)

        // After 100 ms the middle button takes focus, and the root, made focusable above, stops
        // being focusable.
        view?.postDelayed({
            view.findViewById<Button>(R.id.sub_btn_3)?.requestFocus()
            view.isFocusable=false
        }, 100)
    }

    interface CallBack {
        fun onItemClick(item:String)
        fun onPopUpFocusChange(view: View?, focus: Boolean) {}
    }
}
