/*
 * Fetches a carousel content record through the content presenter. Its ID, alternate number, title
 * and VIP flag go to the launcher player manager to switch playback. The first prepareData sends
 * the request and the result callback starts playback; later calls replay the cached record.
 * Errors reach the listener and, in an Activity, also show a toast before the Activity finishes.
 */
package com.renrofen.plugin.player.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 获取轮播相应的内容并切换播放
 */
public class LbContentFactory extends BaseContentFactory implements ContentContract.View {
    private static final String TAG = "LbContentFactory";

    private ContentContract.ContentPresenter mPresenter;
    private Content mContent;

    public LbContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);
        Log.d(TAG, "create LbContentFactory");

        // The presenter is bound to the application context with this factory as its view, so
        // results come back through onContentResult and onError.
        mPresenter = new ContentContract.ContentPresenter(AppContext.get(),this);

    }

    @Override
    public void prepareData() {
        if (mContent == null) {
            mPresenter.getContent(getContentId(), false,getContentType());
        } else {
            playAlternate();
        }
    }

    private void playAlternate() {
        if (mContent != null) {
            NewTVLauncherPlayerViewManager.getInstance().changeAlternate(
                    mContent.getContentID(),
                    mContent.getAlternateNumber(),
                    mContent.getTitle(),
                    mContent.getVipFlag()
            );
        }
    }

    @Override
    public void onContentResult(@NotNull String contentId, @Nullable Content data) {
        // The result is cached even when null. In that case playAlternate does nothing, and the
        // next prepareData sends the request again.
        mContent = data;
        playAlternate();
    }

    @Override
    public void onSubContentResult(@NotNull String id, @Nullable ArrayList<SubContent> arrayList) {
    }

    @Override
    protected void callbackError(String code, String errorDesc) {
        super.callbackError(code, errorDesc);
        // Besides the listener report, a host that is an Activity shows the description briefly
        // and is then finished.
        if(getContext() != null && getContext() instanceof Activity) {
            Toast.makeText(getContext(), errorDesc, Toast.LENGTH_SHORT).show();
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String errorCode, @Nullable String desc) {
        callbackError(errorCode,desc);
    }
}
