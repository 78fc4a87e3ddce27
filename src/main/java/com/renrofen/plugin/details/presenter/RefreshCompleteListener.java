package com.renrofen.plugin.details.presenter;

/**
 * Told when TencentPresenter has refreshed the play history.
 */
public interface RefreshCompleteListener {
    void onRefershComplete();
}
