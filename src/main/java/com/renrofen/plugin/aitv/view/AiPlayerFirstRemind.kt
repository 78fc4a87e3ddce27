/*
 * An image overlay shown once when the player enters full screen while the shared manager's
 * needShowFirstRemind flag is set. Showing it clears that flag, so later full-screen switches skip
 * it, and a posted runnable hides it after five seconds. Leaving full screen hides it if it is
 * still visible.
 */
package com.renrofen.plugin.aitv.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.model.AiProgramInfoManager

@SuppressLint("AppCompatCustomView")
class AiPlayerFirstRemind @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : ImageView(context, attrs, defStyleAttr), IAiPlayerChildView {

    companion object {
        private const val TAG = "AiPlayerFirstRemind"
    }

    override fun show() {
        Log.i(TAG, "show: ")
        visibility = View.VISIBLE
        AiProgramInfoManager.getInstance().needShowFirstRemind = false
        // The runnable calls dismiss 5000 ms later, even if the view was already hidden by leaving
        // full screen.
        postDelayed({
            dismiss()
        }, 5000)
    }

    override fun dismiss() {
        Log.i(TAG, "dismiss: ")
        visibility = View.GONE
    }

    override fun release() {

    }

    override fun setCurrentProgram(aiProgram: AiProgram?) {

    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        if (fullScreenStatus && AiProgramInfoManager.getInstance().needShowFirstRemind) {
            show()
        } else {
            if (visibility == View.VISIBLE) {
                dismiss()
            }
        }
    }
}
