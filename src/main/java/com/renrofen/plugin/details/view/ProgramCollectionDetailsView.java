/*
 * Declares the operations a program-collection details screen offers its caller: setting playback
 * content and signalling its end, filling and refreshing left and right lists, selecting and
 * focusing left items, setting titles, VIP flag, description, collect background and backdrop, and
 * reading player state.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.VideoPlayerView;
import com.renrofen.libs.callback.PlayerCallback;

import java.util.List;

public interface ProgramCollectionDetailsView {
    void setPlayContent(Object object);

    void playEnd();

    void notifyLeftAdapter();

    void notifyRightAdapter();

    void setTitle1(String title);

    void setTitle2(String title);

    void setVipFlag(int flag);

    void setDescription(String description);

    void setLeftSelect(int position);

    void setCollectBackground(int id);

    void setLeftData(List data);

    void setRightData(List data);

    boolean recyclerViewHasFocus();

    PlayerCallback getPlayerCallback();

    VideoPlayerView getVideoPlayerView();

    int getPlayPositon();

    void setLeftAdapterFocusPosition(int position);

    void updateBackGround(String bgUrl, String tags, String videoType, String videoClass);
}
