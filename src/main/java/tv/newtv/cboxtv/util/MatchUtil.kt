/*
 * Classifies a race item as not started, playing or finished from its epoch-millisecond start and
 * end strings. It uses that state plus the team count to choose a block layout and to fill a
 * block's views. bindRaceItemData finds child views by tag, so it only fills a layout whose
 * children carry those tags, and it skips any tag it cannot find. Dates and times are formatted at
 * a fixed +08:00 offset rather than the device zone.
 */
package tv.newtv.cboxtv.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cms.bean.RaceContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import tv.newtv.plugin.mainpage.R

/**
 * State codes returned by isMatchPlaying.
 */
object MatchUtil {
    const val MATCH_PLAYING = 0
    const val MATCH_FINISHED = 1
    const val MATCH_NOT_START = -1

    /**
     * 判断赛事状态
     * @return 0 进行中 1 已结束 -1 未开始
     */
    @JvmStatic
    fun isMatchPlaying(ractItem: RaceContent?): Int {
        // Both times are parsed as epoch milliseconds; a null, non-numeric or non-positive value
        // counts as absent.
        val playEndTime = ractItem?.playEndTime
        val playStartTime = ractItem?.playStartTime
        // A future start wins over the end time, so an item starting at now+60000 is not started
        // even if its end time has already passed.
        if ((playStartTime?.toLongOrNull() ?: 0L) > 0) {
            if ((playStartTime?.toLongOrNull() ?: 0) > System.currentTimeMillis()) {
                return MATCH_NOT_START
            }
        }

        // When the start is absent or past, the end time alone decides: an end after now means
        // playing, and an end at or before now means finished.
        if ((playEndTime?.toLongOrNull() ?: 0L) > 0) {
            if ((playEndTime?.toLongOrNull() ?: 0) > System.currentTimeMillis()) {
                return MATCH_PLAYING
            }
            return MATCH_FINISHED
        }

        // With no usable end time the item is reported as not started, even if its start time is
        // in the past.
        return MATCH_NOT_START
    }

    @JvmStatic
    fun getMatchItemLayout(context: Context, ractItem: RaceContent?): ViewStub? {
        // A missing item or teams list yields null, so the caller gets no stub.
        if (ractItem == null || ractItem.teams == null) {
            return null
        }
        // The stub is returned without a parent, and a ViewStub must be placed in one before it
        // can inflate.
        val viewStub = ViewStub(context)
        // A team count other than two takes precedence over match state, so a finished three-team
        // item still gets the single-team layout.
        if (isSpecialTeam(ractItem)) {
            viewStub.layoutResource = R.layout.match_block_single_team_layout
        } else {
            if (isMatchPlaying(ractItem) == MATCH_FINISHED) {
                viewStub.layoutResource = R.layout.match_block_complete_layout
            } else {
                viewStub.layoutResource = R.layout.match_block_double_team_layout
            }
        }
        return viewStub
    }

    /**
     * 非双方比赛
     */
    @JvmStatic
    fun isSpecialTeam(ractItem: RaceContent?): Boolean {
        // A null item or null teams list returns false and is treated as a two-team match; an
        // empty list returns true.
        return ractItem?.teams?.let { it.size != 2 } ?: false
    }

    /**
     * 格式化比赛开始时间
     */
    @JvmStatic
    fun formatMatchStartTime(ractItem: RaceContent?): String {
        val gameStartTime = ractItem?.gameStartTime
        // An absent or non-positive start time gives an empty string.
        if ((gameStartTime?.toLongOrNull() ?: 0L) > 0) {
            val d = Date(gameStartTime?.toLongOrNull() ?: 0)
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            // The offset is fixed, so a time of 0 ms formats as 08:00 on any device.
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            return sdf.format(d)
        }
        return ""
    }

    /**
     * 格式化比赛开始日期
     */
    @JvmStatic
    fun formatMatchDate(ractItem: RaceContent?): String {
        // playStartTime is used only when gameStartTime is null or empty; a non-empty but
        // non-numeric gameStartTime is kept and gives an empty string.
        val gameStartTime = if (!ractItem?.gameStartTime.isNullOrEmpty()) {
            ractItem?.gameStartTime
        } else {
            ractItem?.playStartTime
        }
        if ((gameStartTime?.toLongOrNull() ?: 0L) > 0) {
            val d = Date(gameStartTime?.toLongOrNull() ?: 0L)
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            return sdf.format(d)
        }
        return ""
    }

    /**
     * 绑定赛事列表块数据
     */
    @JvmStatic
    fun bindRaceItemData(data: RaceContent?, view: View?) {
        // The state is computed once so that the state label and the description below always
        // agree.
        val matchState = isMatchPlaying(data)
        // getOrNull keeps a short teams list from throwing: index 0 is home and index 1 is guest,
        // and a missing entry hides its logo and blanks its name.
        loadImage(view?.findViewWithTag("home_logo"), data?.teams?.getOrNull(0)?.hImage)
        loadImage(view?.findViewWithTag("logo"), data?.hImage)
        setText(view?.findViewWithTag("home_name"), data?.teams?.getOrNull(0)?.title)
        loadImage(view?.findViewWithTag("guest_logo"), data?.teams?.getOrNull(1)?.hImage)
        setText(view?.findViewWithTag("guest_name"), data?.teams?.getOrNull(1)?.title)
        setText(view?.findViewWithTag("match_time"), formatMatchDate(data))
        // While playing, this view shows the in-progress label and is enabled; otherwise it shows
        // the HH:mm start time and is disabled.
        setTextWithActivated(
            view?.findViewWithTag("match_state"),
            if (matchState == MATCH_PLAYING) "进行中" else formatMatchStartTime(data),
            matchState == MATCH_PLAYING
        )
        setText(view?.findViewWithTag("match_name"), data?.competition)
        // The vs view is visible only when the score is null or empty; a present score makes it
        // INVISIBLE, so it keeps its space.
        setText(view?.findViewWithTag("score"), data?.score, object : ValueCallBack {
            override fun onResult(isNull: Boolean) {
                val vs = view?.findViewWithTag<View?>("vs")
                vs?.visibility = if (isNull) View.VISIBLE else View.INVISIBLE
            }
        })
        setText(view?.findViewWithTag("title"), data?.title)
        setTextWithActivated(
            view?.findViewWithTag("description"),
            if (matchState == MATCH_PLAYING) "赛事播放中" else if (matchState == MATCH_NOT_START) "未开始" else "已结束",
            matchState == MATCH_PLAYING
        )
    }

    /**
     * Only a null source hides the view (GONE); an empty string still shows it and is passed to
     * the loader.
     */
    private fun loadImage(view: ImageView?, src: String?) {
        if (view == null) {
            return
        }
        if (src != null) {
            view.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder(view, view.context, src))
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * The callback runs before the text is assigned and receives true for null or empty content.
     */
    private fun setText(textView: TextView?, content: String?, callBack: ValueCallBack? = null) {
        textView?.text = if (content != null) {
            callBack?.onResult(TextUtils.isEmpty(content))
            content
        } else {
            callBack?.onResult(true)
            ""
        }
    }

    private fun setTextWithActivated(textView: TextView?, content: String?, activated: Boolean) {
        textView?.text = content ?: ""
        // The activated flag is carried through the enabled state, so enabled-based styling
        // follows the match state.
        textView?.isEnabled = activated
        textView?.invalidate()
    }

    interface ValueCallBack {
        fun onResult(isNull: Boolean)
    }

}
