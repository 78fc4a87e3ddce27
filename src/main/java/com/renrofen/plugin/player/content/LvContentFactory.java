/*
 * Loads a live channel's content record through the content presenter and turns it into a LiveInfo
 * that the launcher player manager plays. prepareData requests the record once and replays the
 * cached one afterwards. This factory is also the live listener handed to the manager. Live
 * playback errors therefore reach the CenterListener through callbackError, just as presenter
 * errors do, while time and completion updates are ignored.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取直播相应的内容并设置给live control
 */
public class LvContentFactory extends BaseContentFactory implements ContentContract.View, LiveListener {
    private static final String TAG = "LvContentFactory";

    private ContentContract.ContentPresenter mPresenter;
    private Content  mContent;


    public LvContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);

        Log.d(TAG, "create LvContentFactory");

        // The presenter uses the application context and reports back to this factory through
        // onContentResult and onError.
        mPresenter = new ContentContract.ContentPresenter(AppContext.get(),this);

    }

    @Override
    public void prepareData() {
        if (mContent == null) {
            mPresenter.getContent(getContentId(), false,getContentType());
        } else {
            playLive();
        }
    }

    @Override
    public void onContentResult(@NotNull String contentId, @Nullable Content data) {
        // A null result is stored too, which leaves nothing to play and makes the next prepareData
        // fetch again.
        mContent = data;
        playLive();
    }

    @Override
    public void onSubContentResult(@NotNull String id, @Nullable ArrayList<SubContent> arrayList) {
    }

    private void playLive() {
        if (mContent != null) {
            LiveInfo liveInfo = new LiveInfo();
            List<LiveUrls> urlsList = mContent.getLiveUrls();
            // Only the first URL is used. A null or empty URL list gives an empty live URL, and
            // playback is still attempted with it.
            liveInfo.setLiveUrl(urlsList != null && urlsList.size() > 0 ? urlsList.get(0).url : "");
            liveInfo.setContentUUID(mContent.getContentUUID());
            liveInfo.setAlwaysPlay(true);
            liveInfo.setmTitle(mContent.getTitle());
            // The content ID serves as both the channel and the substance ID, and the title serves
            // as both the display title and the substance name.
            liveInfo.setChannelID(mContent.getContentID());
            liveInfo.setSubstanceId(mContent.getContentID());
            liveInfo.setSubstanceName(mContent.getTitle());
            // Passing this factory routes onLiveError, onTimeChange and onComplete back here.
            NewTVLauncherPlayerViewManager.getInstance().playLive(liveInfo,this);
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String errorCode, @Nullable String desc) {
        callbackError(errorCode,desc);
    }

    @Override
    public void onLiveError(String code, String errorDesc) {
        callbackError(code,errorDesc);
    }

    @Override
    public void onTimeChange(String currentTime, String totalTime) {

    }

    @Override
    public void onComplete() {

    }
}
