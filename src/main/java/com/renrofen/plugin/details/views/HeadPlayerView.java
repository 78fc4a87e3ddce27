/*
 * Builds a programme page header from a Builder. build inflates the named layout, wires click
 * listeners, fetches the content through a ContentPresenter and hands the result to onInfo. onInfo
 * stores the content, reports it, fills the text rows, sets the collect and paid-only buttons,
 * picks the starting episode and starts inline playback. The player is created lazily in its
 * container, released on onActivityStop or destroy, and recreated on resume from the position
 * saved at pause. build must come first, because onInfo, startIndex and createPlayer read the
 * builder without a null check.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.RxBus;
import com.renrofen.plugin.details.player.VideoExitFullScreenCallBack;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Header of the CMS programme page (ProgramCollectionActivity): the layout the Builder names, an
 * inline player in its player container, and buttons. It loads the programme with its episodes
 * (ContentContract), reports it through InfoResult (null: not found), keeps the collect button in
 * step with the user's collection and plays the chosen episode.
 */
public class HeadPlayerView extends FrameLayout implements IEpisode {

    /** A button the header fills itself: type 2 collect, 3 VIP/pay, 4 VIP/pay tip. */
    public static class CustomFrame {
        /**
         * Looked up in the inflated layout each time it is used. An id absent from the layout is
         * skipped.
         */
        final int viewId;
        final int type;

        public CustomFrame(@IdRes int viewId, int type) {
            this.viewId = viewId;
            this.type = type;
        }
    }

    public interface InfoResult {
        void onResult(@Nullable Content content);
    }

    public static class Builder {
        private final int layout;
        private final List<CustomFrame> frames = new ArrayList<>();
        private int playerId;
        private String contentUUID;
        private String childUUID;
        private String focusId;
        private boolean autoSub;
        private int defaultFocusId;
        /**
         * Starts empty, so build's wiring loop runs zero times when no ids are given.
         */
        private int[] clickableIds = new int[0];
        private OnClickListener clickListener;
        private VideoExitFullScreenCallBack exitFullScreenCallBack;
        private PlayerCallback playerCallback;
        private InfoResult infoResult;

        private Builder(@LayoutRes int layout) {
            this.layout = layout;
        }

        public static Builder build(@LayoutRes int layout) {
            return new Builder(layout);
        }

        /**
         * Frames accumulate across calls. Each one is wired or hidden in build, then set from the
         * loaded content in onInfo.
         */
        public Builder checkFromDB(CustomFrame... customFrames) {
            for (CustomFrame frame : customFrames) {
                frames.add(frame);
            }
            return this;
        }

        public Builder setPlayerId(@IdRes int id) {
            playerId = id;
            return this;
        }

        /**
         * In startIndex, childUUID and focusId are compared with episode content ids to pick the
         * starting episode.
         */
        public Builder setContentUUID(String uuid, String childUUID) {
            contentUUID = uuid;
            this.childUUID = childUUID;
            return this;
        }

        public Builder setFocusId(String focusId) {
            this.focusId = focusId;
            return this;
        }

        /**
         * The flag is passed as-is as the second argument of the presenter's getContent.
         */
        public Builder autoGetSubContents() {
            autoSub = true;
            return this;
        }

        public Builder setDefaultFocusID(@IdRes int id) {
            defaultFocusId = id;
            return this;
        }

        public Builder setClickableIds(@IdRes int... ids) {
            clickableIds = ids;
            return this;
        }

        public Builder setClickListener(OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setVideoExitFullScreenCallBack(VideoExitFullScreenCallBack callBack) {
            exitFullScreenCallBack = callBack;
            return this;
        }

        public Builder setPlayerCallback(PlayerCallback callback) {
            playerCallback = callback;
            return this;
        }

        public Builder setOnInfoResult(InfoResult result) {
            infoResult = result;
            return this;
        }
    }

    private Builder builder;
    private ViewGroup playerContainer;
    private VideoPlayerView playerView;
    private Content content;
    private ContentContract.ContentPresenter presenter;
    /**
     * The episode index used by play() and recorded by addCollect.
     */
    private int currentIndex;
    /**
     * The playback position saved by onActivityPause. play() resumes from it.
     */
    private int currentPosition;
    /**
     * Mirrors the collect button's selected state. checkCollect sets it, and toggleCollect flips
     * it only after a successful database call.
     */
    private boolean isCollect;
    /**
     * Set when entering full screen and cleared when the exit is reported, so the exit callback
     * fires once per full-screen session.
     */
    private boolean wasFullScreen;

    public HeadPlayerView(Context context) {
        this(context, null);
    }

