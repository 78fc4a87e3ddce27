/*
 * Home-page block that shows up to four race entries plus a link to the full schedule. On
 * construction it inflates its layout, creates a BlockRacePresenter with itself as callback and
 * requests the race list. The presenter answers through setRaceList, which fills or hides the
 * tagged items match_program_1 to match_program_4 and then restores focus. When the window loses
 * focus, the index of the focused child is saved; when it regains focus, the list is fetched
 * again. Item clicks log a sensors topic built from the Page given to setData, then route to the
 * game detail.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.RaceContent
import com.renrofen.libs.Constant
import com.renrofen.logger.LoggerMap
import com.renrofen.plugin.details.RaceScheduleActivity
import com.renrofen.plugin.details.presenter.BlockRacePresenter
import com.renrofen.pub.Router

import tv.newtv.cboxtv.cms.mainPage.ICustomBlock
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.util.MatchUtil
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.plugin.mainpage.R

class MatchEntryBlock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SwapRelativeLayout(context, attrs, defStyleAttr), ICustomBlock, BlockRacePresenter.RaceItemCallBack {
    private var mPage: Page? = null
    /**
     * Child index saved by keepFocus; it is clamped to the current child range by getFocusIndex
     * before use.
     */
    private var keepFocusIndex = 0

    private var racePresenter: BlockRacePresenter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.match_block_layout, this, true)

        racePresenter = BlockRacePresenter(this)
        racePresenter?.getRaceList()
        findViewWithTag<View>("match_more").setOnClickListener {
            val intent = Intent(context, RaceScheduleActivity::class.java)
            // NEW_TASK is required because the context is not guaranteed to be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun setData(page: Page?) {
        mPage = page
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun getFirstFocusView(): View? {
        return findViewWithTag("match_program_1")
    }

    /**
     * Regaining focus refetches the race list, and the resulting setRaceList call restores focus
     * to the saved index.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!hasWindowFocus) {
            keepFocus()
        } else {
            racePresenter?.getRaceList()
        }
    }

    override fun requestDefaultFocus(): Boolean {
        return false
    }

    /**
     * Acts only while the block holds focus. If no child exists at the clamped index, it falls
     * back to child 0.
     */
    private fun resetFocus() {
        if (hasFocus()) {
            val view = getChildAt(getFocusIndex())
            if (view != null) {
                view.requestFocus()
            } else {
                getChildAt(0)?.requestFocus()
            }
        }
    }

    /**
     * Clamps the saved index to the last child. For example, with 3 children and keepFocusIndex 5
     * it returns 2, and with 0 or 1 child it returns 0.
     */
    private fun getFocusIndex(): Int {
        if (childCount <= 1) {
            return 0
        }
        val last = childCount - 1
        if (keepFocusIndex >= last) {
            return last
        }
        return keepFocusIndex
    }

    /**
     * Saves the focused direct child's index (0 if none), then marks the block focusable and
     * requests focus on it.
     */
    private fun keepFocus() {
        if (hasFocus()) {
            keepFocusIndex = if (focusedChild != null) indexOfChild(focusedChild) else 0
            setFocusable(true)
            requestFocus()
        }
    }

    /**
     * Always checks four slots: a list of 2 shows slots 0 and 1 and hides 2 and 3, and entries
     * past the fourth are ignored. A null list leaves the items unchanged, but focus is still
     * reset.
     */
    override fun setRaceList(list: MutableList<RaceContent>?) {
        if (list != null) {
            for (i in 0..3) {
                update(if (list.size > i) list[i] else null, i)
            }
        }
        resetFocus()
    }

    /**
     * pos is 0-based while the tags are 1-based, so pos 0 maps to "match_program_1". A slot whose
     * tag is not found is skipped, and hidden slots lose their click listener.
     */
    private fun update(data: RaceContent?, pos: Int) {
        val itemView = findViewWithTag<View>("match_program_" + (pos + 1))
        if (itemView != null) {
            if (data != null) {
                itemView.visibility = View.VISIBLE
                setItemProgramInfo(itemView, data)
                itemView.setOnClickListener {
                    upLoadSensorLog(pos)
                    Router.activityJump(context, data.contentId, "OPEN_GAMEDETAIL", data.contentType)
                }
            } else {
                itemView.setOnClickListener(null)
                itemView.visibility = View.GONE
            }
        }
    }

    /**
     * The container is cleared first so that repeated updates do not stack layouts. A layout is
     * added only when itemView is a ViewGroup, but the race data is bound either way.
     */
    private fun setItemProgramInfo(itemView: View, data: RaceContent) {
        val container = itemView.findViewById<ViewGroup>(R.id.item_container)
        container?.removeAllViews()

        val matchLayout = MatchUtil.getMatchItemLayout(context, data)
        if (matchLayout != null && itemView is ViewGroup) {
            container?.addView(matchLayout)
            matchLayout.inflate()
        }
        MatchUtil.bindRaceItemData(data, itemView)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    /**
     * Logs the 1-based slot number; the page fields are null if setData has not been called.
     */
    internal fun upLoadSensorLog(pos: Int) {
        LoggerMap.get().addSensorsTopic(
                mPage?.blockId,
                mPage?.blockTitle,
                (pos + 1).toString(),
                mPage?.layoutCode,
                Constant.TOPIC_POSITION)
    }
}
