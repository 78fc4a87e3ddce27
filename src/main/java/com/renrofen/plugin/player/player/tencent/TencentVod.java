/*
 * Plays three kinds of content on a NewTVLauncherPlayerView: an episode list (subData), a tidbit
 * list (tidbits) and a single program. It records which list and index is playing, builds
 * VideoDataStruct objects, and pushes ad metadata for each item. When an item ends it moves on to
 * the next one, wraps to the start, or reports completion. Episodes whose cInjectId is "1" first
 * pass an authorization chain: optional CMS lookups for the series id and then the cover id, then
 * presenter checkVod, whose onVodchkResult callback starts playback. Menu and D-pad keys open
 * lazily built popup windows whose listeners call back into playIndex, playTidbitsIndex and
 * changeDefinition. The menu, next and logging methods read content without null checks, so one of
 * the playTencent* entry points must run first.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrofen.AppContext;
import com.renrofen.ExchangeDataUtil;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxVipDetails;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.Player;
import com.renrofen.plugin.player.player.PlayerConstants;
import com.renrofen.plugin.player.player.contract.VodContract;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.sensor.SensorEpgUpload;
import com.renrofen.pub.ErrorCode;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.pub.uplog.YmLogProxy;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentVod implements VodContract.View {

    /**
     * Preference key under which the chosen picture proportion is persisted whenever a proportion
     * listener fires.
     */
    public static final String PROPORTION = "proportion";

    /**
     * Preference key for the definition. It is written when video info arrives, and also when a
     * VIP-only definition is picked by a non-VIP user.
     */
    public static final String DEFINITION = "definition";

    private final static String TAG = "TencentVod";

    /**
     * 1：腾讯选集
     */
    private static final int PLAY_TYPE_EPOSIDE = 1;

    /**
     * 2：腾讯花絮
     */
    private static final int PLAY_TYPE_TIDBITS = 2;

    /**
     * 3: 腾讯单节目
     */
    private static final int PLAY_TYPE_SINGLE = 3;

    /**
     * Series-level data shared by the episode and tidbit modes. It is replaced on each
     * playTencentVideo or playTencentTidbits call.
     */
    public TencentContent content;

    /**
     * Stream info from the SDK. isVipDefinition, getLogDefinition and the menu windows read it,
     * and setTencentVideoInfo keeps it current.
     */
    public KTTV_NetVideoInfo videoInfo;

    /**
     * 反推的节目单
     */
    public TencentProgram tencentProgram;

    /**
     * 腾讯集合
     */
    public int index;

    /**
     * 腾讯集合下花絮
     */
    public int tidbitsIndex;

    /**
     * Head time taken from the last VideoDataStruct built by play(). The skip listener multiplies
     * it by 1000 before comparing it with the player position; 0 disables auto-skip.
     */
    private int headTime;

    /**
     * The list last handed to a menu window, either content.subData or content.tidbits.
     * leftMenuUpLoadLog reads it later, so it keeps its old value while in single-program mode.
     */
    List<TencentSubContent> subData = null;

    /**
     * Starts at 0, which matches none of the three PLAY_TYPE constants. Until an entry point runs,
     * playVodNext goes straight to allComplete and the menu keys do nothing.
     */
    private int playType = 0;

    /**
     * Holds the last "already playing" toast so checkIsCurrentPlay can cancel it before showing a
     * new one.
     */
    private Toast mToast;

    /**
     * Created lazily in check(), with this object as the view that receives onVodchkResult and
     * onChkError.
     */
    private VodContract.Presenter mVodPresenter;

    /**
     * Nulled by release(). Most methods check it for null before use.
     */
    public NewTVLauncherPlayerView playerView;

    /**
     * The three windows are created on first use and reused after that. Their listeners are
     * attached only once and read playType and the indices at click time.
     */
    TencentLeftMenuPopupWindow leftPopupWindow;

    TencentBottomMenuPopupWindow bottomPopupWindow;

    LiveMenuWindow rightWindow;

    /**
     * Result of the last getTxVipDetails request. changeDefinition uses it to decide whether a
     * VIP-only definition may be applied.
     */
    private boolean txVip;

    public PlayerCallback playerCallback;

    /**
     * Resume offset for the current episode. playTencentVideo sets it and playIndex resets it to
     * 0.
     */
    public int position;

    /**
     * 选集播完后是否从头循环播放
     */
    public boolean firstAlternate;

    public TencentVod(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Nulls the view and callback first, then hides any window with user=false, so no close log is
     * sent.
     */
    public void release() {
        playerView = null;
        playerCallback = null;
        gone(false);
    }

    /**
     * Saves history with finish type 4 for the item being left before the index changes. With
     * firstAlternate, an out-of-range index wraps around; for example, size 10 and index 10 give
     * 0. Without it, an index equal to the size ends playback, while a larger one still wraps, so
     * 12 becomes 2.
     */
    public void playIndex(int index) {
        addTencentHistory(4);
        setIndex(index);
        if (firstAlternate || this.index != content.subData.size()) {
            // For a non-negative index the modulo keeps it below the list size, so the check that
            // follows passes.
            setIndex(this.index % content.subData.size());
            if (this.index < content.subData.size()) {
                position = 0;
                if (playerCallback != null) {
                    playerCallback.onEpisodeChange(this.index, 0);
                }
                if (playerView != null) {
                    playerView.playTencentVideo(content, this.index, 0, firstAlternate, playerCallback);
                }
            }
        } else if (playerView != null) {
            playerView.allComplete(false, "播放结束");
        }
    }

    public void setIndex(int index) {
        this.index = index;
        Log.e(TAG, "setIndex: " + index);
    }

    /**
     * Unlike playIndex there is no firstAlternate option here: reaching the end of the tidbits
     * list always completes when a view is present.
     */
    public void playTidbitsIndex(int index) {
        this.tidbitsIndex = index;
        if (content == null || content.tidbits == null) {
            return;
        }
        if (this.tidbitsIndex == content.tidbits.size() && playerView != null) {
            playerView.allComplete(false, "播放结束");
            return;
        }
        this.tidbitsIndex = this.tidbitsIndex % content.tidbits.size();
        if (this.tidbitsIndex < content.tidbits.size() && playerView != null) {
            updateUI(content.tidbits.get(this.tidbitsIndex).title, 0);
            playerView.play(createVideoDataStruct(content, this.tidbitsIndex));
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(this.tidbitsIndex, 0);
            }
        }
    }

    /**
     * At the last episode, a callback whose onEpisodeChangeToEnd returns true takes over and
     * nothing more is done here. Otherwise playIndex(index + 1) either wraps or completes. Single
     * programs complete right away.
     */
    public void playVodNext() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (index >= content.subData.size() - 1
                    && playerCallback != null && playerCallback.onEpisodeChangeToEnd()) {
                //选集已经到头
            } else {
                Log.e(TAG, "playVodNext: +1");
                playIndex(index + 1);
            }
        } else if (playType == PLAY_TYPE_TIDBITS) {
            playTidbitsIndex(tidbitsIndex + 1);
        } else if (playerView != null) {
            playerView.allComplete(false, "播放结束");
        }

    }

    /**
     * The fields are stored before validation, so an invalid index still updates the state but
     * plays nothing. Valid calls go either through authorization or straight to play().
     */
    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate, PlayerCallback playerCallback) {
        this.content = content;
        setIndex(index);
        this.playerCallback = playerCallback;
        playType = PLAY_TYPE_EPOSIDE;
        this.firstAlternate = firstAlternate;
        this.position = position;
        if (content == null || content.subData == null || content.subData.size() <= index) {
            return;
        }
        updateUI(content.subData.get(index).title, position);

        // TX-CG and TX-TV content must first resolve the episode's own series and cover ids. Other
        // content authorizes with the series coverId directly.
        if (needCheck()) {
            Log.e(TAG, "反推节目去鉴权");
            if (checkType()) {
                getSeriesId(content.subData.get(index).programId);
            } else {
                check(content.coverId);
            }
        } else {
            Log.e(TAG, "腾讯节目直接起播");
            play();
        }
    }

    /**
     * Tidbits skip authorization entirely and build their data from the tidbits list with no
     * resume position.
     */
    public void playTencentTidbits(TencentContent content, int index, PlayerCallback playerCallback) {
        this.content = content;
        tidbitsIndex = index;
        this.playerCallback = playerCallback;
        playType = PLAY_TYPE_TIDBITS;
        if (content == null || content.tidbits == null || content.tidbits.size() <= index) {
            return;
        }

        if (playerView != null) {
            updateUI(content.tidbits.get(index).title, 0);
            playerView.play(createVideoDataStruct(content, index));
        }
    }

    /**
     * Only stores the program and pushes its ad metadata. Playback is started elsewhere; this
     * object later uses tencentProgram for history, charge type and logging.
     */
    public void playTencentProgram(TencentProgram tencentProgram) {
        playType = PLAY_TYPE_SINGLE;
        this.tencentProgram = tencentProgram;

        if (tencentProgram != null) {
            setDataToAdRemote(tencentProgram.data);
        }
    }

    public TencentContent getContent() {
        return content;
    }

    public TencentProgram getTencentProgram() {
        return tencentProgram;
    }

    /**
     * Closes any open window and resets the proportion selection before the loading screen shows
     * the new title and hint.
     */
    private void updateUI(String title, int position) {
        resetView();
        gone(false);

        if (playerView == null) {
            return;
        }

        playerView.setLoadingProgramName(title, position);
        playerView.setSeekBarProgramName(title);
        playerView.setImageHint(R.drawable.tencent_seekbar_menu2);
        playerView.setLoadingHint("按【上下】键选集,按【菜单】键选择清晰度和设置");
    }

    private void resetView() {
        if (rightWindow != null) {
            rightWindow.resetCurrentProportion();
        }
    }

    /**
     * Episode variant: builds from subData[index] and adds the history position used as the start
     * offset.
     */
    public VideoDataStruct createVideoDataStruct(TencentContent content, int index, int position) {
        VideoDataStruct videoDataStruct = createVideoDataStruct(content, content.subData.get(index));
        videoDataStruct.setHistoryPosition(position);
        return videoDataStruct;
    }

    public VideoDataStruct createVideoDataStruct(TencentContent content, int tidbitsIndex) {
        return createVideoDataStruct(content, content.tidbits.get(tidbitsIndex));
    }

    /**
     * Pushes ad metadata as a side effect. For TX-CG and TX-TV the cid is the episode's coverList
     * when present, otherwise the series coverId. Try-see is on for any tryTimeSecond other than
     * empty or "0".
     */
    public VideoDataStruct createVideoDataStruct(TencentContent content, TencentSubContent subContent) {
        setDataToAdRemote(content, subContent);
        VideoDataStruct videoData = new VideoDataStruct();
        videoData.setTencentContent(content);
        videoData.setTencentSubContent(subContent);
        videoData.setPlayType(0);
        videoData.setDataSource(PlayerConstants.DATASOURCE_TENCENT);
        videoData.setTencentVid(subContent.vid);
        if ("TX-CG".equals(content.contentType) || "TX-TV".equals(content.contentType)) {
            videoData.setTencentCid(TextUtils.isEmpty(subContent.coverList) ? content.coverId : subContent.coverList);
        } else {
            videoData.setTencentCid(content.coverId);
        }
        videoData.setTrySee(!TextUtils.isEmpty(subContent.tryTimeSecond) && !TextUtils.equals(subContent.tryTimeSecond, "0"));

        // Head and tail share one try block, so a non-numeric headTime also leaves tailTime unset.
        try {
            if (!TextUtils.isEmpty(subContent.headTime)) {
                videoData.setHeadTime(Integer.parseInt(subContent.headTime));
            }
            if (!TextUtils.isEmpty(subContent.tailTime)) {
                videoData.setTailTime(Integer.parseInt(subContent.tailTime));
            }
        } catch (Exception e) {
        }
        return videoData;
    }

    /**
     * Series variant: sends the series id and series-level type, class and title, together with
     * the episode's program, duration, source and tag.
     */
    private void setDataToAdRemote(TencentContent content, TencentSubContent subContent) {
        if (content == null || subContent == null) {
            return;
        }
        try {
            AdProxy adProxy = AdProxy.getInstance();
            adProxy.setSeriesID(content.seriessubId, true);
            adProxy.setProgramId(subContent.programId);
            adProxy.setDuration(subContent.duration);
            adProxy.setVideoType(content.typeName);
            adProxy.setVideoClass(content.subType);
            adProxy.setSource(subContent.cInjectId);
            adProxy.setTag(subContent.tag);
            adProxy.setpName(content.title);
            adProxy.setCategoryIds("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-program variant: the series id is sent empty and every field comes from the program
     * itself.
     */
    private void setDataToAdRemote(TencentSubContent content) {
        if (content == null) {
            return;
        }

        try {
            AdProxy adProxy = AdProxy.getInstance();
            adProxy.setSeriesID("", true);
            adProxy.setProgramId(content.programId);
            adProxy.setDuration(content.duration);
            adProxy.setVideoType(content.typeName);
            adProxy.setVideoClass(content.subType);
            adProxy.setSource(content.cInjectId);
            adProxy.setTag(content.tag);
            adProxy.setpName(content.title);
            adProxy.setCategoryIds("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes history for the active mode only. A position at or past the end is stored as 0; for
     * example, duration 120000 and position 120000 save 0, so the next resume starts from the
     * beginning. Nothing is saved while the duration is unknown (0 or less).
     */
    public void addTencentHistory(int finishType) {
        if (content != null && playerView != null && playType == PLAY_TYPE_EPOSIDE) {
            if (playerView.getDuration() <= 0) {
                return;
            }
            int position = playerView.getCurrentPosition();
            if (position >= playerView.getDuration()) {
                position = 0;
            }
            //保存历史
            Player.get().onFinish(ExchangeDataUtil.exchangeTencentToContent(content, this.index), index, position, playerView.getDuration(), finishType);
            // Upload type 15 is sent only for episode history; the single-program branch does not
            // send it.
            UpLogProxy.getInstance().uploadLog(15, "0," + content.seriessubId);
        }

        if (tencentProgram != null && playerView != null && playType == PLAY_TYPE_SINGLE) {
            if (playerView.getDuration() <= 0 || tencentProgram.data == null) {
                return;
            }
            int position = playerView.getCurrentPosition();
            if (position >= playerView.getDuration()) {
                position = 0;
            }
            //保存历史
            Player.get().onFinish(ExchangeDataUtil.exchangeTencentSubContentToContent(tencentProgram.data, "TX-PG"),
                    0, position, playerView.getDuration(), finishType);
        }

    }

    /**
     * Picks the list and selected index for the current mode. Single mode keeps whatever subData
     * held before, and stays silent when that is null.
     */
    public void showLeftPopupWindow() {
        int index = 0;
        if (playType == PLAY_TYPE_EPOSIDE) {
            subData = content.subData;
            index = this.index;
        } else if (playType == PLAY_TYPE_TIDBITS) {
            subData = content.tidbits;
            index = tidbitsIndex;
        }

        if (subData == null) {
            return;
        }

        if (leftPopupWindow == null) {
            leftPopupWindow = new TencentLeftMenuPopupWindow();
            leftPopupWindow.init(AppContext.get(), playerView, subData, index);
            leftPopupWindow.setListener(new OnItemClickListener() {
                @Override
                public void onClick(View v, int index) {
                    if (playType == PLAY_TYPE_EPOSIDE) {
                        playIndex(index);
                    } else if (playType == PLAY_TYPE_TIDBITS) {
                        playTidbitsIndex(index);
                    }
                    // Resets the showing-view state after the click and reports the clicked item
                    // to the sensor log.
                    setShowView(0);
                    sensorClickUpload();
                }
            });
        }
        leftPopupWindow.show();
        leftPopupWindow.setData(subData);
        leftPopupWindow.setSelectPositon(index);
        // Marks a menu as showing (value 10) in the shared view manager; the click handlers set it
        // back to 0.
        setShowView(10);
        leftMenuUpLoadLog("6");
        SensorEpgUpload.showUpload();
    }

    /**
     * Starts an asynchronous VIP refresh, then shows the right window. Its definition and
     * proportion choices are applied and the proportion is persisted.
     */
    public void showRightWindow() {
        getTxVipDetails();
        if (rightWindow == null) {
            rightWindow = new TencentRightMenuPopupWindow();
            rightWindow.init(AppContext.get(), playerView, videoInfo);
            rightWindow.setDefinitionChangeListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    TencentVod.this.changeDefinition(definition);
                }
            });
            rightWindow.setProportionChangeListener(new ProportionChangeListener() {
                @Override
                public void changeProportion(int proportion) {
                    if (playerView != null) {
                        playerView.setXYaxis(proportion);
                    }
                    SPrefUtils.setValue(PROPORTION, proportion);
                }
            });
        }
        rightWindow.show();
        setShowView(10);
    }

    /**
     * Each call refreshes VIP status and resolves the list the same way as the left menu. An index
     * past the end is clamped to the last item; for example, size 5 and index 7 give 4.
     */
    public void showBottomPopupWindow(boolean focusMenu) {
        Log.e(TAG, "showBottomPopupWindow: " + index + "," + tidbitsIndex);
        getTxVipDetails();
        int index = 0;
        if (playType == PLAY_TYPE_EPOSIDE) {
            subData = content.subData;
            index = this.index;
        } else if (playType == PLAY_TYPE_TIDBITS) {
            subData = content.tidbits;
            index = tidbitsIndex;
        }

        if (subData == null) {
            return;
        }

        if (index >= subData.size()) {
            index = subData.size() - 1;
        }

        if (bottomPopupWindow == null) {
            bottomPopupWindow = new TencentBottomMenuPopupWindow();
            bottomPopupWindow.init(AppContext.get(), playerView, videoInfo, subData, index, content.lordMatic, content.currentLordMatic);
            bottomPopupWindow.setDefinitionChangeListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    TencentVod.this.changeDefinition(definition);
                }
            });
            bottomPopupWindow.setProportionChangeListener(new ProportionChangeListener() {
                @Override
                public void changeProportion(int proportion) {
                    if (playerView != null) {
                        playerView.setXYaxis(proportion);
                    }
                    SPrefUtils.setValue(PROPORTION, proportion);
                }
            });
            bottomPopupWindow.setListener(new OnItemClickListener() {
                @Override
                public void onClick(View v, int index) {
                    // A click on the item already playing only shows a toast and leaves the window
                    // open.
                    if (checkIsCurrentPlay(index)) {
                        return;
                    }

                    if (playType == PLAY_TYPE_EPOSIDE) {
                        playIndex(index);
                    } else if (playType == PLAY_TYPE_TIDBITS) {
                        playTidbitsIndex(index);
                    }
                    bottomPopupWindow.gone();
                    setShowView(0);
                }
            });

            bottomPopupWindow.setLordMaticClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View v, int index) {
                    // Picking the current lordMatic entry only shows a toast. Any other choice is
                    // passed to the callback and the window closes.
                    if (index == content.currentLordMatic) {
                        mToast = Toast.makeText(AppContext.get(), "正在为您播放此期视频", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, (int) DisplayUtils.adjustSize(AppContext.get(), -80));
                        mToast.show();
                        return;
                    }
                    if (playerCallback != null) {
                        playerCallback.onLordMaticChange(index);
                    }
                    bottomPopupWindow.gone();
                    setShowView(0);
                }
            });

            bottomPopupWindow.setSkipListener(new SkipListener() {
                @Override
                public void skip(boolean isAuto) {
                    // Auto-skip works only for episodes that are playing with a non-zero headTime,
                    // and only forward. For example, headTime 90 and position 30000 seek to 90000,
                    // while position 95000 is left alone.
                    if (isAuto && headTime != 0 && playType == PLAY_TYPE_EPOSIDE && playerView != null && playerView.isPlaying()) {
                        if (headTime * 1000 > playerView.getCurrentPosition()) {
                            playerView.seekTo(headTime * 1000);
                            Toast.makeText(AppContext.get(), "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
        // The window is refreshed on every show, because the list, lordMatic data, selection, VIP
        // image and tidbit flag can all change between calls.
        bottomPopupWindow.setData(subData);
        bottomPopupWindow.setLordMaticData(content.lordMatic);
        bottomPopupWindow.setLordMaticSelectPositon(content.currentLordMatic, false);
        // With focusMenu false the selection is also focused, so D-pad opens land on the current
        // episode.
        bottomPopupWindow.setSelectPositon(index, !focusMenu);
        bottomPopupWindow.setVipImg(getVipImg());
        bottomPopupWindow.setTidbits(playType == PLAY_TYPE_TIDBITS);
        bottomPopupWindow.show(focusMenu);
        setShowView(10);
    }


    /**
     * Switches directly when the user is VIP or the definition is not VIP-only. Otherwise it sends
     * the user to the VIP flow and stores the wanted definition.
     */
    private void changeDefinition(String defn) {
        if (txVip || !isVipDefinition(defn)) {
            if (playerView != null) {
                playerView.setDataSource(defn);
                Toast.makeText(AppContext.get(), "清晰度切换完成", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (playerView != null) {
                playerView.goToVip();
                SPrefUtils.setValue(DEFINITION, defn);
            }
        }
    }

    /**
     * Cancels any previous toast first, so repeated clicks on the current item do not pile up
     * toasts.
     */
    private boolean checkIsCurrentPlay(int index) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        if ((playType == PLAY_TYPE_EPOSIDE && this.index == index)
                || (playType == PLAY_TYPE_TIDBITS && tidbitsIndex == index)) {
            mToast = Toast.makeText(AppContext.get(), "正在为您播放该视频", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, (int) DisplayUtils.adjustSize(AppContext.get(), -80));
            mToast.show();
            return true;
        }
        return false;
    }

    public void setShowView(int showView) {
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(showView);
    }

    /**
     * Order matters: while an ad plays, no key is consumed here. An open bottom or right window
     * then takes every key. After that, only key-up of MENU and D-pad up/down is handled, and
     * those are consumed even when no window opens.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent " + event);
        if (playerView != null && playerView.isADPlaying()) {
            return false;
        }

        if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            bottomPopupWindow.dispatchKeyEvent(event);
            return true;
        }

        if (rightWindow != null && rightWindow.isShowing()) {
            rightWindow.dispatchKeyEvent(event);
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    // In live mode MENU opens the right window. For VOD episodes and tidbits it
                    // opens the bottom window with the menu focused.
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        showRightWindow();
                    } else if (playType == PLAY_TYPE_EPOSIDE || playType == PLAY_TYPE_TIDBITS) {
                        if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {
                            showBottomPopupWindow(true);
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!NewTVLauncherPlayerViewManager.getInstance().isLiving() && (playType == PLAY_TYPE_EPOSIDE || playType == PLAY_TYPE_TIDBITS)) {
                        if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {
                            showBottomPopupWindow(false);
                        }
                    }
                    return true;
            }
        }

        return false;
    }

    /**
     * Hides every window that is showing. The close log "15" is sent only for the left window, and
     * only when user is true.
     */
    public void gone(boolean user) {
        Log.d(TAG, "gone() ");
        if (leftPopupWindow != null && leftPopupWindow.isShowing()) {
            Log.d(TAG, "leftPopupWindow gone() ");
            if (user) {
                leftMenuUpLoadLog("15");
            }
            leftPopupWindow.gone();
        }

        if (rightWindow != null && rightWindow.isShowing()) {
            Log.d(TAG, "rightWindow gone() ");
            rightWindow.gone();
        }


        if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            bottomPopupWindow.gone();
        }
    }

    /**
     * Stores the info, persists its current definition, and pushes it to any window already
     * created so their definition lists stay current.
     */
    public void setTencentVideoInfo(KTTV_NetVideoInfo data) {
        videoInfo = data;
        saveDefinition(videoInfo);
        if (rightWindow != null) {
            rightWindow.setVideoInfo(data);
        }

        if (bottomPopupWindow != null) {
            bottomPopupWindow.setVideoInfo(data);
        }
    }

    private void saveDefinition(KTTV_NetVideoInfo data) {
        if (data == null || data.getCurDefinition() == null) {
            return;
        }

        String defn = data.getCurDefinition().getDefn();
        SPrefUtils.setValue(DEFINITION, defn);
    }

    /**
     * Builds a comma-separated record: code, series id, program id, charge type, definition,
     * duration, current position and last play id. The duration gets "000" appended as text, so
     * "45" becomes "45000". Any exception, such as a null content or an index out of range, is
     * caught and printed.
     */
    private void leftMenuUpLoadLog(String code) {
        try {
            TencentSubContent tencentSubContent = (subData != null) ? subData.get(playType == PLAY_TYPE_TIDBITS ? tidbitsIndex : index) : null;
            UpLogProxy.getInstance().uploadLog(4,
                    code
                            + "," + content.seriessubId
                            + "," + ((tencentSubContent == null || tencentSubContent.programId == null) ? "" : tencentSubContent.programId)
                            + "," + getLogChargeType()
                            + "," + getLogDefinition()
                            + "," + (tencentSubContent == null || tencentSubContent.duration == null ? "" : tencentSubContent.duration + "000")
                            + "," + playerView.getCurrentPosition()
                            + "," + PlayIdUtils.lastPlayId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TencentSubContent getCurrentPlayTencentVideoSubContent() {
        if (content == null || content.subData == null || content.subData.size() <= index) {
            return null;
        }
        return content.subData.get(index);
    }

    private TencentSubContent getCurrentPlayTencentTidbitsVideoSubContent() {
        if (content == null || content.tidbits == null || content.tidbits.size() <= tidbitsIndex) {
            return null;
        }
        return content.tidbits.get(tidbitsIndex);
    }

    /**
     * Returns null for an out-of-range index and when playType is still 0.
     */
    public TencentSubContent getCurrentPlayTencentSubContent() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            return getCurrentPlayTencentVideoSubContent();
        } else if (playType == PLAY_TYPE_TIDBITS) {
            return getCurrentPlayTencentTidbitsVideoSubContent();
        } else if (playType == PLAY_TYPE_SINGLE) {
            return tencentProgram != null ? tencentProgram.data : null;
        }
        return null;
    }

    /**
     * Builds from the stored index and position, and keeps headTime for the bottom window's skip
     * listener.
     */
    private void play() {
        if (playerView == null) {
            return;
        }
        VideoDataStruct videoData = createVideoDataStruct(content, index, position);
        headTime = videoData.getHeadTime();
        playerView.play(videoData);
    }

    /**
     * Returns false without a view. onVodchkResult then falls back to play(), which also exits
     * without a view.
     */
    private boolean setTrySeeData(VideoDataStruct videoData) {
        if (playerView == null) {
            return false;
        }
        return playerView.setTrySeeData(videoData);
    }

    /**
     * 判断腾讯节目是否需要去鉴权
     *
     * @return true：去鉴权
     */
    public boolean needCheck() {
        // By default the series cInjectId decides. For TX-CG and TX-TV with a valid index the
        // episode's own cInjectId wins; for example, series "0" with episode "1" needs
        // authorization.
        if (content != null) {
            String checkRetCode = content.cInjectId;
            if (checkType() && content.subData != null && index >= 0 && index < content.subData.size()) {//CG和全网节目需要去识别是反推节目还是剧场内视频
                checkRetCode = content.subData.get(index).cInjectId;
            }
            if ("1".equals(checkRetCode)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkType() {
        return content != null && (TextUtils.equals("TX-CG", content.contentType) || TextUtils.equals("TX-TV", content.contentType));
    }

    /**
     * 去接口鉴权
     */
    private void check(String cid) {
        // Reads content.subData[index] directly, so it expects the episode checks done by
        // playTencentVideo.
        if (mVodPresenter == null) {
            mVodPresenter = new VodContract.TencentVodPresenter(AppContext.get(), this);
        }
        Log.e(TAG, "vid:" + content.subData.get(index).vid + "check: " + cid);
        mVodPresenter.checkVod(content.subData.get(index).vid, cid, false);
    }

    /**
     * 鉴权成功，播放
     */
    @Override
    public void onVodchkResult(VideoDataStruct videoData, String vid) {
        // Results whose vid no longer matches the current episode are dropped, so a late reply for
        // an episode the user has left cannot start it. When the view accepts the data as try-see,
        // play() is skipped.
        if (content != null && content.subData != null && content.subData.size() > index
                && TextUtils.equals(vid, content.subData.get(index).vid)) {
            if (!setTrySeeData(videoData)) {
                play();
            }
        }
    }

    @Override
    public void onError(Context context, String code, String msg) {

    }

    @Override
    public void tip(Context context, String tip) {

    }

    /**
     * 鉴权失败
     */
    @Override
    public void onChkError(String code, String msg) {
        // Passes the authorization failure code and message to the view.
        if (playerView != null) {
            playerView.onChkError(code, msg);
        }
    }

    private void getTxVipDetails() {
        String token = SharePreferenceUtils.getToken(AppContext.get());
        // The token is sent as "Bearer <token>", or as an empty string when none is stored.
        CmsRequests.getTxVipDetails(TextUtils.isEmpty(token) ? "" : "Bearer " + token, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                Log.e(TAG, "onCmsResult: " + result);
                List<TxVipDetails> details = GsonUtil.fromjson(result, new TypeToken<List<TxVipDetails>>() {
                }.getType());
                // Only the first entry of the returned list counts. An empty or unparsable result,
                // like any request error, sets non-VIP.
                if (details != null && details.size() > 0) {
                    TxVipDetails data = details.get(0);
                    setTxVip(data.isVip());
                } else {
                    setTxVip(false);
                }
            }

            @Override
            public void onCmsError(long id, String msg, String msgDetail) {
                setTxVip(false);
            }
        });
    }

    /**
     * Pushes the flag only to the right window; the bottom window receives VIP data through
     * setVipImg when it is shown.
     */
    private void setTxVip(boolean isVip) {
        txVip = isVip;
        if (rightWindow != null) {
            rightWindow.setTxVip(isVip);
        }
    }

    /**
     * Looks up the definition in the current video info and treats isVip() == 1 as VIP-only.
     * Missing info or an unlisted definition counts as not VIP.
     */
    private boolean isVipDefinition(String defn) {
        if (videoInfo == null) {
            return false;
        }

        List<KTTV_NetVideoInfo.DefnInfo> defnInfoList = videoInfo.getDefinitionList();
        if (defnInfoList == null) {
            return false;
        }
        for (KTTV_NetVideoInfo.DefnInfo defnInfo : defnInfoList) {
            if (TextUtils.equals(defn, defnInfo.getDefn())) {
                return 1 == defnInfo.isVip();
            }
        }
        return false;
    }

    /**
     * Returns "1" when vipFlag or drm is non-empty and not "0"; for example, vipFlag "0" with drm
     * "1" gives "1". Tidbit mode reads neither flag, so it always gives "0".
     */
    public String getLogChargeType() {
        /**
         * 0	免费
         1	会员或付费
         */
        String vipFlag = "";
        String drmFlag = "";
        if (playType == PLAY_TYPE_EPOSIDE) {
            TencentSubContent currectSubContent = getCurrentPlayTencentSubContent();
            if (currectSubContent != null) {
                vipFlag = currectSubContent.vipFlag;
                drmFlag = currectSubContent.drm;
            }
        } else if (playType == PLAY_TYPE_SINGLE) {
            if (tencentProgram != null && tencentProgram.data != null) {
                vipFlag = tencentProgram.data.vipFlag;
                drmFlag = tencentProgram.data.drm;
            }
        }

        if ((!TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag))
                || (!TextUtils.isEmpty(drmFlag) && !"0".equals(drmFlag))) {
            return "1";
        }
        return "0";
    }

    /**
     * Maps sd, hd, shd, fhd and uhd to "1", "0", "3", "4" and "5". Any other definition, or
     * missing info, falls back to "1".
     */
    public String getLogDefinition() {
        String definition;
        if (videoInfo != null && videoInfo.getCurDefinition() != null) {
            if (TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "sd")) {
                definition = "1";
            } else if (TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "hd")) {
                definition = "0";
            } else if (TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "shd")) {
                definition = "3";
            } else if (TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "fhd")) {
                definition = "4";
            } else if (TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "uhd")) {
                definition = "5";
            } else {
                definition = "1";
            }
        } else {
            definition = "1";
        }
        return definition;
    }

    /**
     * When cInjectId is "1", a vipFlag other than empty or "0" takes priority. Otherwise a
     * payStatus other than empty or "8" is returned as a number, and 0 means neither applies.
     */
    private int getVipImg() {
        if ("1".equals(content.cInjectId)) {
            if (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) {
                return Integer.parseInt(content.vipFlag);
            }

            if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
                return Integer.parseInt(content.payStatus);
            }
        } else {
            if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
                return Integer.parseInt(content.payStatus);
            }
        }

        return 0;
    }

    /**
     * 单视频反查cid
     */
    private void getSeriesId(String programId) {
        // First step of the authorization chain for TX-CG and TX-TV episodes: it resolves the
        // program's series id and hands it to getCoverId. An empty reply, an empty series id or a
        // request error each report code 61003 to the view.
        CmsRequests.getTencentProgram(programId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                if (playerView == null) {
                    return;
                }

                if (TextUtils.isEmpty(result)) {
                    Log.e(TAG, "获取子节目的节目集id失败，无法鉴权");
                    ULogger.error(TAG, "获取子节目的节目集id失败，无法鉴权");
                    playerView.onError("61003", ErrorCode.getErrorDesc("61003"));
                    return;
                }
                TencentProgram tencentProgram = GsonUtil.fromjson(result, TencentProgram.class);
                String seriesId = "";
                if (tencentProgram != null && tencentProgram.data != null && tencentProgram.data.seriesIds != null) {
                    // Multiple ids are separated by "|" and only the first is used; for example,
                    // "a|b" yields "a".
                    if (tencentProgram.data.seriesIds.contains("|")) {
                        seriesId = tencentProgram.data.seriesIds.split("\\|")[0];
                    }else{
                        seriesId = tencentProgram.data.seriesIds;
                    }
                }


                if (TextUtils.isEmpty(seriesId)) {
                    Log.e(TAG, "onCmsResult: 获取子节目的节目集id失败，无法鉴权");
                    ULogger.error(TAG, "获取子节目的节目集id失败，无法鉴权");
                    if (playerView != null) {
                        playerView.onError("61003", ErrorCode.getErrorDesc("61003"));
                    }
                    return;
                }
                getCoverId(seriesId);
            }

            @Override
            public void onCmsError(long id, String msg, String msgDetail) {
                Log.e(TAG, "onCmsError: 获取子节目的节目集id失败，无法鉴权");
                ULogger.error(TAG, "onCmsError 获取子节目的节目集id失败，无法鉴权" + msg + "," + msgDetail);
                if (playerView != null) {
                    playerView.onError("61003", ErrorCode.getErrorDesc("61003"));
                }
            }
        });
    }

    /**
     * Second step: it fetches the series and authorizes with that series' coverId. Parse failures
     * and request errors report code 61004.
     */
    private void getCoverId(String seriesId) {
        CmsRequests.getTencentPs(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                TencentPs tencentPs = GsonUtil.fromjson(result, TencentPs.class);
                if (tencentPs != null && tencentPs.data != null) {
                    // This local variable shadows the field, so the content being played is not
                    // replaced by the lookup result.
                    TencentContent content = tencentPs.data;
                    check(content.coverId);
                } else {
                    if (playerView != null) {
                        playerView.onError("61004", ErrorCode.getErrorDesc("61004"));
                    }
                }
            }

            @Override
            public void onCmsError(long id, String msg, String msgDetail) {
                Log.e(TAG, "onCmsError: " + msg);
                if (playerView != null) {
                    playerView.onError("61004", ErrorCode.getErrorDesc("61004"));
                }
            }
        });
    }

    /**
     * Sends the item at the current index. It is null in single mode or when the index is out of
     * range.
     */
    public void sensorClickUpload() {
        TencentSubContent subContent = null;
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (index < content.subData.size()) {
                subContent = content.subData.get(index);
            }
        } else if (playType == PLAY_TYPE_TIDBITS) {
            if (tidbitsIndex < content.tidbits.size() && playerView != null) {
                subContent = content.tidbits.get(tidbitsIndex);
            }
        }
        SensorEpgUpload.clickUpload(subContent);
    }

    /**
     * 腾讯视频埋点数据上报
     */
    public void uploadYsLog(String eventId, String cause) {
        // Every key is first set to an empty value so the map always has the same key set. For any
        // event other than "920001" the item fields are filled from the current sub-content. v_sec
        // uses integer division, so 125400 becomes 125. The series fields are filled only in
        // episode and tidbit modes.
        try {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("type", "VOD");
            eventParams.put("cdn", "");
            eventParams.put("v_n", "");
            eventParams.put("v_id", "");
            eventParams.put("v_url", "");
            eventParams.put("v_len", "");
            eventParams.put("v_sec", "");
            eventParams.put("v_set", "");
            eventParams.put("v_set_n", "");
            eventParams.put("v_fc", "");
            eventParams.put("v_sc", "");
            if (!"920001".equals(eventId)) {
                TencentSubContent subContent = getCurrentPlayTencentSubContent();
                if (subContent != null) {
                    eventParams.put("v_n", StringUtils.getStrFormatEncode(subContent.title));
                    eventParams.put("v_id", StringUtils.getStrFormatEncode(subContent.programId));
                    eventParams.put("v_url", "");
                    eventParams.put("v_len", subContent.duration);
                    eventParams.put("v_fc", StringUtils.getStrFormatEncode(subContent.typeName));
                    eventParams.put("v_sc", StringUtils.getStrFormatEncode(subContent.subType));
                }
                eventParams.put("cdn", "");
                eventParams.put("v_sec", NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() / 1000);
                if (playType == PLAY_TYPE_EPOSIDE || playType == PLAY_TYPE_TIDBITS) {
                    eventParams.put("v_set", content.seriessubId);
                    eventParams.put("v_set_n", StringUtils.getStrFormatEncode(content.title));
                }
            }
            // These keys are set for every event id, including "920001".
            eventParams.put("hbss", cause);
            eventParams.put("cast", "2");
            eventParams.put("cast_utdid", "");
            eventParams.put("cast_hbss", "");
            YmLogProxy.getInstance().customEvent(AppContext.get(), eventId, eventParams);
            Log.e(TAG, "eventId: " + eventId + ",params:" + eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
