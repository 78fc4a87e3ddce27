/*
 * Fetches a global popup ad and shows its image in a centred popup window for the ad's play time,
 * then dismisses it. requestAd asks the ad proxy for the "cbox_global_popup" ad. Its callback
 * parses the result and, for the first item with an image URL, first builds and shows the window,
 * then loads the image and schedules the dismissal. The static showed flag is shared by every
 * instance, so once one popup has been shown, later requests return early.
 */
package tv.newtv.cboxtv.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.Iterator;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class AdPopupWindow extends PopupWindow {

    /**
     * Static, so it stays set across instances for the life of the process; it is set when an item
     * is shown and no shown code clears it.
     */
    public static boolean showed = false;

    private ImageView imageView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    private IAd mAdRemote;

    /**
     * Inflates the layout, sizes the window from dimension resources and shows it. This has to run
     * before show(ADItem), because that call loads into imageView and reads the content view's
     * context.
     */
    private void show(Context context, View parentView) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_ad_pop, null);
        imageView = view.findViewById(R.id.image);

        setContentView(view);

        int w = context.getResources().getDimensionPixelOffset(R.dimen.width_816px);
        int h = context.getResources().getDimensionPixelOffset(R.dimen.height_480px);

        setWidth(w);
        setHeight(h);

        setBackgroundDrawable(new BitmapDrawable());

        // Top-left offsets that centre the window: on a 1920-pixel-wide screen with w of 816, x is
        // (1920 - 816) / 2 = 552.
        showAtLocation(parentView, Gravity.TOP | Gravity.START, (ScreenUtils.getScreenW() - w) / 2, (ScreenUtils.getScreenH() - h) / 2);
    }

    /**
     * Returns early once any popup has shown; errors from the ad call are only printed, and
     * onAdError does nothing.
     */
    public void requestAd(Context context, View parent) {
        if (showed) {
            return;
        }

        if (mAdRemote == null) {
            mAdRemote = AdProxy.getInstance();
        }
        if (mAdRemote != null) {
            try {
                mAdRemote.getAdByType("desk", "cbox_global_popup", "", null, new IAdCallback() {
                    @Override
                    public void onAdResult(String s) {
                        // A second check, because showed may have become true after the request
                        // was sent.
                        if (showed) {
                            return;
                        }

                        AD ad = ADParser.parseADString(MainPageApplication.getContext(), s);
                        if (ad != null && ad.adItems != null) {
                            Iterator<ADItem> iterator = ad.adItems.iterator();
                            ADItem item;
                            while (iterator.hasNext()) {
                                item = iterator.next();
                                // Items without an image URL are skipped, and the loop stops after
                                // the first usable one, so at most one ad is shown per result.
                                if (!TextUtils.isEmpty(item.AdUrl)) {
                                    show(context, parent);
                                    show(item);
                                    break;
                                }
                            }
                        } else {
                            // Reached only when parsing yields no ad or no item list; a list with
                            // no usable URL leaves the window untouched.
                            dismiss();
                        }
                    }

                    @Override
                    public void onAdError(String s, String s1) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void show(ADItem adItem) {

        showed = true;

        // A missing or non-positive play time becomes 5 seconds.
        if (adItem.PlayTime <= 0) {
            adItem.PlayTime = 5;
        }

        if (!TextUtils.isEmpty(adItem.AdUrl)) {

            try {
                // Reports the impression before the image loads; a failing report is printed and
                // the load still goes ahead.
                AdProxy.getInstance().report(adItem.mid, adItem.aid, adItem.id, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageLoader.loadImage(new IImageLoader.Builder<>(imageView,
                    getContentView().getContext(), adItem.AdUrl));
            // Multiplying by 1000L keeps the delay in long arithmetic, e.g. 5 seconds gives 5000
            // ms.
            handler.sendEmptyMessageDelayed(0, adItem.PlayTime * 1000L);
        } else {
            dismiss();
        }
    }
}
