/*
 * Reports whether a view is fully on screen. The view must be non-null and shown, and it must have
 * a global visible rect at least as wide and tall as its measured size. Once the rect is found,
 * the result is logged.
 */
package tv.newtv.cboxtv.util

import android.graphics.Rect
import android.util.Log
import android.view.View

object ViewUtil {
    @JvmStatic
    fun isShowComplete(view: View?): Boolean {
        if (view == null) {
            return false
        }
        if (!view.isShown) {
            return false
        }
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) {
            return false
        }
        var isShowComplete = rect.right - rect.left >= view.measuredWidth && rect.bottom - rect.top >= view.measuredHeight
        Log.d("ViewUtil", "[tag=${view.tag} l=${rect.left} t=${rect.top} r=${rect.right} b=${rect.bottom} " +
                "visible=${view.visibility} shown=${isShowComplete}  width=${view.measuredWidth} height=${view.measuredHeight}]")
        return isShowComplete
    }
}
