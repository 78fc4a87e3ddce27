/*
 * Adapts a Program to the poster views, reading every displayed field from the last Program given.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.content.Context

import com.renrofen.cms.bean.Program

class ProgramClass(context: Context?) : IClass<Program>(context) {
    private var mProgram: Program? = null

    override fun setData(data: Any?) {
        // Data of any other type is ignored, which keeps the previous Program and skips the
        // redraw.
        if (data is Program) {
            mProgram = data
            update()
        }
    }

    override fun getTitle(): String? {
        return mProgram?.title
    }

    override fun getSubTitle(): String? {
        return mProgram?.subTitle
    }

    override fun getGrade(): String? {
        return mProgram?.grade
    }

    override fun getRecentMsg(): String? {
        return mProgram?.recentMsg
    }

    override fun getPoster(): String? {
        return mProgram?.img
    }

    override fun getData(): Any? {
        return mProgram
    }

    override fun isAd(): Boolean {
        return mProgram != null && mProgram!!.isAd == 1
    }

    override fun getAdPosition(): String {
        // For blockId B1 and cellCode C3 this gives B1_C3. A missing page or program puts the text
        // null in its place.
        return "${mPage?.blockId}_${mProgram?.cellCode}"
    }
}
