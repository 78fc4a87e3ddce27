/*
 * Loads a series content record through a lazily created content presenter and plays it through
 * the launcher player manager. Playback starts at the saved episode index and position. When the
 * record arrives, the episode whose ID matches the PlayerInfo focus ID becomes the starting index.
 * Presenter errors go to the base callbackError.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取电视剧相应的内容并设置给Detailcontrol
 */
public class PsContentFactory extends BaseContentFactory implements ContentContract.View {
    private static final String TAG = "PsContentFactory";

    private ContentContract.ContentPresenter mPresenter;
    private Content  mContent;

    public PsContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);

        Log.d(TAG, "create PsContentFactory");

    }

    @Override
    public void prepareData() {
        String contentType = getContentType();
        String contentId = getContentId();

        if (mContent == null) {
            // The presenter is created on first use with the factory's own context, and content is
            // requested with the flag set to true.
            if (mPresenter == null) {
                mPresenter = new ContentContract.ContentPresenter(getContext(),this);
            }
            mPresenter.getContent(contentId, true,contentType);
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        if (mContent == null) {
            return;
        }
        // playIndex and playPosition start at 0 and the PlayerInfo position. onPlayerRelease
        // updates them, so replaying after onStop resumes where the old view stopped.
        NewTVLauncherPlayerViewManager.getInstance().playVod(getContext(),mContent, playIndex, playPosition);
    }


    @Override
    public void onContentResult(@NotNull String contentId, @Nullable Content data) {
        mContent = data;
        String focusId = getFocusId();
        // For a focus ID equal to the third episode's ID, playIndex becomes 2. With no match, an
        // empty focus ID or no episodes, playIndex keeps its previous value.
        if (data != null && !TextUtils.isEmpty(focusId) && data.getData() != null && data.getData().size() > 0) {

            for (SubContent subContent: data.getData()) {
                if (TextUtils.equals(subContent.getContentID(), focusId)) {
                    playIndex = data.getData().indexOf(subContent);
                }
            }
        }
        playVideo();
    }

    @Override
    public void onSubContentResult(@NotNull String id, @Nullable ArrayList<SubContent> arrayList) {
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String errorCode, @Nullable String desc) {
        callbackError(errorCode,desc);
    }
}
