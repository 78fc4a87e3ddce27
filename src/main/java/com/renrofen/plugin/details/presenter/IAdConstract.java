package com.renrofen.plugin.details.presenter;

import com.renrofen.libs.ad.ADItem;

/**
 * An ad slot of the detail pages and the presenter that fills it (ADPresenter).
 */
public interface IAdConstract {

    interface IADConstractView {
        void showAd(ADItem item);
    }

    interface IADPresenter {
        void getAD(String type, String adPos, String extra);
    }
}
