/*
 * Base image view for an ad slot: on first attach, if the subclass implements IADConstractView, it
 * makes an ADPresenter bound to itself and passes it to the subclass's getAD, which issues the
 * request; the result comes back through showAd. destroy unbinds the presenter.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrofen.plugin.details.presenter.ADPresenter;
import com.renrofen.plugin.details.presenter.IAdConstract;

/**
 * An ad slot drawn as an image: asks for its ad (getAD) when it is attached to the window.
 */
public abstract class BaseAdView extends ImageView {

    private ADPresenter adPresenter;

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a re-attach from asking again; after destroy, the next attach asks
        // anew.
        if (adPresenter == null && this instanceof IAdConstract.IADConstractView) {
            adPresenter = new ADPresenter((IAdConstract.IADConstractView) this);
            getAD(adPresenter);
        }
    }

    protected abstract void getAD(ADPresenter adPresenter);

    public void destroy() {
        if (adPresenter != null) {
            adPresenter.destroy();
            adPresenter = null;
        }
    }
}
