/*
 * Loads a poster image either from an ad response or from the CMS picture URL. loadPoster branches
 * once on isAd. The ad path builds an extend query from LoggerMap panel IDs and the ad proxy's
 * column IDs, then requests a "desk" ad for position. It stores the raw result on posterItem and
 * swaps the image each time the parsed ad changes item. A null parse result or an ad error falls
 * back to picUrl, so the CMS image is the default whenever no usable ad arrives. Every image load
 * goes through showPosterByCMS.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renrofen.libs.ad.AD
import com.renrofen.libs.ad.ADItem
import com.renrofen.libs.ad.ADParser
import com.renrofen.libs.bean.AdBean
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.StringUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.logger.LoggerMap
import com.renrofen.pub.ad.AdProxy
import com.renrofen.pub.ad.IAd
import com.renrofen.pub.ad.IAdCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2

class StandardPosterLoader(
        val poster: Poster?,
        private val picUrl: String?,
        val posterItem: UniversalViewHolderV2.PosterItem?,
        val isAd: Boolean,
        val position: String,
        val mHolder:Int
) {

    fun loadPoster() {
        if (isAd) {
            showPosterByAD(poster?.poster)
        } else {
            showPosterByCMS(poster?.poster, picUrl)
        }
    }

    /**
     * Returns the LoggerMap entry only when it is a String, so a missing key or a value of any
     * other type yields defValue (for example "" for the panel IDs below).
     */
    private fun getValueWithDef(key: String, defValue: String): String {
        val `object` = LoggerMap.get().get(key)
        if (`object` is String) {
            return `object`
        }
        return defValue
    }


    /**
     * An exception thrown while building or sending the request, such as the cast of the proxy
     * instance to IAd failing, is only printed, and then no image is loaded at all.
     */
    private fun showPosterByAD(view: View?) {
        try {
            val adRemote = AdProxy.getInstance() as IAd
            // The same builder is reused in the report call below, so each impression report
            // carries the exact extend parameters sent with the request.
            val builder = StringBuilder()
            StringUtils.addExtend(builder, "appversion", SystemUtils.getVersionName(MainPageApplication.getContext()))
            StringUtils.addExtend(builder, "panel", getValueWithDef("firstLevelPanelID", ""))
            StringUtils.addExtend(builder, "secondpanel", getValueWithDef("secondLevelPanelID", ""))
            StringUtils.addExtend(builder, "column", adRemote.getColumnId())
            StringUtils.addExtend(builder, "secondcolumn", adRemote.getSecondColumnId())
            StringUtils.addExtend(builder, "tags", "")
            adRemote.getAd("desk", "", "", position, "", builder.toString(), object : IAdCallback {
                override fun onAdResult(result: String) {
                    Log.e(TAG, "onAdResult: $result")
                    if (posterItem != null) {
                        // The AdBean is stored on posterItem before parsing, so it is set even
                        // when ADParser later returns null.
                        posterItem.adBean = GsonUtil.fromjson(result, AdBean::class.java)
                    }
                    val ad = ADParser.parseADString(MainPageApplication.getContext(), result)
                    if (ad != null) {
                        ad.setAdListener(object : AD.ADListener {
                            override fun changeAD(item: ADItem) {
                                try {
                                    // A failing report is caught here so that it cannot stop the
                                    // image from switching to the new ad item.
                                    adRemote.report(item.mid, item.aid, item.id, null, null, null, builder.toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                val adRequestUrl = item.RequestUrl
                                // An item with an empty RequestUrl shows the CMS picture;
                                // otherwise the corner view is processed for the ad before the ad
                                // image is loaded.
                                if (TextUtils.isEmpty(adRequestUrl)) {
                                    showPosterByCMS(view, picUrl)
                                } else {
                                    SuperScriptManager.getInstance().processAdCorner(poster?.corner as ViewGroup?, 0)
                                    showPosterByCMS(view, adRequestUrl)
                                }
                            }

                            override fun onComplete() {

                            }

                            override fun onTimeChange(current: Int, total: Int) {

                            }
                        })
                        // The listener is attached first, and start is called only once it is in
                        // place.
                        ad.start()
                    } else {
                        // If the result cannot be parsed into an ad, the view falls back to the
                        // CMS picture, the same as the error path below.
                        showPosterByCMS(view, picUrl)
                    }
                }

                override fun onAdError(code: String, desc: String) {
                    showPosterByCMS(view, picUrl)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A null view does nothing, and a view that is not an ImageView is silently ignored. mHolder
     * serves as both the placeholder and the error image, and requestUrl is passed on even if it
     * is null.
     */
    private fun showPosterByCMS(view: View?, requestUrl: String?) {
        if (view == null) {
            return
        }
        if (view is ImageView) {
            ImageLoader.loadImage(IImageLoader.Builder<android.graphics.drawable.Drawable>(view, view.getContext(), requestUrl)
                    .setPlaceHolder(mHolder)
                    .setErrorHolder(mHolder))
        }
    }

    companion object {
        const val TAG = "StandardPoster"
    }

}
