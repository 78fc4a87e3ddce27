/*
 * Loads one race from the CMS, shows its details, and decides whether the player shows a live
 * stream or plays one of the race's episodes. The flow starts in init and goes to getContent. On
 * success it fills the view, starts the suggestion and ad requests, and calls next2. next2 either
 * hands the view a LiveInfo, or loads the episode list through getSubContents and auto-plays an
 * episode. currentPlayIndex and currentPosition are the shared playback state:
 * matchFocusIdInSelect, getHistory, onChange and playEpisodeChange write them, and play reads
 * them. raceContent stays null until getContent succeeds, so init must come first.
 */
package com.renrofen.plugin.details.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.Video;
import com.renrofen.cms.util.CmsUtil;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.util.DbUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.view.RaceView;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.pub.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class RacePresenter extends BasePresenter {

    private static final String TAG = "RacePresenter";
    private RaceView view;
    /**
     * Index into raceContent.subData of the episode to play; play turns a negative value into 0.
     */
    private int currentPlayIndex;
    /**
     * Start position handed to view.playRace; every path that picks an episode by selection or by
     * playId resets it to 0, and only getHistory sets another value.
     */
    private int currentPosition;
    /**
     * Assigned only in getContent's success callback; the episode list is later stored in its
     * subData.
     */
    private RaceContent raceContent;
    private Context context;
    private String contentId;
    private String playId;
    private LiveInfo liveInfo;
    /**
     * Set to true by onChange and never cleared in this class; once true, onResume replays the
     * episode instead of re-sending the live info.
     */
    private boolean isPlayVod;

    public RacePresenter(RaceView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * playId falls back to jfitemSubstanceId when substanceId is null or empty, and getSubContents
     * auto-plays the episode whose contentId equals it.
     */
    public void init(String contentUUID, String substanceId, String jfitemSubstanceId) {
        contentId = contentUUID;
        playId = substanceId;
        if (TextUtils.isEmpty(playId)) {
            playId = jfitemSubstanceId;
        }
        ADConfig.getInstance().setSeriesID(contentUUID);
        getContent();
    }

    private void getContent() {

        Log.e(TAG, "getContent: ");
        addExecutor(CmsRequests.getContent(contentId, false, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long reqId) {
                ModelResult<RaceContent> data = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<RaceContent>>() {
                        }.getType());
                // When the response can't be parsed or has no data, nothing further happens: no
                // view update, no episode list and no hint.
                if (data == null || data.getData() == null) {
                    return;
                }
                raceContent = data.getData();
                setDataToView(raceContent);
                view.setBackground(raceContent);
                // The suggestion search and the ADConfig values both come from the same videoType
                // and videoClass, so they run only after raceContent is known.
                getSuggest(raceContent.videoType, raceContent.videoClass);
                ADConfig.getInstance().setVideoType(raceContent.videoType);
                ADConfig.getInstance().setVideoClass(raceContent.videoClass);
                ADConfig.getInstance().setTag(raceContent.tags);
                next2();
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                Log.e(TAG, "getContent onCmsError: " + reqId + " " + code);
                // Clears the ad category ids and shows a fixed hint, because without content
                // getHintByTime would return an empty string.
                ADConfig.getInstance().setCategoryIds("");
                view.setPlayerHint("信号走丢了");
            }
        }));
    }

    /**
     * Turns the play times into the string form that CmsUtil.checkInTime compares. Inside that
     * window it builds a LiveInfo from the race fields, using one LiveParam with an empty first
     * argument, and loads the episode list without playing so the live stream keeps the player.
     * Outside the window it loads the list and auto-plays.
     */
    private void next2() {
        String playStartTime = TimeUtil.getTimeYMDHMS(raceContent.playStartTime);
        String playEndTime = TimeUtil.getTimeYMDHMS(raceContent.playEndTime);
        if (CmsUtil.checkInTime(playStartTime, playEndTime, true)) {
            List<LiveParam> liveParams = new ArrayList<>();
            liveParams.add(new LiveParam("", playStartTime, playEndTime));
            liveInfo = new LiveInfo();
            liveInfo.setmTitle(raceContent.title);
            liveInfo.setShowTitle(true);
            liveInfo.setLiveParamList(liveParams);
            liveInfo.setContentType(raceContent.contentType);
            liveInfo.setCheckUUID(raceContent.contentUUID);
            liveInfo.setVipFlag(raceContent.vipFlag);
            liveInfo.setVipProductId(raceContent.vipProductId);
            liveInfo.setSubstanceId(raceContent.contentId);
            liveInfo.setSubstanceName(raceContent.title);
            view.setLiveInfo(liveInfo);
            getSubContents(false);
        } else {
            getSubContents(true);
        }
    }

    /**
     * Same time check as next2, but it also needs a non-empty liveUrl. The liveUrl is passed to
     * getLiveInfo as a content id to fetch the live video.
     */
    private void next() {
        String playStartTime = TimeUtil.getTimeYMDHMS(raceContent.playStartTime);
        String playEndTime = TimeUtil.getTimeYMDHMS(raceContent.playEndTime);
        if (CmsUtil.checkInTime(playStartTime, playEndTime, true) && !TextUtils.isEmpty(raceContent.liveUrl)) {
            List<LiveParam> liveParams = new ArrayList<>();
            liveParams.add(new LiveParam("", playStartTime, playEndTime));
            getLiveInfo(raceContent.liveUrl, liveParams, raceContent.title);
        } else {
            getSubContents(true);
        }
    }

    private void setDataToView(RaceContent raceContent) {
        if (raceContent == null) {
            return;
        }
        String gameStartTime = raceContent.gameStartTime;
        // The game time shown falls back to playStartTime only when gameStartTime is empty and
        // playStartTime is not.
        if (TextUtils.isEmpty(gameStartTime) && !TextUtils.isEmpty(raceContent.playStartTime)) {
            gameStartTime = raceContent.playStartTime;
        }
        view.setTitleAndGameTime(raceContent.competition, gameStartTime);
        view.setPlayTime(raceContent.playStartTime, raceContent.playEndTime);
        // Exactly two teams use the head-to-head layout with the score; a null list or any other
        // team count uses the single layout with the race's own image and title.
        if (raceContent.teams != null && raceContent.teams.size() == 2) {
            RaceContent.Team team1 = raceContent.teams.get(0);
            RaceContent.Team team2 = raceContent.teams.get(1);
            view.setTeam1Info(team1.hImage, team1.title);
            view.setTeam2Info(team2.hImage, team2.title);
            view.setScore(raceContent.score);
        } else {
            view.setSingleInfo(raceContent.hImage, raceContent.title);
        }
        try {
            // The ad URL is looked up first by a content-specific key, then by a video-type key.
            // If both are empty no request is made, and any exception is only logged so the VIP
            // check below still runs.
            String url = BootGuide.getBaseUrl("detailAD-contentId-" + raceContent.contentId);
            if (TextUtils.isEmpty(url)) {
                url = BootGuide.getBaseUrl("detailAD-videoType-" + raceContent.videoType);
            }

            if (!TextUtils.isEmpty(url)) {
                getDetailAD(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any vipFlag other than "0", including null, shows the purchase entry and the corner
        // mark.
        if (!TextUtils.equals("0", raceContent.vipFlag)) {
            view.showPurchase();
            view.showCorner();
        }
    }

    /**
     * needPlay is false when a live stream already owns the player; then only the episode list is
     * shown and the fallback hint is skipped.
     */
    private void getSubContents(final boolean needPlay) {

        Log.e(TAG, "getSubContents: " + needPlay);
        addExecutor(CmsRequests.getSubContents(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long reqId) {
                Log.e(TAG, "onCmsResult: ");
                ModelResult<List<RaceSubContent>> mData = GsonUtil.fromjson(result, new TypeToken<ModelResult<List<RaceSubContent>>>() {
                }.getType());
                if (mData != null && mData.getData() != null) {
                    raceContent.subData = mData.getData();
                    view.setRaceSubList(raceContent.subData);
                    if (raceContent.subData != null && raceContent.subData.size() > 0 && needPlay) {
                        // When playId matches an episode, that episode plays from 0 through a
                        // main-looper post. Otherwise the stored history picks the index and
                        // position. The return below keeps the fallback hint from replacing
                        // playback.
                        if (!TextUtils.isEmpty(playId) && matchFocusIdInSelect()) {
                            MainLooper.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    playAndSetUi();
                                }
                            });
                        } else {
                            getHistory();
                        }
                        return;
                    }
                }

                // Reached when the data is missing, the list is empty, or needPlay is false; the
                // time-based hint is shown only in the first two cases with needPlay set.
                if (needPlay) {
                    ADConfig.getInstance().setCategoryIds("");
                    view.setPlayerHint(getHintByTime());
                }
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                Log.e(TAG, "onCmsError: ");
                if (needPlay) {
                    ADConfig.getInstance().setCategoryIds("");
                    view.setPlayerHint(getHintByTime());
                }
            }
        }));
    }

    /**
     * The first episode whose contentId equals playId wins; its index becomes currentPlayIndex and
     * the position is reset so it plays from the start.
     */
    private boolean matchFocusIdInSelect() {
        if (raceContent.subData != null) {
            for (RaceSubContent it : raceContent.subData) {
                if (TextUtils.equals(it.contentId, playId)) {
                    currentPlayIndex = raceContent.subData.indexOf(it);
                    currentPosition = 0;
                    return true;
                }
            }
        }
        return false;
    }

    public void getHistory() {
        // The callback's index and position replace the current playback state before
        // playAndSetUi, so history decides both the episode and the resume point.
        DbUtils.getHistory(raceContent, 0, true, new DbUtils.CallBack() {
            @Override
            public void callBack(int index, int position) {
                currentPlayIndex = index;
                currentPosition = position;
                playAndSetUi();
            }
        });
    }

    private void getSuggest(String type, String category) {
        Log.e(TAG, "getSuggest: ");
        Map<String, String> parameters = new HashMap<>();
        // Suggestions are requested by the race's type and class with searchType "3" and size
        // "20"; only a non-empty list reaches the view, and errors are ignored.
        parameters.put("videoType", type);
        parameters.put("videoClass", category);
        parameters.put("searchType", "3");
        parameters.put("size", "20");
        CmsRequests.search2(parameters, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<ArrayList<SubContent>> mData = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                        }.getType());
                if (mData != null && mData.getData() != null && mData.getData().size() > 0) {
                    Log.d(TAG, "parseSuggestData: modelResult =" + mData.toString());
                    view.setSuggestData(mData.getData());
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }

    /**
     * Parses the response as a Video, attaches the live window and marks its type "LIVE". A
     * missing result or a request error falls back to auto-playing an episode, the same as the
     * outside-window path.
     */
    private void getLiveInfo(String substanceId, final List<LiveParam> liveParams, final String title) {
        addExecutor(CmsRequests.getContent(substanceId, false, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long reqId) {
                ModelResult<Video> mData = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<Video>>() {
                        }.getType());
                if (mData != null && mData.getData() != null) {
                    Log.d(TAG, "parseSuggestData: modelResult =" + mData.toString());
                    Video video = mData.getData();
                    video.setLiveParam(liveParams);
                    video.setVideoType("LIVE");
                    liveInfo = new LiveInfo(title, video);
                    liveInfo.setShowTitle(true);
                    liveInfo.setSubstanceId(raceContent.contentId);
                    liveInfo.setSubstanceName(raceContent.title);
                    view.setLiveInfo(liveInfo);
                    getSubContents(false);
                } else {
                    getSubContents(true);
                }
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                getSubContents(true);
            }
        }));
    }

    /**
     * A user-picked episode switches to episode mode, plays from position 0, and enters full
     * screen 500 ms later.
     */
    public void onChange(int position) {
        isPlayVod = true;
        currentPlayIndex = position;
        currentPosition = 0;
        view.playRace(raceContent, position, 0);
        delayEnterFullScreen(500);
    }

    public void delayEnterFullScreen(int delay) {
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, delay);
    }

    private void playAndSetUi() {
        play();
        view.setCurrentSelectEposide(currentPlayIndex);
    }

    public void play() {
        // Does nothing until the episode list is loaded. Negative values become 0, so an index of
        // -1 plays the first episode from the start.
        if (view != null && raceContent != null && raceContent.subData != null && raceContent.subData.size() > 0) {
            if (currentPlayIndex < 0) {
                currentPlayIndex = 0;
            }
            if (currentPosition < 0) {
                currentPosition =  0;
            }
            view.playRace(raceContent, currentPlayIndex, currentPosition);
        }
    }

    public void onResume() {
        // Replays the episode and refreshes the hint after an episode pick, or when there is no
        // live info or it is outside live time; otherwise it re-sends the live info so the stream
        // resumes.
        if (isPlayVod || ((liveInfo == null || !liveInfo.isLiveTime()))) {

            play();
            view.setPlayerHint(getHintByTime());
        } else {
            view.setLiveInfo(liveInfo);
        }
    }

    public void playEpisodeChange(int position) {
        // Choosing the current index again is ignored; a new index only moves the selection and
        // resets the position, without starting playback.
        if (currentPlayIndex == position) {
            return;
        }
        currentPlayIndex = position;
        currentPosition = 0;
        view.setCurrentSelectEposide(position);
    }

    private void getDetailAD(String url) {
        // The ad page result goes to the view as parsed; request errors are ignored.
        CmsRequests.getPage(url, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {

                DetailAdData data = GsonUtil.fromjson(result, DetailAdData.class);
                view.onAdDataResult(data);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }

    /**
     * Compares the numeric play times with ServerTime.currentTimeMillis. An empty start counts as
     * 0, so the not-started hint never shows. An empty end counts as 0, which skips the ended
     * check. With start 1000 and end 2000, a time of 500 gives not started, 2500 gives ended, and
     * 1500 gives the fixed hint. A parse failure or a null raceContent returns an empty string.
     */
    public String getHintByTime() {
        String info = "";
        if (raceContent != null) {
            Long timeNow = ServerTime.currentTimeMillis();
            try {
                long startTimeL = TextUtils.isEmpty(raceContent.playStartTime) ? 0 : Long.parseLong(raceContent.playStartTime);
                long endTimeL = TextUtils.isEmpty(raceContent.playEndTime) ? 0 : Long.parseLong(raceContent.playEndTime);

                if (timeNow < startTimeL) {
                    info = "直播未开始";
                } else if (timeNow > endTimeL && endTimeL != 0) {
                    info = "直播已结束";
                } else {
                    info = "信号走丢了";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public void jumpRace() {
        String categoryId = "";
        // Takes the first pipe-separated category id, so "12|34" gives "12"; with no content or no
        // ids the schedule opens with an empty category.
        if (raceContent != null && !TextUtils.isEmpty(raceContent.categoryIDs)) {
            categoryId = raceContent.categoryIDs.split("\\|")[0];
        }
        Router.activityJump(context, categoryId, "OPEN_SCHEDULE", "");
    }

    public void jumpPurchase() {
    }
}
