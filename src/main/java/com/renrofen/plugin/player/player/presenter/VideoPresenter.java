/*
 * Presenter contract that adds buying and teardown to the ILive calls.
 */
package com.renrofen.plugin.player.player.presenter;

import com.renrofen.ILive;

public interface VideoPresenter extends ILive {


    /**
     * 立即购买
     */
    void goToBuy();


    void destroy();
}
