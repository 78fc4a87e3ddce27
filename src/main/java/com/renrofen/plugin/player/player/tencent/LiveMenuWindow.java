/*
 * A base for live-playback menu popups. It keeps the video info, the VIP flag, the selected
 * picture proportion, and the definition and proportion listeners that subclasses display and
 * call. Subclasses build the view in init and open it in show. Closing by timeout or by gone()
 * cancels the timer, dismisses the window and calls setShowingView(0) on
 * NewTVLauncherPlayerViewManager.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.view.View;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

/**
 * 菜单,只要用于直播
 */
public
abstract class LiveMenuWindow extends AutoDismissPopupWindow {


    public static final String PROPORTION_FULL_SCREEN = "player_menu_proportion_full_screen";
    public static final String PROPORTION_ORIGINAL = "player_menu_proportion_original";
    protected KTTV_NetVideoInfo videoInfo;
    protected DefinitionChangeListener definitionChangeListener;
    /**
     * Starts as the original proportion; resetCurrentProportion restores this value.
     */
    protected String currentProportion = PROPORTION_ORIGINAL;
    protected ProportionChangeListener proportionChangeListener;
    protected boolean txVip;

    public void resetCurrentProportion(){
        currentProportion = PROPORTION_ORIGINAL;
    }

    public void setVideoInfo(KTTV_NetVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setTxVip(boolean vip){
        this.txVip = vip;
    }

    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        this.definitionChangeListener = definitionChangeListener;
    }

    public void setProportionChangeListener(ProportionChangeListener listener){
        this.proportionChangeListener = listener;
    }

    public abstract void init(Context context, View parent, KTTV_NetVideoInfo videoInfo);

    public abstract void show();

    @Override
    public void gone() {
        super.gone();
        // The qualified this is the popup itself. It is dismissed after the timer is cleared, so
        // no pending message calls gone() again.
        LiveMenuWindow.this.dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }
}
