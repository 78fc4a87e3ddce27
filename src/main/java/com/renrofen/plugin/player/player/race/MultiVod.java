/*
 * Plays the sub-items of a RaceContent on a NewTVLauncherPlayerView and picks a route from each
 * sub-item's contentType. PG and CP go through a VodPresenter check; its result gets the race data
 * attached and is then played. TX-PG is handed to the view as a PgTask. TX-CP plays directly as a
 * tencent data source unless cInjectId is "1", in which case a TencentVodPresenter check runs
 * first. The check listeners are created once and read the shared fields index, vodPosition and
 * tencentPosition when they fire, so a later play call changes what a pending result plays.
 */
package com.renrofen.plugin.player.player.race;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.Player;
import com.renrofen.plugin.player.player.PlayerConstants;
import com.renrofen.plugin.player.player.contract.VodContract;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.PgTask;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.uplog.UpLogProxy;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * cp/pg 播放
 */
public class MultiVod {

    private static final String TAG = "MultiVod";
    /**
     * Replaced on every play call; playIndex reports episode changes to it.
     */
    public PlayerCallback playerCallback;
    private VodContract.Presenter mVodPresenter;
    private VodContract.Presenter mTencentVodPresenter;
    private NewTVLauncherPlayerView playerView;
    private Context context;
    private RaceContent raceContent;
    private RaceSubContent raceSubContent;
    /**
     * Position of the current sub-item in raceContent.subData; it is written before any range
     * check.
     */
    private int index;
    /**
     * The VOD listener is created only once, so it cannot rely on the position captured on the
     * first call; it reads this field, which checkVod updates each time.
     */
    private int vodPosition;
    /**
     * Holds the same kind of value as vodPosition, but for the TencentVodPresenter listener in
     * check.
     */
    private int tencentPosition;

    public MultiVod(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        this.context = playerView.getContext();
    }

    /**
     * raceContent, index and the callback are stored before the view check, so the state moves to
     * the new item even when nothing plays. raceContent must not be null.
     */
    public void play(RaceContent raceContent, int index, int historyPosition, PlayerCallback playerCallback) {
        this.raceContent = raceContent;
        this.index = index;
        this.playerCallback = playerCallback;
        if (playerView == null) {
            Log.e(TAG, "play: playerView == null return");
            return;
        }
        List<RaceSubContent> subs = raceContent.subData;
        // An index at or past the end of the list returns silently after the state has been
        // stored.
        if (subs == null || subs.size() <= index) {
            return;
        }
        this.raceSubContent = subs.get(index);
        updateUi(raceSubContent, historyPosition);
        // Any contentType not listed here only updates the UI and starts nothing.
        switch (raceSubContent.contentType) {
            case "PG":
                // PG sends the sub-item's contentUUID with an empty second argument; CP also sends
                // seriesContentUUID.
                checkVod(raceSubContent.contentUUID, "", historyPosition);
                break;
            case "CP":
                checkVod(raceSubContent.contentUUID, raceSubContent.seriesContentUUID, historyPosition);
                break;
            case "TX-PG":
                PgTask task = new PgTask(raceSubContent, historyPosition, this, playerView);
                playerView.setPlayTask(task);
                break;
            case "TX-CP":
                // Authorization is checked first only when needCheck is true; otherwise playback
                // starts immediately.
                if (needCheck()) {
                    check(raceSubContent.seriesContentUUID, historyPosition);
                } else {
                    playTencentProgram(raceContent.subData.get(index), historyPosition);
                }
                break;
        }
    }

    /**
     * Apart from the seriesContentUUID used in check, the argument is ignored: playback uses the
     * sub-item at the current index.
     */
    public void playCp(RaceSubContent raceSubContent, int historyPosition) {
        if (needCheck()) {
            check(raceSubContent.seriesContentUUID, historyPosition);
        } else {
            playTencentProgram(raceContent.subData.get(index), historyPosition);
        }
    }

    private void updateUi(RaceSubContent raceSubContent, int pos) {
        if (playerView == null) {
            return;
        }
        playerView.setLoadingProgramName(raceSubContent.title, pos);
        playerView.setSeekBarProgramName(raceSubContent.title);
    }

    public void playTencentProgram(RaceSubContent raceSubContent, int position) {
        if (playerView == null) {
            Log.e(TAG, "playTencentProgram: playerView == null");
            return;
        }

        playerView.updatePlayStatus(7, 0, 0, "");

        // Builds a tencent play request; the sub-item's contentUUID is used as the vid, and
        // playType is 0.
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setRaceContent(raceContent);
        videoDataStruct.setRaceSubContent(raceSubContent);
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(PlayerConstants.DATASOURCE_TENCENT);
        videoDataStruct.setHistoryPosition(position);
        videoDataStruct.setTencentVid(raceSubContent.contentUUID);
        videoDataStruct.setTitle(raceSubContent.title);
        playerView.play(videoDataStruct);
    }

