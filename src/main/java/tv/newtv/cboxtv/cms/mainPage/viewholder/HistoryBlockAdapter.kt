/*
 * Binds a RecyclerView row of watch-history or collection entries, showing poster, titles, watch
 * progress, corner badges and focus effects, and routes clicks to a detail page or the full list.
 * The caller supplies the list through setData and the mode through setType. onBindViewHolder
 * gives an entry whose action type is ICON only a background and focus handling; any other entry
 * gets poster, texts, badges and focus handling; every entry gets a click listener. Position 5
 * uses view type 100 and the special layout, and it loads no poster. The focus listener records
 * selectPosition and switches the lightning animation and the visible texts.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.ICorner
import com.renrofen.cboxtv.plugin.search.view.FloatTitle
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.logger.LoggerManager
import com.renrofen.logger.LoggerMap
import com.renrofen.plugin.usercenter.util.LogUtils
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager
import com.renrofen.pub.Router
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import org.json.JSONObject

import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class HistoryBlockAdapter(val mContext: Context) : RecyclerView.Adapter<HistoryBlockAdapter.HistoryBlockViewHolder>() {

    /**
     * A null list counts as zero items. setData only swaps the reference and sends no change
     * notification, so rows redraw only when the caller notifies the adapter.
     */
    var mData: List<UserCenterPageBean.Bean>? = null
    /**
     * Written only by the focus listener: it holds the bind-time position of the row that last
     * gained focus, and it stays 0 until a row gains focus.
     */
    var selectPosition: Int = 0
        private set
    /**
     * "history" and "collect" each select a logging call and a topic name; any other value logs no
     * item click and sends an empty topic name.
     */
    private var historyType: String? = "history"

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): HistoryBlockViewHolder {
        // View type 1 inflates the normal layout; any other type, which here is only 100 for
        // position 5, inflates the special layout.
        val view = LayoutInflater.from(viewGroup.context).inflate(if (type == 1)
            R.layout.item_history_block_view
        else
            R.layout.item_history_block_view_special, viewGroup, false)
        return HistoryBlockViewHolder(view)
    }

    fun setData(result: List<UserCenterPageBean.Bean>?) {
        mData = result
    }

    override fun getItemCount(): Int {
        return if (mData != null) mData!!.size else 0
    }

    override fun onBindViewHolder(holder: HistoryBlockViewHolder, position: Int) {
        LogUtils.e(TAG, "data = $mData")
        if (mData != null) {
            val pageBean = mData!![position]
            if (pageBean != null) {
                // ICON entries act as a "more" cell: they get a background selector and focus
                // handling but no poster, titles or badges.
                if (pageBean._actiontype == "ICON") {
                    holder.itemView?.setBackgroundResource(R.drawable.selector_more_data_image)
                    setItemFocusChange(holder, position, true)
                } else {
                    setImageView(holder, pageBean, position)
                    setTitleText(holder, pageBean, position)
                    setSuperScript(holder, pageBean, position)
                    setItemFocusChange(holder, position, false)
                }
                setItemClickListener(holder, pageBean, position)
            }
        }
    }

    /**
     * 设置点击事件
     *
     * @param holder
     * @param pageBean
     * @param position
     */
    private fun setItemClickListener(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {
        holder.itemView.setOnClickListener {
            // The position is captured at bind time. Rows 0 to 4 open the entry's detail page and
            // log the click; row 5 and any later row open the full collection screen in the
            // current mode.
            if (position < 5) {
                Router.detailsJumpActivity(mContext, pageBean._contenttype, pageBean.contentId)
                itemClickUpload(pageBean)
            } else {
                val intent = Intent(mContext, CollectionDetailActivity::class.java)
                intent.putExtra("target", historyType)
                // mContext can be any Context given to the constructor, and starting an activity
                // from a non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
            // The topic event is sent on every click, in either branch, with the name derived from
            // historyType.
            LoggerMap.get().addSensorsTopic("", getTopicName(historyType), "", "", "")
        }
    }


    /**
     * 上报点击的节目信息
     *
     * @param pageBean
     */
    private fun itemClickUpload(pageBean: UserCenterPageBean.Bean?) {
        // Missing bean fields become empty strings. In history mode the video type is also sent as
        // the first-level type with an empty second level; collect mode sends only id, name and
        // content type.
        val obj: JSONObject = JSONObject()
        val contentId = pageBean?.getContentId() ?: ""
        obj.put("substanceid", contentId)
        val titleName = pageBean?.get_title_name() ?: ""
        obj.put("substancename", titleName)
        val contentType = pageBean?._contenttype ?: ""
        obj.put("contentType", contentType)
        if (TextUtils.equals(historyType, "history")) {
            // 此处处理观看记录
            val videoType = pageBean?.getVideoType() ?: ""
            obj.put("firstLevelProgramType", videoType)
            obj.put("secondLevelProgramType", "")
            LoggerManager.get().myHistoryClick(obj)
        } else if (TextUtils.equals(historyType, "collect")) {
            // 此处处理收藏
            LoggerManager.get().myCollection(obj)
        }

    }

    /**
     * Maps the mode to the display name used in the topic event; null or unknown modes give an
     * empty string.
     */
    private fun getTopicName(mHistoryType: String?): String {
        return when (mHistoryType) {
            "history" -> {
                "观看记录"
            }
            "collect" -> {
                "我的收藏"
            }
            else -> {
                ""
            }
        }
    }


    private fun setTitleText(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {
        // The same title goes to both the floating title and the poster title, so either layout
        // variant shows it.
        holder.mFloatTitleText?.setTitle(pageBean._title_name)

        holder.mFloatTitleText?.setSubTitle(pageBean.sub_title)
        holder.mFloatTitleText?.setRecentText(pageBean.recentMsg)

        holder.mPosterTitle?.text = pageBean._title_name

        // Progress text is derived from play position and duration. An empty result or the literal
        // string "null" hides the label; otherwise it is shown and also replaces the subtitle set
        // just above on the floating title.
        val watchProgress = UserCenterRecordManager.getInstance().getWatchProgress(pageBean.getPlayPosition(), pageBean.getDuration())
        if (TextUtils.isEmpty(watchProgress) || TextUtils.equals(watchProgress, "null")) {
            holder.mProgress?.visibility = View.GONE
            holder.mProgress?.text = ""
        } else {
            holder.mProgress?.visibility = View.VISIBLE
            holder.mProgress?.text = watchProgress
            holder.mFloatTitleText?.setSubTitle(watchProgress)
        }

    }

    /**
     * Installs a fresh listener at each bind, so a recycled holder reacts with its current
     * position. isLoadMore is not read inside it.
     */
    private fun setItemFocusChange(holder: HistoryBlockViewHolder, position: Int, isLoadMore: Boolean) {
        holder.itemView?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            holder.mFocusImageView?.setFocusChange(hasFocus)
            if (holder.mFloatTitleText != null) {
                val mFocusText: View? = holder.mFocusImageView?.findViewWithTag("TEXT_RECENT_MSG")
                // When the floating title reports that it is showing, the recent-message view,
                // progress and time are hidden so they do not overlap it.
                if (holder.mFloatTitleText?.show(hasFocus) == true) {
                    if (mFocusText != null) {
                        mFocusText.visibility = View.GONE
                    }
                    holder.mProgress?.visibility = View.GONE
                    holder.mTime?.visibility = View.GONE
                } else {
                    // On blur, the recent message and a non-empty time come back only if the
                    // floating title is not visible.
                    if (!hasFocus && mFocusText != null) {
                        if (holder.mFloatTitleText == null || holder.mFloatTitleText!!.visibility != View.VISIBLE)
                            mFocusText.visibility = View.VISIBLE
                    }

                    if (!hasFocus) {
                        val mTimeText: CharSequence = holder.mTime?.text ?: ""
                        if (!TextUtils.isEmpty(mTimeText)) {
                            if (holder.mFloatTitleText == null || holder.mFloatTitleText!!.visibility != View.VISIBLE)
                                holder.mTime?.visibility = View.VISIBLE
                        }
                    }
                    // This branch makes the progress label visible on both focus and blur.
                    holder.mProgress?.visibility = View.VISIBLE

                }
            }

            // The poster title is hidden while focused and set visible again on blur, here and
            // again in the blur branch below.
            holder.mPosterTitle?.visibility = if (hasFocus)
                View.INVISIBLE
            else
                View.VISIBLE

            if (hasFocus) {
                // Written only when focus is gained, so a row losing focus does not change
                // selectPosition.
                this@HistoryBlockAdapter.selectPosition = position
                holder.mLightningView?.startAnimation()
                holder.mPosterTitle?.isSelected = true

            } else {
                holder.mLightningView?.stopAnimation()
                holder.mPosterTitle?.isSelected = false
                holder.mPosterTitle?.visibility = View.VISIBLE

            }
        }
    }


    private fun setImageView(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {
        // The position-5 cell uses the special layout, so no poster is loaded into it.
        if (position == 5) {
            return
        }
        // url is either a drawable resource id or the image URL: the fallback drawable is used
        // when the URL is empty, equals "null", or the content type is "TX-PG".
        val url = if (TextUtils.isEmpty(pageBean.get_imageurl()) ||
                TextUtils.equals(pageBean.get_imageurl(), "null") || TextUtils.equals("TX-PG", pageBean.get_contenttype())) {
            R.drawable.focus_240_360
        } else {
            pageBean.get_imageurl()
        }

        // Both branches build the same rounded-corner request with the same placeholder and error
        // image and differ only in the source type passed.
        holder.mPosterImageView?.let { imageview ->
            when (url) {
                is String -> {
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(holder.mPosterImageView, imageview.context, url)
                            .setPlaceHolder(R.drawable.focus_240_360)
                            .setErrorHolder(R.drawable.focus_240_360)
                            .setHasCorner(true))
                }
                is Int -> {
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(holder.mPosterImageView, imageview.context, url)
                            .setPlaceHolder(R.drawable.focus_240_360)
                            .setErrorHolder(R.drawable.focus_240_360)
                            .setHasCorner(true))
                }
            }
        }
    }

    private fun setSuperScript(holder: HistoryBlockViewHolder, pageBean: UserCenterPageBean.Bean, position: Int) {
        // The poster's parent is used to find the slot just after the poster among its siblings,
        // and both badge calls receive that slot.
        val parent: ViewGroup = holder.mPosterImageView?.parent as ViewGroup
        //设置上角标
        SuperScriptManager.getInstance().processSuperScript(ICorner
                .Builder.newBuilder(holder.itemView.context, "008", pageBean)
                .setPosterIndex(parent.indexOfChild(holder.mPosterImageView) + 1)
                .setRecentMsg(pageBean.recentMsg ?: "")
                .setGrade(pageBean.grade)
                .setSubTitle(pageBean.sub_title)
                .setContainer(holder.cornerContainer)
                .setIsShowGrade(true))

        // The VIP badge is driven by vip_flag and goes into the same corner container and slot as
        // the other badges.
        SuperScriptManager.getInstance().processVipSuperScript(holder.itemView.context, pageBean.vip_flag,
                "layout_008", parent.indexOfChild(holder.mPosterImageView) + 1, holder.cornerContainer)
    }

    fun setType(type: String?) {
        this.historyType = type
    }


    override fun getItemViewType(position: Int): Int {
        // Only position 5 gets the special type, and onCreateViewHolder maps it to the alternate
        // layout.
        return if (position == 5) 100 else 1
    }

    companion object {
        const val TAG = "HistoryBlockAdapter"
    }

    /**
     * Views are found by tag or id, and each lookup may yield null when a layout lacks that view,
     * so every field is nullable and used with safe calls.
     */
    class HistoryBlockViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var allRootView: ViewGroup? = null
        var cornerContainer: FrameLayout? = null
        var mPosterTitle: TextView? = null
        var mLightningView: LightningView? = null
        var mFloatTitleText: FloatTitle? = null
        var mPosterImageView: ImageView? = null
        var mFocusImageView: FocusRelativeLayout? = null
        var mProgress: TextView? = null
        var mTime: TextView? = null

        init {
            this.allRootView = itemView?.findViewById(R.id.id_module_view_search)
            this.mPosterImageView = itemView?.findViewWithTag("cell_poster")
            this.mPosterTitle = itemView?.findViewWithTag("cell_title")
            this.cornerContainer = itemView?.findViewWithTag("corner")
            this.mProgress = itemView?.findViewWithTag("tag_poster_sub_title")
            this.mFloatTitleText = itemView?.findViewById(R.id.float_title_view)
            this.mTime = itemView?.findViewById(R.id.time)
            this.mFocusImageView = itemView?.findViewWithTag("cell_focus")
            // The focus layout scales the whole item view, not just the poster.
            mFocusImageView?.setFocusScaleView(itemView)
            this.mLightningView = itemView?.findViewWithTag("lightview")
        }
    }
}
