/*
 * Ad band shown as one full-size image inside a frame: requestAD asks ADPresenter for the
 * desk-type middle slot, and showAd either reveals the frame and loads the picture or keeps it
 * hidden. As an IEpisode row it never takes keys, and detaching or destroy drops the presenter's
 * link to this view.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.libs.ad.ADItem;
import com.renrofen.plugin.details.IResetView;
import com.renrofen.plugin.details.presenter.ADPresenter;
import com.renrofen.plugin.details.presenter.IAdConstract;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

/**
 * The ad band between a detail page's episodes and its suggestions: asks the ad SDK for the
 * detail page's middle slot and shows its picture; hidden while there is no ad.
 */
public class EpisodeAdView extends FrameLayout implements IEpisode, IResetView, IAdConstract.IADConstractView {

    private static final String AD_POS = "cbox_detailpage_midpos";

    private final ImageView imageView;
    private ADPresenter presenter;

    public EpisodeAdView(Context context) {
        this(context, null);
    }

    public EpisodeAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden so an empty band takes no space until an ad with a picture arrives.
        setVisibility(GONE);
    }

    public void requestAD() {
        // One presenter is reused across requests; after destroy the next request makes a new one.
        if (presenter == null) {
            presenter = new ADPresenter(this);
        }
        presenter.getAD("desk", AD_POS, "");
    }

    @Override
    public void showAd(ADItem item) {
        // ADPresenter sends an empty item when there is no ad, and an empty AdUrl hides the band.
        if (item == null || TextUtils.isEmpty(item.AdUrl)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.loadImage(new IImageLoader.Builder<>(imageView, getContext(), item.AdUrl));
    }

    @Override
    public void onViewReset() {
        setVisibility(GONE);
        // Clears the old picture so a rebuilt page doesn't flash the previous ad.
        imageView.setImageDrawable(null);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public void destroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the presenter no longer holds this view, a result arriving after detach is not
        // shown.
        destroy();
    }
}