    private void checkVod(String seriesId, String progrmaId, final int position) {
        vodPosition = position;
        if (mVodPresenter == null) {
            mVodPresenter = new VodContract.VodPresenter(context, new VodContract.View() {

                @Override
                public void onVodchkResult(VideoDataStruct videoDataStruct, String title) {
                    if (playerView == null) {
                        return;
                    }

                    // When setTrySeeData returns true, the result is not played from here.
                    if (playerView.setTrySeeData(videoDataStruct)) {
                        return;
                    }

                    // The check result carries no race data, so the current race, sub-item and
                    // stored start position are attached before play.
                    videoDataStruct.setRaceContent(raceContent);
                    videoDataStruct.setRaceSubContent(raceSubContent);
                    videoDataStruct.setHistoryPosition(vodPosition);
                    playerView.play(videoDataStruct);
                }

                @Override
                public void onChkError(String errorCode, String errorMsg) {
                    if (playerView != null) {
                        playerView.onChkError(errorCode, errorMsg);
                    }
                }

                // onError and tip are ignored on this path, while the tencent path below forwards
                // onError to the view.
                @Override
                public void onError(@NotNull Context context, @Nullable String errorCode, @Nullable String errorMsg) {
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String msg) {
                }
            });
        }
        mVodPresenter.checkVod(seriesId, progrmaId, false);
    }


    /**
     * For example, a cInjectId of "1" returns true; null, "0" or an index out of range return
     * false.
     */
    public boolean needCheck() {
        if (raceContent.subData != null && raceContent.subData.size() > index) {
            //cInjectId为"1"时需要先鉴权再播放
            return "1".equals(raceContent.subData.get(index).cInjectId);
        }
        return false;
    }

    private void check(String seriesId, final int position) {
        tencentPosition = position;
        if (mTencentVodPresenter == null) {
            mTencentVodPresenter = new VodContract.TencentVodPresenter(context, new VodContract.View() {
                @Override
                public void onError(final @NotNull Context context, @Nullable String errorCode, @Nullable String errorMsg) {
                    if (playerView != null) {
                        playerView.onChkError(errorCode, errorMsg);
                    }
                }

                @Override
                public void onVodchkResult(VideoDataStruct videoDataStruct, String title) {

                    // After release, or when setTrySeeData returns true, the result is dropped.
                    if (playerView == null || playerView.setTrySeeData(videoDataStruct)) {
                        return;
                    }

                    // Plays the sub-item at the current index, not the returned struct, starting
                    // from the latest stored position.
                    playTencentProgram(raceContent.subData.get(index), tencentPosition);
                }

                @Override
                public void onChkError(String errorCode, String errorMsg) {
                    if (playerView != null) {
                        playerView.onChkError(errorCode, errorMsg);
                    }
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String msg) {
                }
            });

        }
        Log.e(TAG, "vid:" + raceContent.subData.get(index).contentUUID + "check: " + seriesId);
        // The current sub-item's contentUUID is sent as the first argument and seriesId as the
        // second.
        mTencentVodPresenter.checkVod(raceContent.subData.get(index).contentUUID, seriesId, false);
    }

    /**
     * Does not wrap around: with 3 items, index 2 gives i = 3, which ends with allComplete; index
     * 0 plays item 1.
     */
    public void playVodNext() {
        int i = index + 1;
        if (raceContent.subData.size() > i) {
            playIndex(i);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    public void playIndex(int index) {
        // The modulo wraps indexes past the end, for example 5 with 3 items gives 2. Playback
        // starts at position 0, and the callback hears of the change before play begins.
        int i = index % raceContent.subData.size();
        if (playerCallback != null) {
            playerCallback.onEpisodeChange(i, 0);
        }
        play(raceContent, i, 0, playerCallback);
    }

    public void addHistory(int finishType) {
        if (raceContent == null) {
            return;
        }
        if (playerView == null) {
            return;
        }

        // No history is recorded while the duration is unknown, that is, zero or less.
        if (playerView.getDuration() <= 0) {
            return;
        }
        int currentDuration = playerView.getCurrentPosition();
        // A position at or past the end is saved as 0, for example 5400 of 5400, so the next
        // resume starts from the beginning.
        if (currentDuration >= playerView.getDuration()) {
            currentDuration = 0;
        }
        // The race content at the current index is converted to a regular content record for the
        // history.
        Player.get().onFinish(ExchangeDataUtil.exchangeRaceContentToContent(raceContent, index), index, currentDuration,
                playerView.getDuration(), finishType);

        UpLogProxy.getInstance().uploadLog(15, "0," + raceContent.contentId);
    }

    /**
     * Yields the placeholder's contentId when the index is out of range.
     */
    public String getCurrentProgramId() {
        return getCurrent().contentId;
    }

    public boolean getCurrentIsTencent() {
        // For example, TX-CP gives true and CP gives false; an empty type gives false.
        return !TextUtils.isEmpty(getCurrent().contentType) && getCurrent().contentType.contains("TX-");
    }

    public RaceSubContent getCurrent() {
        if (raceContent == null ||
                raceContent.subData == null ||
                raceContent.subData.size() <= index || index < 0) {
            // Returns a fresh empty sub-item instead of null, so callers can read its fields
            // without a check.
            return new RaceSubContent();

        } else {
            return raceContent.subData.get(index);
        }
    }


    /**
     * Only the view and callback are dropped; raceContent, index and both presenters are kept, and
     * view-dependent paths return early afterwards.
     */
    public void release() {
        playerView = null;
        playerCallback = null;
    }

}
