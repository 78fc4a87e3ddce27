/*
 * Base for special-content fragments that play video. After the parent prepares the player, it
 * registers itself as the player's callback and calls outerControl. When a content item arrives,
 * it passes the series to the player as JSON and plays the given id, or shows a program error on
 * null. Clicking the player enters full screen.
 */
package com.renrofen.plugin.special.fragment;

import android.util.Log;

import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;

public abstract class BaseVideoSpecialFragment extends BaseSpecialContentFragment implements

        PlayerCallback {
    private Content mProgramSeriesInfo;

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        // Registration is skipped when the parent created no player view.
        if (videoPlayerView != null) {
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
        }
    }

    @Override
    protected void onItemContentResult(String code, Content programSeriesInfo, int id) {
        // Stored even when null, replacing any earlier series.
        mProgramSeriesInfo = programSeriesInfo;
        if (programSeriesInfo != null) {
            Log.e("info", programSeriesInfo.toString());
            videoPlayerView.setSeriesInfo(GsonUtil.toJson(programSeriesInfo));
            videoPlayerView.playSingleOrSeries(id, 0);
        } else {
            videoPlayerView.showProgramError();
        }
    }

    @Override
    public void programChange() {


    }

    @Override
    public void allPlayComplete(boolean isSeries, String url, IVideoPlayer player) {

    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        player.enterFullScreen(getActivity(), false);
    }

    @Override
    public boolean hasPlayer() {
        // Always reports that this fragment has a player.
        return true;
    }

    @Override
    public void onEpisodeChange(int index, int length) {

    }
}
