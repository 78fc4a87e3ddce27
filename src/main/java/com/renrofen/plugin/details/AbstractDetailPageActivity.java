/*
 * Shared base of the detail pages: onCreateComplete reads the launch intent into protected fields
 * and then calls the subclass's buildView, so those fields are set before subclass code runs. It
 * also sets the window background and logs clicks through LoggerManager. dispatchKeyEvent offers a
 * key first to the player when it is full screen, then to isFull and interruptDetailPageKeyEvent,
 * then to the IEpisode row of the SmoothScrollView that holds focus, and only then to the default
 * handling.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.details.views.IEpisode;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * Base of the programme detail pages. Reads the jump extras (content_uuid or page_uuid,
 * content_type, focusId, content_child_uuid, default_uuid, from_history, action_from) and builds
 * the page inside onCreate (buildView). Keys go, in order, to the full-screen player, the page's
 * own interrupts, and the row of the page's SmoothScrollView that holds focus.
 */
public abstract class AbstractDetailPageActivity extends XBaseActivity {

    protected String contentUUID;
    protected String contentType;
    protected String mFocusId;
    protected String cpId;
    protected String childContentUUID;
    protected boolean fromHistory;
    /**
     * Sent as ClickType in uploadButtonClick; onViewReset empties it so a rebuilt page doesn't
     * report the previous title's value.
     */
    protected String clickType = "";
    /**
     * Set by isTencent and reported as isTencent in every button-click log.
     */
    private boolean tencent;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // With a null intent the fields stay null and buildView gets a null id.
        readExtras(getIntent());
        buildView(savedInstanceState, contentUUID);
    }

    private void readExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        contentUUID = intent.getStringExtra("content_uuid");
        // content_uuid wins; page_uuid is used only when it is null or empty.
        if (TextUtils.isEmpty(contentUUID)) {
            contentUUID = intent.getStringExtra("page_uuid");
        }
        contentType = intent.getStringExtra("content_type");
        mFocusId = intent.getStringExtra("focusId");
        childContentUUID = intent.getStringExtra("content_child_uuid");
        cpId = intent.getStringExtra("default_uuid");
        fromHistory = intent.getBooleanExtra("from_history", false);
        // action_from may arrive as a Boolean or as the string "true"; both count, and anything
        // else, a missing extra included, gives false.
        Object from = intent.getExtras() != null ? intent.getExtras().get("action_from") : null;
        fromOuter = Boolean.TRUE.equals(from) || "true".equals(from);
    }

    protected abstract void buildView(@Nullable Bundle savedInstanceState, String contentUUID);

    /** True: the key is taken while the page switches to full screen. */
    protected abstract boolean isFull(KeyEvent event);

    /** True: the page takes the key itself. */
    protected abstract boolean interruptDetailPageKeyEvent(KeyEvent event);

    /** The page's logo view, which takes the main page's logo; none by default. */
    @Nullable
    protected View getLogoView() {
        return null;
    }

    protected String getChildContentUUID() {
        return childContentUUID;
    }

    /** The page is rebuilt in place for another title (TencentActivity). */
    public void onViewReset() {
        clickType = "";
    }

    protected void isTencent(boolean tencent) {
        this.tencent = tencent;
    }

    @Override
    protected boolean isDetail() {
        return true;
    }

    @Override
    protected Boolean isMainOrDetail() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return PlayerManager.get().isFullScreen();
    }

    /**
     * The programme's background picture becomes the window background; without one the page
     * keeps detail_bg.
     */
    public void updateBackGround(String bgUrl, String tags, String videoType, String videoClass) {
        // A null or empty URL resets the decor view to detail_bg, so a rebuilt page doesn't keep
        // the old picture; tags, videoType and videoClass are not read here.
        if (TextUtils.isEmpty(bgUrl)) {
            getWindow().getDecorView().setBackgroundResource(R.drawable.detail_bg);
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(null, this, bgUrl)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable data) {
                        // The load is asynchronous; the isFinishing check keeps a late result off
                        // a closing activity, and a failed load leaves the current background.
                        if (!isFinishing() && data != null) {
                            getWindow().getDecorView().setBackground(data);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable Drawable error) {
                    }
                }));
    }

    protected void uploadButtonClick(int position, String topicName, String originalId, String originalTitle,
                                     String originalType, String substanceId, String substanceName,
                                     String contentType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("substanceid", substanceId == null ? "" : substanceId);
            properties.put("substancename", substanceName == null ? "" : substanceName);
            properties.put("topicName", topicName == null ? "" : topicName);
            // position is 0-based but logged 1-based, so 2 is sent as "3"; a negative position is
            // sent as an empty string.
            properties.put("topicPosition", position < 0 ? "" : String.valueOf(position + 1));
            properties.put("ClickType", clickType == null ? "" : clickType);
            properties.put("original_substanceid", originalId == null ? "" : originalId);
            properties.put("original_substancename", originalTitle == null ? "" : originalTitle);
            properties.put("original_substanceType", originalType == null ? "" : originalType);
            properties.put("contentType", contentType == null ? "" : contentType);
            properties.put("isTencent", tencent);
            LoggerManager.get().buttonClick(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A pay button was pressed on the programme id/title. */
    protected void uploadSensorUserLog(String id, String title) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("substanceid", id == null ? "" : id);
            properties.put("substancename", title == null ? "" : title);
            properties.put("ClickType", "付费");
            LoggerManager.get().buttonClick(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full screen the page's own handlers are skipped: the player gets the key and, if it
        // declines, the default dispatch runs.
        if (isFullScreen()) {
            if (PlayerManager.get().dispatchKeyEvent(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        // isFull is asked first; interruptDetailPageKeyEvent runs only when isFull returns false.
        if (isFull(event) || interruptDetailPageKeyEvent(event)) {
            return true;
        }
        View focused = getCurrentFocus();
        SmoothScrollView scrollView = findScrollView(focused);
        if (scrollView != null) {
            View row = focused;
            // Climbs from the focused view to the scroll view's direct child, e.g. focused cell,
            // then its row layout whose parent is the scroll view.
            while (row != null && row.getParent() != scrollView && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            // Only a direct child that implements IEpisode may take the key; other rows fall
            // through to the default dispatch.
            if (row != null && row.getParent() == scrollView && row instanceof IEpisode
                    && ((IEpisode) row).interruptKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the nearest SmoothScrollView among view and its ancestors, or null when view is null
     * or none is found; the climb stops at the first parent that isn't a View.
     */
    private SmoothScrollView findScrollView(View view) {
        while (view != null) {
            if (view instanceof SmoothScrollView) {
                return (SmoothScrollView) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }
}
