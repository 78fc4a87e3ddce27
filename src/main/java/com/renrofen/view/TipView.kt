/*
 * Shows content in a popup below target while target holds focus. Focus moving onto target shows
 * the popup, and focus leaving it dismisses the popup. Each layout pass of content re-shows the
 * popup, so its horizontal offset uses the measured sizes. Clicks on target are forwarded to
 * listener. release() removes the focus, click and attach listeners and drops the popup; the
 * layout listener is removed when content detaches from its window.
 */
package com.renrofen.view

import android.support.v4.widget.PopupWindowCompat
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow

class TipView(val content:View?,
              val target:View?,
              val listener: View.OnClickListener?,
              val margin_top:Int = 0) : View.OnAttachStateChangeListener {

    var popupWindow:PopupWindow? = null
    var marginTop = 0
    /**
     * Latches true once content first reports a nonzero measured width and is never reset, so
     * later zero widths still allow re-showing.
     */
    var layoutComplete = false
    private var mFocusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null
    /**
     * Runs on each layout pass of content, so a size change re-positions the popup.
     */
    private var mLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = object : ViewTreeObserver.OnGlobalLayoutListener{

        override fun onGlobalLayout() {
            checkShow()
        }
    }

    init {
        content?.viewTreeObserver?.addOnGlobalLayoutListener(mLayoutListener)
        mFocusListener = object : ViewTreeObserver.OnGlobalFocusChangeListener{

            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                if( newFocus == target){
                    show()
                }else if(oldFocus == target){
                    dismiss()
                }
            }
        }
        target?.viewTreeObserver?.addOnGlobalFocusChangeListener(mFocusListener)
        // Wrap-content popup holding content; it is shown and dismissed only by show() and
        // dismiss().
        popupWindow = PopupWindow(content,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        content?.addOnAttachStateChangeListener(this)
        target?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onClick(v)
            }
        })
    }

    private fun checkShow(){
        if((content?.measuredWidth?:0) > 0){
            layoutComplete = true
        }
        if(layoutComplete){
            // Dismissing before showing makes the offset be recomputed from the new sizes, and
            // this happens only while target is focused.
            if(target?.hasFocus() == true){
                dismiss()
                show()
            }
        }
    }

    fun release(){
        dismiss()
        // After this, show() and dismiss() do nothing because popupWindow is null.
        popupWindow = null
        mLayoutListener = null
        target?.viewTreeObserver?.removeOnGlobalFocusChangeListener(mFocusListener)
        mFocusListener = null
        target?.setOnClickListener(null)
        content?.removeOnAttachStateChangeListener(this)
    }

    private fun dismiss(){
        try{
            popupWindow?.dismiss()
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun show(){
        val popupWindow = this.popupWindow
        if(popupWindow != null && target != null){

            // Horizontal offset is half the width difference: target 200 wide and content 120
            // gives (200-120)/2 = 40; margin_top is the vertical offset.
            PopupWindowCompat
                    .showAsDropDown(popupWindow,target,(target.measuredWidth-(content?.measuredWidth?:0))/2,margin_top,Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun onViewDetachedFromWindow(v: View?) {
        Log.d("TipView","onViewDetachedFromWindow()")
        content?.viewTreeObserver?.removeOnGlobalLayoutListener(mLayoutListener)
    }

    override fun onViewAttachedToWindow(v: View?) {
        Log.d("TipView","onViewAttachedToWindow()")
    }

}
