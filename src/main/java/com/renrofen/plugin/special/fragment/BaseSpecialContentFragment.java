package com.renrofen.plugin.special.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.special.model.TencentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the special-topic templates. It inflates getLayoutId() and hands it to setUpUI, keeps
 * the page's arguments (the JumpScreenInvoker bundle), creates the player in
 * getPlayerContainer() on each resume when hasPlayer() is true, and loads a program's content
 * from the CMS, or from the Tencent catalogue when its l_contentType starts with "TX-"
 * (the fragment must then implement TencentModel.TencentContentResultListener).
 * <p>
 * lifeCircle: 1 after onCreate, 2 from the first onResume, 3 after onStop; it stays 3 on later
 * resumes, so a template can tell a first show from a return. On stop the player's index and
 * position are kept in mPlayIndex/mPlayPosition and the player is released.
 */
public abstract class BaseSpecialContentFragment extends Fragment implements ScreenListener {

    protected VideoPlayerView videoPlayerView;
    protected View contentView;

    /** Program to focus in the page's list ("focusId"). */
    protected String focusId;
    /** Episode to focus inside the focused program ("focusParam"). */
    protected String mFocusId;
    /** H5 address of the page ("action_uri"). */
    protected String mActionUri;
    /** Content to play first ("content_child_uuid"). */
    protected String mPlayId;

    protected boolean isH5 = false;
    protected boolean isTencent = false;
    protected boolean playerViewRequestFocus = false;
    protected boolean uiReady = false;

    protected int lifeCircle = 0;
    protected int mPlayIndex = 0;
    protected int mPlayPosition = 0;

    private ContentContract.Presenter mContentPresenter;
    private TencentModel mTencentModel;

    protected abstract int getLayoutId();

    protected abstract ViewGroup getPlayerContainer();

    protected abstract void setUpUI(View contentView);

    protected abstract void onItemContentResult(String uuid, Content content, int index);

    public abstract void setModuleInfo(ModelResult<ArrayList<Page>> result);

    public boolean hasPlayer() {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            focusId = arguments.getString("focusId");
            mFocusId = arguments.getString("focusParam");
            mActionUri = arguments.getString("action_uri");
            mPlayId = arguments.getString("content_child_uuid");
        }
        lifeCircle = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            setUpUI(contentView);
            uiReady = true;
        }
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCircle < 2) {
            lifeCircle = 2;
        }
        if (hasPlayer() && videoPlayerView == null) {
            prepareMediaPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayerView != null) {
            mPlayIndex = videoPlayerView.getIndex();
            mPlayPosition = videoPlayerView.getCurrentPosition();
            releasePlayer();
        }
        lifeCircle = 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (mContentPresenter != null) {
            mContentPresenter.destroy();
            mContentPresenter = null;
        }
    }

    private void releasePlayer() {
        if (videoPlayerView != null) {
            videoPlayerView.unregisterScreenListener(this);
            videoPlayerView.release();
            onPlayerRelease();
            if (videoPlayerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoPlayerView.getParent()).removeView(videoPlayerView);
            }
            videoPlayerView = null;
        }
    }

    /**
     * Creates the player and puts it into getPlayerContainer(); with no container the template
     * places it itself.
     */
    protected void prepareMediaPlayer() {
        ViewGroup container = getPlayerContainer();
        videoPlayerView = VideoPlayer.createVideoPlayer(container, getContext());
        if (container != null && videoPlayerView.getParent() == null) {
            container.addView(videoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        videoPlayerView.registerScreenListener(this);
        if (playerViewRequestFocus) {
            videoPlayerView.requestFocus();
        }
    }

    /**
     * The player was released; templates unhook what they registered on it.
     */
    public void onPlayerRelease() {
    }

    @Override
    public void enterFullScreen() {
    }

    @Override
    public void exitFullScreen(boolean isPlaying) {
    }

    /**
     * Loads the program's content. A Tencent program ("TX-PG") or series (other "TX-" types)
     * answers through the fragment's TencentContentResultListener; a CMS content answers through
     * onItemContentResult with the index of the episode whose id is the program's l_focusId (0
     * when none matches).
     */
    protected void getContent(String uuid, final Program program) {
        String contentType = program != null ? program.getL_contentType() : null;
        if (contentType != null && contentType.startsWith("TX-")) {
            if (!(this instanceof TencentModel.TencentContentResultListener)) {
                return;
            }
            if (mTencentModel == null) {
                mTencentModel = new TencentModel((TencentModel.TencentContentResultListener) this);
            }
            if ("TX-PG".equals(contentType)) {
                mTencentModel.getTencentProgram(uuid);
            } else {
                mTencentModel.getTencentPs(uuid, program);
            }
            return;
        }
        requestContent(uuid, true, program != null ? program.getL_focusId() : null);
    }

    protected void getContent(String uuid, boolean autoSub) {
        requestContent(uuid, autoSub, null);
    }

    private void requestContent(final String uuid, boolean autoSub, final String episodeId) {
        if (TextUtils.isEmpty(uuid) || getContext() == null) {
            return;
        }
        if (mContentPresenter == null) {
            mContentPresenter = new ContentContract.ContentPresenter(getContext(), null);
        }
        mContentPresenter.getContent(uuid, autoSub, new ContentContract.View() {
            @Override
            public void onContentResult(String id, @Nullable Content content) {
                onItemContentResult(uuid, content, indexOf(content, episodeId));
            }

            @Override
            public void onSubContentResult(String id, @Nullable ArrayList<SubContent> result) {
            }

            @Override
            public void onError(@Nullable android.content.Context context, @Nullable String code, @Nullable String desc) {
                onItemContentResult(uuid, null, 0);
            }
        });
    }

    private static int indexOf(Content content, String episodeId) {
        if (content == null || TextUtils.isEmpty(episodeId) || content.getData() == null) {
            return 0;
        }
        List<SubContent> data = content.getData();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getContentID(), episodeId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A Tencent series as a Content, for the logs that take a Content.
     */
    protected Content exTencentContentToContent(TencentContent tencentContent) {
        return ExchangeDataUtil.exchangeTencentToContent(tencentContent);
    }

    /**
     * A Tencent program as a Content, for the logs that take a Content.
     */
    protected Content exProgramDataToContent(TencentSubContent subContent) {
        return ExchangeDataUtil.exchangeTencentSubContentToContent(subContent, null);
    }
}
