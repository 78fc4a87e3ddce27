package com.renrofen.plugin.details.presenter;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAdCallback;

import tv.newtv.cboxtv.MainPageApplication;

/**
 * Asks the ad SDK (AdProxy) for one ad slot and hands the first item to the view on the main
 * thread; with no ad the view gets an empty item, never null.
 */
public class ADPresenter implements IAdConstract.IADPresenter {

    private IAdConstract.IADConstractView view;

    public ADPresenter(IAdConstract.IADConstractView view) {
        this.view = view;
    }

    @Override
    public void getAD(String type, String adPos, String extra) {
        try {
            AdProxy.getInstance().getAdByType(type, adPos, extra, null, new IAdCallback() {
                @Override
                public void onAdResult(String result) {
                    AD ad = ADParser.parseADString(MainPageApplication.getContext(), result);
                    ADItem item = ad != null ? ad.getCurrentAdItem() : null;
                    show(item);
                }

                @Override
                public void onAdError(String code, String message) {
                    show(null);
                }
            });
        } catch (Exception e) {
            show(null);
        }
    }

    private void show(final ADItem item) {
        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showAd(item != null ? item : new ADItem(""));
                }
            }
        });
    }

    public void destroy() {
        view = null;
    }
}
