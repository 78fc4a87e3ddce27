/*
 * Shows a fixed-size popup near the bottom-right corner of the screen, then asks ADPresenter for
 * the global popup ad. When the ad arrives, its image is loaded into the popup and a delayed
 * handler message dismisses it after the ad's play time. An ad without an image URL closes the
 * popup at once.
 */
package com.renrofen.plugin.details.views;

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

import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.details.presenter.ADPresenter;
import com.renrofen.plugin.details.presenter.IAdConstract;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

public class AdPopupWindow extends PopupWindow implements IAdConstract.IADConstractView {

    private ImageView imageView;
    /**
     * Any message, whatever its code, dismisses the popup. Returning false leaves the message open
     * to further handling.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            dismiss();
            return false;
        }
    });

    /**
     * Must run before showAd, because showAd draws into the imageView that is looked up here.
     */
    public void show(Context context, View parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.details_layout_ad_pop, null);
        imageView=contentView.findViewById(R.id.image);
        setContentView(contentView);
        int paddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.width_60px);
        int paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.width_120px);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.width_359px);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // Places the popup's top-left corner so its right and bottom edges sit paddingRight and
        // paddingBottom in from the screen edges: x = screenW − width − paddingRight.
        showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtils.getScreenW() - width - paddingRight, ScreenUtils.getScreenH() - height - paddingBottom);

        // A new presenter is created on each call to show. Its ad result arrives through showAd.
        adPresenter=new ADPresenter(this);
        adPresenter.getAD("desk","cbox_global_popup","");
    }

    @Override
    public void showAd(ADItem item) {
        // A play time of zero or less becomes 5 seconds, which is a 5000 ms delay below.
        if(item.PlayTime<=0){
            item.PlayTime=5;
        }
        if(!TextUtils.isEmpty(item.AdUrl)){
            ImageLoader.loadImage(new IImageLoader.Builder<>(imageView,imageView.getContext(),item.AdUrl));
            handler.sendEmptyMessageDelayed(0,item.PlayTime*1000L);
        }else{
            dismiss();
        }
    }

    private ADPresenter adPresenter;
}
