/*
 * Chooses the image URL for a program's poster and passes it to a callback: either the program's
 * own image or, for ad slots, creatives fetched through AdProxy. Every failure path falls back to
 * the program image. The stamp given by the caller is returned unchanged with each result. On the
 * ad path the callback runs once for each item the AD object reports through changeAD, not once
 * per request.
 */
package tv.newtv.cboxtv;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAdCallback;

public final class PosterLoader {

    public static void loadPosterToImage(final Page page, final Program info, final PosterLoader.PosterLoaderCallback callback, final long time){

        // Any value other than 1 loads the program image directly, with no ad item.
        if(info.isAd() != 1){
            callback.load(info.getImg(), false, null, time);
        }else{
            showPosterByAD(page, info, callback, time);
        }

    }

    /**
     * A null info yields a null URL, and a null page yields the program image without any ad
     * request.
     */
    private static void showPosterByAD(Page page, final Program info, final PosterLoader.PosterLoaderCallback callback, final long stamp) {

        if (info == null) {
            callback.load(null, false, null, stamp);
            return;
        }

        if(page == null){
            callback.load(info.getImg(), false, null, stamp);
            return;
        }

        try {
            // The ad slot key joins the block id and cell code with an underscore, so block "12"
            // and cell "3" request slot "12_3" of type "desk".
            AdProxy.getInstance().getAdByType("desk", page.getBlockId() + "_" + info.getCellCode(),
                    "",null, new IAdCallback() {
                        @Override
                        public void onAdResult(String json) {
                            Log.e("PosterLoader", "onAdResult: " + json);
                            AdBean bean = GsonUtil.fromjson(json, AdBean.class);
                            // When the JSON cannot be parsed into an AD, the program image is
                            // loaded in the else branch instead.
                            AD ad = ADParser.parseADString(MainPageApplication.getContext(), json);
                            if (ad != null) {
                                ad.setAdListener(new AD.ADListener() {
                                    @Override
                                    public void changeAD(ADItem adItem) {
                                        // Each shown item is reported first; a failed report is
                                        // only logged and does not stop the load.
                                        try {
                                            AdProxy.getInstance().report(adItem.mid, adItem.aid, adItem.id,null,null,null,null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String url = adItem.RequestUrl;
                                        boolean isUseAd = true;
                                        // An item without RequestUrl falls back to the program
                                        // image with isAdUrl false, but the ad item is still
                                        // passed to the callback.
                                        if (TextUtils.isEmpty(url)) {
                                            url = info.getImg();
                                            isUseAd = false;
                                        }
                                        Log.e("PosterLoader", "loadUrl: " + url);
                                        callback.load(url, isUseAd, adItem, stamp);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onTimeChange(int seconds, int allSecs) {

                                    }
                                });
                                // start begins delivering items; each changeAD call then produces
                                // one callback.
                                ad.start();
                            } else {
                                callback.load(info.getImg(), false, null, stamp);
                            }
                        }

                        @Override
                        public void onAdError(String error, String errorCode) {
                            callback.load(info.getImg(), false, null, stamp);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown synchronously by the ad request also falls back to the program
            // image.
            callback.load(info.getImg(), false, null, stamp);
        }
    }


    public interface PosterLoaderCallback{
        /**
         * url is null only when info was null, and adItem is non-null only for results that come
         * from changeAD.
         */
        void load(@Nullable String url, boolean isAdUrl, @Nullable ADItem adItem, long stamp);
    }
}
