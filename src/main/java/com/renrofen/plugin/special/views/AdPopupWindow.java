/*
 * Shows a square popup in the bottom-right corner of the screen and fills it with an image ad
 * fetched through AdProxy. show lays out and positions the window, then asks the ad service for
 * the popup ad. A parsed AD is started with this window as its listener, so each item arrives in
 * changeAD, which reports it, loads its image and schedules a delayed message on the handler. Any
 * error, empty result or item without an image URL dismisses the window.
 */
package com.renrofen.plugin.special.views;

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

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class AdPopupWindow extends PopupWindow implements AD.ADListener {

    /**
     * Must run before changeAD, because it creates the content view and the imageView that
     * changeAD loads into.
     */
    public void show(Context context, View parentView) {
        View view = LayoutInflater.from(context).inflate(R.layout.special_layout_ad_pop, null);
        imageView = view.findViewById(R.id.image);
        setContentView(view);
        int marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.width_60px);
        int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.width_120px);

        // If the screen is 1920 pixels wide, the width is 359 and the right margin is 120, the
        // popup's left edge lands at 1920 - 359 - 120 = 1441.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        // Both sides read the same dimension, so the popup is always square.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);

        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        // Place the popup in the bottom-right corner of the screen
        showAtLocation(parentView, Gravity.NO_GRAVITY,
                ScreenUtils.getScreenW() - width - marginRight, ScreenUtils.getScreenH() - height - marginBottom);

        // When AdProxy returns null, no request is made and nothing in this method dismisses the
        // already shown popup.
        IAd ad = AdProxy.getInstance();
        if (null != ad) {
            try {
                ad.getAdByType("desk", "cbox_global_popup", "", null, new IAdCallback() {
                    @Override
                    public void onAdResult(String result) {
                        // A parsed AD drives display by calling changeAD on this window. A result
                        // that cannot be parsed closes the popup instead.
                        AD ad = ADParser.parseADString(MainPageApplication.getContext(), result);
                        if (null != ad) {
                            ad.setAdListener(AdPopupWindow.this);
                            ad.start();
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onAdError(String code, String message) {
                        dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };

    private ImageView imageView;

    @Override
    public void changeAD(ADItem mItem) {
        try {
            // Reports the item's ids to the ad service before it is shown. A failed report is only
            // logged, and display continues.
            AdProxy.getInstance().report(mItem.mid, mItem.aid, mItem.id, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or non-positive play time falls back to 5 seconds, so the delay below becomes
        // 5 * 1000 = 5000 ms.
        if (mItem.PlayTime <= 0) {
            mItem.PlayTime = 5;
        }

        if (!TextUtils.isEmpty(mItem.AdUrl)) {
            IImageLoader.Builder<ImageView> builder = new IImageLoader.Builder<>(imageView, getContentView().getContext(), mItem.AdUrl);
            ImageLoader.loadImage(builder);
            handler.sendEmptyMessageDelayed(0, mItem.PlayTime * 1000L);
        } else {
            // An item with no image URL closes the popup at once.
            dismiss();
        }
    }

    @Override
    public void onTimeChange(int allTime, int leftTime) {

    }

    @Override
    public void onComplete() {

    }
}