    public HeadPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void build(Builder builder) {
        this.builder = builder;
        // Removing existing children means a second build replaces the old layout instead of
        // stacking a new one on top.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(builder.layout, this, true);
        // A player id of 0 means no container, so createPlayer does nothing and play returns
        // early.
        playerContainer = builder.playerId != 0 ? (ViewGroup) findViewById(builder.playerId) : null;
        for (int id : builder.clickableIds) {
            View view = findViewById(id);
            if (view != null) {
                // All clickable ids share one listener, which has to tell them apart by view id.
                view.setOnClickListener(builder.clickListener);
            }
        }
        for (CustomFrame frame : builder.frames) {
            final View view = findViewById(frame.viewId);
            if (view == null) {
                continue;
            }
            if (frame.type == 2) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCollect(v);
                    }
                });
            } else {
                // Paid-only buttons start hidden until onInfo knows the content's vipFlag.
                view.setVisibility(GONE);
            }
        }
        if (builder.defaultFocusId != 0) {
            View focus = findViewById(builder.defaultFocusId);
            if (focus != null) {
                // The default view takes focus at once, before the content has loaded.
                focus.requestFocus();
            }
        }
        // Without a uuid no request is made, and "not found" is reported immediately.
        if (TextUtils.isEmpty(builder.contentUUID)) {
            onInfo(null);
            return;
        }
        presenter = new ContentContract.ContentPresenter(getContext(), new ContentContract.View() {
            @Override
            public void onContentResult(String id, @Nullable Content result) {
                onInfo(result);
            }

            @Override
            public void onSubContentResult(String id, @Nullable ArrayList<com.renrofen.cms.bean.SubContent> result) {
            }

            @Override
            public void tip(Context context, String message) {
            }

            @Override
            public void onError(Context context, String code, String desc) {
                // An error is reported the same way as missing content.
                onInfo(null);
            }
        });
        presenter.getContent(builder.contentUUID, builder.autoSub);
    }

    private void onInfo(@Nullable Content result) {
        // The content is stored even when null, so toggleCollect, play and prepareMediaPlayer do
        // nothing after a failed load.
        content = result;
        if (builder.infoResult != null) {
            // The listener is told before the layout is filled, and it is told about null too.
            builder.infoResult.onResult(result);
        }
        if (result == null) {
            return;
        }
        showInfo(result);
        for (CustomFrame frame : builder.frames) {
            View view = findViewById(frame.viewId);
            if (view == null) {
                continue;
            }
            if (frame.type == 2) {
                checkCollect(view);
            } else {
                // A paid programme, for example vipFlag "3", shows these buttons. Any other flag,
                // including null, hides them.
                view.setVisibility(isPaid(result) ? VISIBLE : GONE);
            }
        }
        // The start index is chosen first because play() reads currentIndex along with
        // currentPosition.
        currentIndex = startIndex(result);
        play();
    }

    /** Title, then area/type/class/grade, director/actors, and the synopsis, where the layout has them. */
    private void showInfo(Content result) {
        setText(R.id.tv_title, result.getTitle());
        // Empty parts are dropped by join. Area "A", an empty video type, class "B" and grade "8"
        // give "A · B · 8分".
        setText(R.id.tv_line1, join(" · ", result.getArea(), result.getVideoType(), result.getVideoClass(),
                TextUtils.isEmpty(result.getGrade()) ? null : result.getGrade() + "分"));
        // Each prefix is added only when its value is non-empty, so a missing director leaves just
        // the actors.
        setText(R.id.tv_line2, join(" · ", TextUtils.isEmpty(result.getDirector()) ? null : "导演:" + result.getDirector(),
                TextUtils.isEmpty(result.getActors()) ? null : "主演:" + result.getActors()));
        setText(R.id.tv_line3, result.getDescription());
    }

    private void setText(@IdRes int id, String text) {
        View view = findViewById(id);
        // A missing id gives null, which fails instanceof, so layouts may leave out any of these
        // rows.
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    private static String join(String separator, String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes only between kept parts, never before the first one.
                out.append(out.length() == 0 ? "" : separator).append(part);
            }
        }
        return out.toString();
    }

    /** vipFlag 1, 3 and 4 are the programmes sold by VIP or single payment. */
    private static boolean isPaid(Content content) {
        String flag = content.getVipFlag();
        // Comparing against the constants makes a null flag simply count as not paid.
        return "1".equals(flag) || "3".equals(flag) || "4".equals(flag);
    }

    /** The episode named by the child id or focus id, else the first. */
    private int startIndex(Content result) {
        if (result.getData() == null) {
            return 0;
        }
        for (int i = 0; i < result.getData().size(); i++) {
            String id = result.getData().get(i).getContentID();
            // Each episode is checked against both ids, so the first episode matching either one
            // wins. Null ids are skipped, and no match gives 0.
            if (id != null && (id.equals(builder.childUUID) || id.equals(builder.focusId))) {
                return i;
            }
        }
        return 0;
    }

    private void checkCollect(final View view) {
        UserCenter.getCollectState(content.getContentID(), new ICollectionStatusCallback() {
            @Override
            public void notifyCollectionStatus(boolean status, Long time) {
                // The status can arrive after the click handlers are live, and it sets both the
                // flag and the button state.
                isCollect = status;
                view.setSelected(status);
            }
        });
    }

    private void toggleCollect(final View view) {
        // Clicks before the content loads do nothing.
        if (content == null) {
            return;
        }
        DBCallback<String> callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // Only code 0 flips the state and posts "update_uc_data" on RxBus. Any other code
                // leaves the button unchanged.
                if (code == 0) {
                    isCollect = !isCollect;
                    view.setSelected(isCollect);
                    RxBus.get().post("update_uc_data", true);
                }
            }
        };
        // The current state chooses between deleting and adding. Adding also records the current
        // episode index.
        if (isCollect) {
            UserCenter.deleteSomeCollect(content, content.getContentID(), callback);
        } else {
            UserCenter.addCollect(content, currentIndex, callback);
        }
    }

    private void createPlayer() {
        // At most one player exists at a time, and none is made without a container.
        if (playerView != null || playerContainer == null) {
            return;
        }
        playerView = VideoPlayer.createVideoPlayer(playerContainer, getContext());
        // The player is added to the container only if the factory has not already attached it to
        // a parent.
        if (playerView.getParent() == null) {
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            playerView.setBackgroundColor(Color.BLACK);
            playerContainer.addView(playerView, p);
        }
        if (builder.playerCallback != null) {
            playerView.setPlayerCallback(builder.playerCallback);
        }
        // The page hears of every exit from full screen (BACK included), as on continuePlayVideo.
        playerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
            }

            @Override
            public void exitFullScreen(boolean isPlaying) {
                // wasFullScreen is cleared only when an exit callback was configured.
                if (builder.exitFullScreenCallBack != null) {
                    wasFullScreen = false;
                    builder.exitFullScreenCallBack.videoExitFullScreen(false);
                }
            }
        });
    }

    @Nullable
    public View getLogoView() {
        // Always returns null.
        return null;
    }

    public void prepareMediaPlayer() {
        // The player is recreated only once the content has loaded and the previous player was
        // released by onActivityStop.
        if (content != null && playerView == null) {
            play();
        }
    }

    public void onActivityPause() {
        if (playerView != null) {
            // The position is saved so that play() after resume continues from the same point.
            currentPosition = playerView.getCurrentPosition();
        }
    }

    public void onActivityStop() {
        if (playerView != null) {
            // After release, destroy, detach and clearing the field, the next createPlayer builds
            // a fresh player.
            playerView.release();
            playerView.destroy();
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView = null;
        }
    }

    public void onActivityResume() {
        prepareMediaPlayer();
    }

    public void enterFullScreen(Activity activity) {
        // The player is created if needed. Without a container nothing happens.
        createPlayer();
        if (playerView != null) {
            // The player grows in place to the screen from where it is now, and the page scrolls
            // back to the header once it has focus: so the page goes to the top first.
            if (getParent() instanceof SmoothScrollView) {
                ((SmoothScrollView) getParent()).scrollTo(0, 0);
            }
            playerView.enterFullScreen(activity);
            // Marks that an exit from full screen has yet to be reported.
            wasFullScreen = true;
        }
    }

    public void setCurrentPlayIndex(String id, int index) {
        // The id is ignored. Only the index is kept, for the next play() and for addCollect.
        currentIndex = index;
    }

    public void play() {
        // Plays with the stored index and position, in the inline player.
        play(currentIndex, currentPosition, false);
    }

    /** Plays episode index from position (ms); fullScreen: the episode was chosen by OK. */
    public void play(int index, int position, boolean fullScreen) {
        if (content == null) {
            return;
        }
        currentIndex = index;
        currentPosition = position;
        createPlayer();
        if (playerView == null) {
            return;
        }
        // The whole content, serialised to JSON, is handed to the player on every play.
        playerView.setSeriesInfo(GsonUtil.toJson(content));
        playerView.playSingleOrSeries(index, position);
        // Full screen is entered only when the view's context is an Activity.
        if (fullScreen && getContext() instanceof Activity) {
            enterFullScreen((Activity) getContext());
        }
    }

    public void resetSeriesInfo(Content content) {
        if (content != null) {
            // A null content is ignored and the previous one is kept.
            this.content = content;
            if (playerView != null) {
                playerView.setSeriesInfo(GsonUtil.toJson(content));
            }
        }
    }

    /** Called by the special topics (HeadPlayerViewInvoker) when their page gives the player back. */
    public void continuePlayVideo() {
        // The exit is reported only if full screen was entered and not yet reported.
        if (wasFullScreen && builder != null && builder.exitFullScreenCallBack != null) {
            wasFullScreen = false;
            builder.exitFullScreenCallBack.videoExitFullScreen(false);
        }
        // Playback then resumes from the stored index and position.
        play();
    }

    @Override
    public String getContentUUID() {
        return builder != null ? builder.contentUUID : null;
    }

    @Override
    public void destroy() {
        if (presenter != null) {
            // The presenter is cleared, so a later build creates a new one.
            presenter.destroy();
            presenter = null;
        }
        // The player is released exactly as on onActivityStop.
        onActivityStop();
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases both the presenter and the player.
        destroy();
    }
}
