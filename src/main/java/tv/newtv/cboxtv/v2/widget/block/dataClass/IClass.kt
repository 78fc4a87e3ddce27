/*
 * Base adapter that turns one data item into content for a Poster's views. A host hands it the
 * views through setPoster, the page context through setPage and the item through setData in a
 * subclass. Each of these calls update, which draws only once data, views and page are all
 * present, so the last of the three to arrive does the drawing. Subclasses supply the item's
 * fields through the abstract getters. onFocusChange swaps the plain titles for the floating title
 * while focused.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.ICorner
import com.renrofen.cms.bean.Page
import com.renrofen.libs.corner.SuperScriptManager

import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2

abstract class IClass<T>(val context: Context?) {
    private var mPoster : Poster? = null
    private var mHolder = 0
    protected var mPosterItem: UniversalViewHolderV2.PosterItem? = null
    protected var mPage: Page? = null

    fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?) {
        mPage = page
        mPosterItem = posterItem
        update()
    }

    /**
     * True when either text is non-null, even if it is empty.
     */
    fun canShowFloat(): Boolean {
        return getTitle() != null || getSubTitle() != null
    }

    fun setPoster(poster: Poster?) {
        mPoster = poster
        update()
    }

    /**
     * A zero or negative id leaves the current background alone, but the id is still kept and
     * passed to the poster loader on the next update.
     */
    fun setPosterHolder(holder: Int) {
        mHolder = holder
        if (holder > 0) {
            mPoster?.poster?.setBackgroundResource(holder)
        }
    }

    fun onFocusChange(hasFocus : Boolean) {
        mPoster?.run {
            focus?.run {
                setFocusChange(hasFocus)
            }
            floatTitle?.run {
                val recentMsgView = corner?.findViewWithTag<View>("TEXT_RECENT_MSG")
                // show(true) decides whether the float title takes over, and if it returns false
                // the plain titles stay visible. Losing focus always sets all three views back to
                // VISIBLE, whatever they were before.
                if (hasFocus && show(true)) {
                    mPoster?.title?.run {
                        visibility = View.GONE
                    }
                    mPoster?.subTitle?.run {
                        visibility = View.GONE
                    }
                    recentMsgView?.visibility = View.GONE
                } else if (!hasFocus) {
                    show(false)
                    mPoster?.title?.run {
                        visibility = View.VISIBLE
                    }
                    mPoster?.subTitle?.run {
                        visibility = View.VISIBLE
                    }
                    recentMsgView?.visibility = View.VISIBLE
                }
            }
        }
    }

    protected fun update() {
        val mData = getData() ?: return
        if (mPoster == null || mPage == null) {
            return
        }
        // Empty values are skipped rather than cleared, so a view keeps whatever it showed before.
        mPoster?.poster?.run {
            val poster = getPoster()
            if (!TextUtils.isEmpty(poster) && this is ImageView) {
                StandardPosterLoader(
                    mPoster,
                    poster,
                    mPosterItem,
                    isAd(),
                    getAdPosition(),
                    mHolder).loadPoster()
            }
        }
        mPoster?.title?.run {
            val title = getTitle()
            if (!TextUtils.isEmpty(title) && this is TextView) {
                setText(title)
            }
        }
        mPoster?.subTitle?.run {
            val subTitle = getSubTitle()
            if (!TextUtils.isEmpty(subTitle) && this is TextView) {
                setText(subTitle)
            }
        }
        mPoster?.corner?.run {
            SuperScriptManager.getInstance().processSuperScript(ICorner.Builder.newBuilder(this@IClass.context, "008", mData)
                .setContainer(this).setRecentMsg(getRecentMsg()).setPosterIndex(0)
                .setSubTitle(getSubTitle()).setIsShowGrade(true))
        }
        // The float title gets the raw values, nulls and empty strings included, unlike the plain
        // views above.
        mPoster?.floatTitle?.run {
            setTitle(getTitle())
            setSubTitle(getSubTitle())
            setRecentText(getRecentMsg())
        }
    }

    abstract fun getTitle(): String?

    abstract fun getSubTitle(): String?

    abstract fun getGrade(): String?

    abstract fun getRecentMsg(): String?

    abstract fun getPoster(): String?

    abstract fun getData(): Any?

    abstract fun isAd(): Boolean

    abstract fun getAdPosition(): String

    abstract fun setData(data: Any?)
}
