/*
 * Builds the header of a TV detail page: a video player, a title and description block, VIP, pay
 * and ticket buttons and a top bar, and routes D-pad keys among them. On construction it picks one
 * of two layouts by device class, moves the video container out of that layout into the activity's
 * content view so it can shrink to a corner, and creates the player inside it. changePlayer
 * toggles that container between the docked size and the corner size. Listeners registered before
 * a player exists are kept in fields and re-attached each time createMediaPlayer builds one. The
 * pause and stop hooks destroy the player and the resume hook rebuilds it.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.IVideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.details.IResetView;
import com.renrofen.plugin.details.IResetViewKt;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;
import com.renrofen.pub.utils.ShakeUtil;
import com.renrofen.view.CommonFocusListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Serves the episode hooks through interruptKeyEvent, destroy and getContentUUID, the logo
 * callback through getLogoView, and the reset hook through onViewReset, which rebuilds the player
 * and clears content-specific state.
 */
public class TencentHeaderView extends FrameLayout implements IEpisode, PosTopWindowView.LogoCallback, IResetView {
    private static final String TAG = "TencentHeaderView";

    /**
     * Last type passed to setVipImg; onViewReset sets it back to 0.
     */
    public int vipImg = 0;
    private PosTopWindowView posTopWindowView;
    private TopView2 topView;
    private ImageView home;
    private ImageView search;
    private ImageView user;
    private TextView title;
    private TextView update;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private TextView tvMore;
    private ImageView llVip;
    private ImageView ll4k;
    /**
     * Package-private buttons; setVipImg and setPayGone decide which of vip, pay and ticket are
     * visible, and requestDefaultFocus and getVipButtonName check them in the order vip, pay,
     * ticket.
     */
    FocusToggleView2 collect;
    FocusToggleView2 vip;
    FocusToggleView2 pay;
    FocusToggleView2 ticket;
    /**
     * Bound to head_full_screen, or to play_start_btn when the inflated layout has no
     * head_full_screen; most callers use it without a null check, so one of the two ids must
     * exist.
     */
    private ImageView fullScrenn;
    private FocusView userImgFocusView;
    /**
     * Null between releasePlayer and the next createMediaPlayer, so every use outside the player
     * callback checks it first.
     */
    public VideoPlayerView playerView;
    /**
     * After addToDecorView succeeds, this container is a child of the activity's content view, not
     * of this header.
     */
    private FrameLayout videoContainer;
    private RelativeLayout rlDetails;
    private FrameLayout rlDetailsPartent;
    private PlayerBtnListener mPlayerBtnListener;
    /**
     * Purchase flags: setPayGone and setVipImg only ever set them to true, and only onViewReset
     * clears them; when both are set, setPayGone shows pay rather than ticket.
     */
    private boolean isNewTV = false;
    private boolean isTencent = false;
    private Content content;
    /**
     * When non-null, hiding pay or ticket in setPayGone moves focus to fullScrenn and clears this
     * field again.
     */
    private View lastFocusView = null;
    private PosRightWindowView posRight;
    /**
     * Kept so a player built later by createMediaPlayer gets the same listener.
     */
    private ScreenListener screenListener;
    private LifeCallback lifeCallback;
    private FreeDurationListener freeDurationListener;
    /**
     * Last completion callback given to a play method; the wrapper callback made in
     * createMediaPlayer reads it at call time, so a later play call redirects completion events.
     */
    private PlayerCallback callback;
    /**
     * Set when a player click leads to buying; the next onActivityResume gives the player focus
     * once and clears it.
     */
    private boolean mPlayViewAutoFocus = false;
    /**
     * Padding of the player focus drawable; container sizes add left plus right and top plus
     * bottom, and margins subtract left and top, so the video itself keeps its nominal size and
     * position inside the frame.
     */
    private Rect paddingRect = new Rect();

    /**
     * 悬浮状态
     */
    private boolean floating = false;

    /**
     * 是否能悬浮
     */
    private boolean canFloating = true;


    public TencentHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public TencentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs exactly once per instance.
     */
    public TencentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onViewReset() {
        // The old player must go first: createMediaPlayer returns at once while playerView is
        // non-null.
        if (playerView != null) {
            releasePlayer();
        }
        // floating, canFloating and isLittle are not touched here, so the new player keeps the
        // size last chosen by changePlayer.
        createMediaPlayer();
        vipImg = 0;
        IResetViewKt.gone(vip);
        IResetViewKt.gone(pay);
        IResetViewKt.gone(ticket);
        IResetViewKt.reset(title);
        IResetViewKt.reset(update);
        IResetViewKt.reset(line1);
        IResetViewKt.reset(line2);
        IResetViewKt.reset(line3);
        IResetViewKt.gone(llVip);
        IResetViewKt.gone(ll4k);
        IResetViewKt.callViewReset(topView);
        IResetViewKt.callViewReset(posRight);
        IResetViewKt.gone(tvMore);
        IResetViewKt.callViewReset(posTopWindowView);
        isNewTV = false;
        isTencent = false;
        lastFocusView = null;
        mPlayViewAutoFocus = false;
        content = null;
    }

    public void setOnPlayerBtnListener(PlayerBtnListener listener) {
        mPlayerBtnListener = listener;
    }

    /**
     * The converted Content is kept in a field and passed to topView; other widgets are filled by
     * separate setters.
     */
    public void setData(@NotNull TencentContent content) {
        this.content = ExchangeDataUtil.exchangeTencentToContent(content);
        topView.setData(this.content);
    }

    private void init() {
        // Low-memory and special devices get a separate layout; changeDesSmall and
        // setLine2AndLine3 pick different widths on the same condition.
        if (SystemUtils.isLowMemDevice() || SystemUtils.isSpecialDevice()) {
            LayoutInflater.from(getContext()).inflate(R.layout.tencent_head_low_mem_layout, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.tencent_head_layout, this, true);
        }
        // videoContainer and paddingRect have to be ready before addToDecorView, which reads both.
        videoContainer = findViewById(R.id.video_container);
        Drawable focusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.tencent_player_focus);
        if (focusDrawable != null) {
            focusDrawable.getPadding(paddingRect);
        }
        // Runs before createMediaPlayer, so the player is added to the container after it has
        // already moved to the content view.
        addToDecorView();
        createMediaPlayer();
        topView = findViewById(R.id.top_view);
        // Sent only after topView is bound, because getLogoView dereferences topView.
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(new Intent("com.renrofen.logo.ready"));
        home = findViewById(R.id.home);
        search = findViewById(R.id.search);
        user = findViewById(R.id.user);
        userImgFocusView = findViewById(R.id.focus_view);
        posTopWindowView = findViewById(R.id.posTopWindowView);
        title = findViewById(R.id.tv_title);
        update = findViewById(R.id.tv_update);
        line1 = findViewById(R.id.tv_line1);
        line2 = findViewById(R.id.tv_line2);
        line3 = findViewById(R.id.tv_line3);
        llVip = findViewById(R.id.ll_vip);
        ll4k = findViewById(R.id.ll_4k);
        collect = findViewById(R.id.collect);
        vip = findViewById(R.id.vip);
        pay = findViewById(R.id.pay);
        ticket = findViewById(R.id.ticket);
        fullScrenn = findViewById(R.id.head_full_screen);
        // Fallback for a layout that names the play button play_start_btn instead of
        // head_full_screen.
        if (fullScrenn == null) {
            fullScrenn = findViewById(R.id.play_start_btn);
        }
        posRight = findViewById(R.id.posRight);
        rlDetails = findViewById(R.id.rl_details);
        rlDetailsPartent = findViewById(R.id.rl_details_partent);
        tvMore = findViewById(R.id.tv_more);


        // The four toggle buttons and fullScrenn share the common focus behaviour; the details
        // panel gets its own listener in initListener.
        collect.addOnFocusChangeListener(new CommonFocusListener());
        vip.addOnFocusChangeListener(new CommonFocusListener());
        pay.addOnFocusChangeListener(new CommonFocusListener());
        ticket.addOnFocusChangeListener(new CommonFocusListener());
        fullScrenn.setOnFocusChangeListener(new CommonFocusListener());
        initListener();
        // The play button takes initial focus; setPayGone and interruptKeyEvent also fall back to
        // it.
        fullScrenn.requestFocus();

    }

    public void requestFullScreenButtonFocus() {
        fullScrenn.requestFocus();
    }

    private void initListener() {

        // The details panel scales up and brightens its three text lines while focused, and scales
        // back and dims them when focus leaves.
        rlDetailsPartent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ScaleUtils.getInstance().onItemGetFocus(v, false);
                    line1.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                    line2.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                    line3.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    ScaleUtils.getInstance().onItemLoseFocus(v, false);
                    line1.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                    line2.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                    line3.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                }
            }
        });
    }

    public void addToDecorView() {
        // Once cleared, canFloating stays false for this instance, which also disables
        // changePlayer and the player's right and up keys in interruptKeyEvent.
        if (!canFloating) {
            return;
        }
        // Floating needs an Activity context to reach the content view; any other context disables
        // floating.
        if (videoContainer != null && getContext() instanceof Activity) {
            // The container must currently sit inside a ViewGroup so it can be detached below.
            if (videoContainer.getParent() == null || !(videoContainer.getParent()
                    instanceof ViewGroup)) {
                canFloating = false;
                return;
            }
            ViewGroup content = ((Activity) getContext()).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            ViewGroup.LayoutParams originParams = videoContainer.getLayoutParams();
            // Docked size: the 870 by 490 px dimens plus the drawable padding; with 10 px padding
            // on every side that is 890 by 510, with margins of 120 minus 10 and 140 minus 10.
            originParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px)
                    + paddingRect.left + paddingRect.right;
            originParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px)
                    + paddingRect.top + paddingRect.bottom;
            if (originParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) originParams).leftMargin =
                        getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                ((ViewGroup.MarginLayoutParams) originParams).topMargin =
                        getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
            }
            ((ViewGroup)(videoContainer.getParent())).removeView(videoContainer);
            // From here on the container is no longer a descendant of this header, which is why
            // hasFocus, findFocus and the key routing treat the player separately.
            content.addView(videoContainer, originParams);
            // Posted to the main looper so it runs after the current message, lifting the
            // container above views added to the content view before then.
            MainLooper.get().post(new Runnable() {
                @Override
                public void run() {
                    videoContainer.bringToFront();
                }
            });
        } else {
            canFloating = false;
        }
    }

    /**
     * 播放器放大缩小
     */
    public void changePlayer(int off, int per) {
        // per greater than 0 asks for the corner size and anything else asks for the docked size.
        if (!canFloating) {
            return;
        }
        // Parsed as (per > 0) == floating, so a request for the state already in place returns;
        // for example per 5 while docked continues, per 5 while small returns.
        if (per > 0 == floating) {
            return;
        }
        if (videoContainer == null || playerView == null) {
            return;
        }
        // floating is flipped only after the resize, and only when both views exist.
        if (floating) {
            recover();
        } else {
            floating();
        }
        floating = !floating;
    }

    /**
     * Mirrors the small state for createMediaPlayer and for the up key in interruptKeyEvent.
     */
    private boolean isLittle = false;
    private void floating() {
        isLittle = true;
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        // Corner size: the 450 by 252 px dimens plus the drawable padding.
        params.width = getResources().getDimensionPixelOffset(R.dimen.width_450px) + paddingRect.left + paddingRect.right;
        params.height = getResources().getDimensionPixelOffset(R.dimen.height_252px) + paddingRect.top + paddingRect.bottom;
        // The container's right edge lands at screen width minus 18 px plus the right padding, so
        // the video's right edge is 18 px from the screen edge; its top is 20 px down.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = ScreenUtils.getScreenW() - params.width - getResources().getDimensionPixelOffset(R.dimen.width_18px) + paddingRect.right;
            ((ViewGroup.MarginLayoutParams) params).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.height_20px) - paddingRect.top;
        }
        videoContainer.setLayoutParams(params);
        ViewGroup.LayoutParams playerParams = playerView.getLayoutParams();
        playerParams.width = getResources().getDimensionPixelOffset(R.dimen.width_450px);
        playerParams.height = getResources().getDimensionPixelOffset(R.dimen.height_252px);
        playerView.setLayoutParams(playerParams);
        // The small window cannot take focus, so D-pad navigation skips it.
        playerView.setFocusable(false);
    }

    /**
     * Restores the docked geometry set by addToDecorView and makes the player focusable again.
     */
    private void recover() {
        isLittle = false;
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
        params.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin =
                    getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
            ((ViewGroup.MarginLayoutParams) params).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
        }
        videoContainer.setLayoutParams(params);
        ViewGroup.LayoutParams playerParams = playerView.getLayoutParams();
        playerParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px);
        playerParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px);
        playerView.setLayoutParams(playerParams);
        playerView.setFocusable(true);
    }

    public void setLastFocusView(View view) {
        lastFocusView = view;
    }

    public void setPage(DetailAdData data) {
        // topView gets the data even when it is null; only the rest below is guarded.
        topView.setPage(data);
        if (data != null) {
            List<DetailAdData.DataBean> bean = data.getData();
            if (bean != null && bean.size() > 0) {
                // Only the first entry of the list is read.
                DetailAdData.DataBean dataBean = bean.get(0);
                if (dataBean != null) {
                    List<DetailAdData.DataBean.ProgramsBean> pb = dataBean.getPrograms();
                    if (pb != null && pb.size() > 0) {
                        for (int i = 0; i < pb.size(); i++) {
                            DetailAdData.DataBean.ProgramsBean p = pb.get(i);
                            // posRight.setProgram runs once for every program whose location is 3,
                            // in list order.
                            if (p.getLocation() == 3) {
                                posRight.setProgram(p);
                            }
                        }
                    }
                }
            }

        }
    }

    private void createMediaPlayer() {
        // Returns early if a player exists or the layout has no container, so repeated calls never
        // build a second player.
        if (playerView != null) {
            return;
        }
        if (videoContainer == null) {
            return;
        }

        playerView = VideoPlayer.createVideoPlayer(videoContainer, getContext());
        // The factory may already attach the view; only a detached player is added, filling the
        // container with a black background.
        if (playerView.getParent() == null) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(p);
            playerView.setBackgroundColor(Color.parseColor("#000000"));
            videoContainer.addView(playerView, p);
        }

        // Re-applies listeners registered while no player existed.
        if (screenListener != null) {
            playerView.registerScreenListener(screenListener);
        }
        if (lifeCallback != null) {
            playerView.setLifeCallback(lifeCallback);
        }
        if (freeDurationListener != null) {
            playerView.registerFreeDurationListener(freeDurationListener);
        }
        // A player rebuilt while the window is small starts non-focusable, like the one floating()
        // adjusted.
        if (isLittle) {
            playerView.setFocusable(false);
        }
        playerView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void allPlayComplete(boolean b, String s, IVideoPlayer iVideoPlayer) {
                if (callback != null) {
                    callback.allPlayComplete(b, s, iVideoPlayer);
                }
            }

            @Override
            public void programChange() {
            }

            @Override
            public void onEpisodeChange(int episode, int total) {
            }

            @Override
            public void onPlayerClick(IVideoPlayer player) {
                // If the click leads to buying, focus returns to the player on the next resume;
                // otherwise the click listener runs and then full screen is entered.
                if (playerView.willGoToBuy()) {
                    mPlayViewAutoFocus = true;
                } else {
                    callBackPlayerClick(playerView);
                    enterFullScreen();
                }
            }
        });
    }


    /**
     * Picks the group ShakeUtil checks against: the top bar when focus is on one of its buttons,
     * otherwise this header; while posTopWindowView is visible it is always this header, and null
     * focus gives null.
     */
    private ViewGroup getCheckVertical(View focusView) {
        if (focusView == null) {
            return null;
        }

        if (posTopWindowView.getVisibility() == VISIBLE) return this;

        int id = focusView.getId();
        if (id == R.id.home) {
            return topView;
        } else if (id == R.id.user) {
            return topView;
        } else if (id == R.id.search) {
            return topView;
        } else if (id == R.id.user_img) {
            return topView;
        }
        return this;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // findFocus is overridden to return the player when it has focus, because the player lives
        // outside this header.
        View v = findFocus();


        // This branch does not check the key action, so both down and up events of these keys are
        // handled here.
        if (v instanceof VideoPlayerView) {
            Log.e(TAG, "focusView instanceof VideoPlayerView ");
            // Left is swallowed, center is forwarded to the player, down is left to the caller,
            // and right and up are handled here only while floating is possible.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                playerView.dispatchKeyEvent(event);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Log.e(TAG, "interruptKeyEvent: return false");
                return false;
            } else if (canFloating && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Log.e(TAG, "interruptKeyEvent: return false");
                return false;
            } else if (canFloating && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                home.requestFocus();
                return true;
            }
        }

        ShakeUtil.getInstance().checkNeedShake((ViewGroup) (getParent()), getCheckVertical(v), event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up when the header has no focus enters it at the player unless the player is
                // small or unfocusable, in which case fullScrenn is used; the key is consumed
                // either way.
                if (!hasFocus()) {
                    if (playerView != null && playerView.hasFocusable() && !isLittle) {
                        playerView.requestFocus();
                    } else if (fullScrenn != null) {
                        fullScrenn.requestFocus();
                    }
                    return true;
                }
                // FocusFinder searches only inside this header; up is consumed even when no target
                // exists.
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_UP);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_RIGHT);
                // Parsed as visible || (v != user && v != userImgFocusView): with posTopWindowView
                // hidden, right stops at the user button or its focus view, and the key is
                // consumed either way.
                if (posTopWindowView.getVisibility() == VISIBLE || v != user && v != userImgFocusView) {
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The player is no longer a descendant after addToDecorView, so FocusFinder cannot
                // reach it; left from the play button or the details panel jumps to it explicitly.
                if ((fullScrenn.hasFocus() || rlDetailsPartent.hasFocus())
                        && playerView != null) {
                    playerView.requestFocus();
                    return true;
                } else {
                    View nextFocus = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_LEFT);
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down from any top-bar button jumps straight to the player for the same reason.
                if ((home.hasFocus() || search.hasFocus() || user.hasFocus() ||
                        userImgFocusView.hasFocus()) && playerView != null) {
                    playerView.requestFocus();
                    return true;
                }
                // Down is consumed only when a target is found; otherwise false lets the caller
                // move focus past the header.
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_DOWN);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasFocus() {
        // Also counts the player, which may sit in the content view instead of under this header.
        return super.hasFocus() || ((playerView != null) && playerView.hasFocus());
    }

    @Override
    public View findFocus() {
        return (playerView != null && playerView.hasFocus())
                ? playerView : super.findFocus();
    }

    public void playTencentVideo(String videoUrl) {
        if (playerView != null) {
            // The current playback is stopped before the URL is played.
            playerView.stopPlay();
            playerView.playTencentVideo(videoUrl);
        }
    }

    public void playTencentVideo(TencentContent content, int order, int
            mPlayPosition, PlayerCallback playerCallback) {
        if (playerView != null) {
            // Stored before playing so the wrapper callback in createMediaPlayer forwards
            // completion to this caller.
            callback = playerCallback;
            playerView.playTencentVideo(content, order,

                    mPlayPosition, false, playerCallback);
        }
    }

    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        if (playerView != null) {
            // Also replaces the stored completion callback.
            this.callback = callback;
            playerView.playTencentTidbits(content, index, callback);
        }
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
        // Selection is only set when the title has no key listener, and it is posted 200 ms later
        // on the main looper.
        if (title.getKeyListener() == null) {
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    title.setSelected(true);
                }
            }, 200);
        }
    }

    public void setUpdate(@Nullable String updateStr) {
        // Null or empty text hides the update line and moves the details panel up through
        // setUpdateVisible.
        if (TextUtils.isEmpty(updateStr)) {
            setUpdateVisible(View.GONE);
        } else {
            update.setText(updateStr);
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    update.setSelected(true);
                }
            }, 200);
        }
    }

    public void setUpdateVisible(int visible) {
        update.setVisibility(visible);
        // Only GONE changes the margin, to the 228 px dimen; a later call with VISIBLE leaves that
        // margin in place.
        if (View.GONE == visible) { // 修改margin_top
            // The cast requires the details panel to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) rlDetailsPartent.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    getResources().getDimensionPixelOffset(R.dimen.height_228px),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            rlDetailsPartent.setLayoutParams(layoutParams);
        }
    }

    public void loadPoster(@Nullable String pic, @Nullable String posterUrl) {
        ImageView layout = findViewById(R.id.video_poster_container);
        // Layouts without video_poster_container load nothing; posterUrl goes into it with rounded
        // corners and the same drawable as placeholder and error image.
        if (layout != null) {
            ImageLoader.loadImage(new IImageLoader.Builder<>(
                    layout,
                    layout.getContext(),
                    posterUrl).setHasCorner(true).setPlaceHolder(R.drawable.focus_384_480).setErrorHolder(R.drawable.focus_384_480));
        }
    }

    public void setLine1(String line1Txt) {
        line1.setText(line1Txt);
    }

    public void setLine2(String line2Txt) {
        line2.setText(line2Txt);
    }

    public void setLine3(String line3Txt) {
        line3.setText(line3Txt);
    }

    /**
     * Both texts non-empty: each goes to its own line and the more label is shown, with no
     * measuring.
     */
    public void setLine2AndLine3(String line2Txt, String line3Txt) {
        if (!TextUtils.isEmpty(line2Txt) && !TextUtils.isEmpty(line3Txt)) {
            setLine2(line2Txt);
            setLine3(line3Txt);
            tvMore.setVisibility(VISIBLE);
            return;
        }
        // With line2 empty, line3's text is shown in line2 and, when it fits, the more label
        // appears and line2 is widened below.
        boolean isDesFinal = TextUtils.isEmpty(line2Txt);
        if (isDesFinal) {
            line2Txt = line3Txt;
        }
        // Both empty: line3 and the more label are hidden and the panel shrinks.
        if (TextUtils.isEmpty(line2Txt)) {
            line3.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
            changeDesSmall();
        } else {
            // Text wider than line2's max width is split after layout: ellipsizing is turned off
            // so the first line ends at a real break.
            if (line2.getPaint().measureText(line2Txt) > line2.getMaxWidth()) {
                line2.setEllipsize(null);
                line2.setText(line2Txt);
                String textFinal = line2Txt;
                line2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Characters past the end of line2's first line go to line3; for 60
                        // characters with 40 on the first line, line3 gets characters 40 to 59.
                        int offset = line2.getLayout().getLineEnd(0);
                        if (offset < textFinal.length()) {
                            String subString = textFinal.substring(offset);
                            setLine3(subString);
                            // The more label is shown only when the text came from line3.
                            if (isDesFinal) {
                                tvMore.setVisibility(View.VISIBLE);
                            } else {
                                tvMore.setVisibility(View.GONE);
                            }

                        } else {
                            line3.setVisibility(View.GONE);
                            changeDesSmall();

                        }


                        // The listener removes itself, so the split runs once per call.
                        line2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                if (isDesFinal) {

                    // The widened max width is the 1072 px dimen on low-memory and special devices
                    // and the 572 px dimen on the others.
                    if (SystemUtils.isLowMemDevice() || SystemUtils.isSpecialDevice()) {
                        line2.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_1072px));
                    } else {
                        line2.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_572px));
                    }
                    setLine2(line2Txt);
                    line3.setVisibility(View.GONE);
                    tvMore.setVisibility(View.VISIBLE);
                    changeDesSmall();
                } else {
                    setLine2(line2Txt);
                    line3.setVisibility(View.GONE);
                    tvMore.setVisibility(View.GONE);
                    changeDesSmall();
                }
            }
        }
    }

    /**
     * Shrinks the details panel to the 138 px height dimen and a small background; the focus rect
     * width is the 1300 px dimen on low-memory and special devices and the 756 px dimen otherwise,
     * and the cast requires the panel to be a FocusView.
     */
    private void changeDesSmall() {
        if (SystemUtils.isLowMemDevice() || SystemUtils.isSpecialDevice()) {
            ((FocusView) rlDetailsPartent).changeFocusRect(getContext().getResources().getDimensionPixelOffset(R.dimen.width_1300px),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px));
            ViewGroup.LayoutParams layoutParams = rlDetailsPartent.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px);
            rlDetailsPartent.setLayoutParams(layoutParams);
            rlDetails.setBackground(getContext().getResources().getDrawable(R.drawable.des_bg_s));

        } else {
            ((FocusView) rlDetailsPartent).changeFocusRect(getContext().getResources().getDimensionPixelOffset(R.dimen.height_756px),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px));
            ViewGroup.LayoutParams layoutParams = rlDetailsPartent.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px);
            rlDetailsPartent.setLayoutParams(layoutParams);
            rlDetails.setBackground(getContext().getResources().getDrawable(R.drawable.des_bg_s));
        }

    }

    public void setVipVisible(int visible) {
        llVip.setVisibility(visible);
    }

    public void setVip(boolean isVip) {
    }

    /**
     * A vipType of "4" sets the ticket flag; otherwise a buyType of "4" or a vipType of "7" sets
     * the pay flag.
     */
    public void setPayGone(boolean gone, String vipType, String buyType) {
        if (!TextUtils.isEmpty(vipType) && vipType.equals("4")) {
            isTencent = true;
        } else if (!TextUtils.isEmpty(buyType) && buyType.equals("4")
                || (!TextUtils.isEmpty(vipType) && vipType.equals("7"))) {
            isNewTV = true;
        }
        // Hidden buttons also lose focus and animations so focus does not stay on an invisible
        // view.
        if (gone) {
            pay.clearFocus();
            pay.clearAnimation();
            pay.setVisibility(GONE);
            ticket.clearFocus();
            ticket.clearAnimation();
            ticket.setVisibility(GONE);
            if (lastFocusView != null) {
                fullScrenn.requestFocus();
                lastFocusView = null;
            }
        } else {
            // Showing turns on pay or ticket according to the flags; with neither flag set both
            // stay hidden, just as when gone is true.
            if (isNewTV) {
                pay.setVisibility(VISIBLE);
            } else if (isTencent) {
                ticket.setVisibility(VISIBLE);
            } else {
                pay.setVisibility(View.GONE);
                ticket.setVisibility(View.GONE);
                if (lastFocusView != null) {
                    fullScrenn.requestFocus();
                    lastFocusView = null;
                }
            }
        }
    }

    public void requestDefaultFocus() {
        // Focuses the first visible of vip, pay, ticket; does nothing when none is visible.
        if (vip.getVisibility() == VISIBLE) {
            vip.requestFocus();
        } else if (pay.getVisibility() == VISIBLE) {
            pay.requestFocus();
        } else if (ticket.getVisibility() == VISIBLE) {
            ticket.requestFocus();
        }
    }

    /**
     * buy_type is read only for type 4 and must then be non-null; with both substrings present the
     * second badge replaces the first and both flags are set.
     */
    public void setVipImg(int type, String buy_type) {
        vipImg = type;
        switch (type) {
            case 4:
                if (buy_type.contains("newtv")) {
                    llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ff_d));
                    isNewTV = true;
                }
                if (buy_type.contains("tencent")) {
                    llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ticket));
                    isTencent = true;
                }
                vip.setVisibility(View.GONE);
                break;
            case 7:
                llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ff_d));
                isNewTV = true;
                vip.setVisibility(GONE);
                break;
            case 1:
            case 3:
            case 5:
            case 6:
                llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vip_d));
                vip.setVisibility(View.VISIBLE);
                pay.setVisibility(View.GONE);
                break;
            // Any other type hides the badge, vip and pay but leaves ticket as it is.
            default:
                llVip.setVisibility(View.GONE);
                vip.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                break;
        }
    }

    public void set4kVisible(int visible) {
        ll4k.setVisibility(visible);
    }

    public void setCollectClickListener(View.OnClickListener onClickListener) {
        collect.setOnClickListener(onClickListener);
    }

    public void setCollectSelect(boolean isCollect) {
        collect.setSelect(isCollect);
    }

    public void setVipClickListener(OnClickListener onClickListener) {
        vip.setOnClickListener(onClickListener);
    }

    public void setPayClickListener(OnClickListener onClickListener) {
        pay.setOnClickListener(onClickListener);
    }

    public void setTicketClickListener(OnClickListener onClickListener) {
        ticket.setOnClickListener(onClickListener);
    }


    public void setDetailsClickListener(OnClickListener onClickListener) {
        rlDetailsPartent.setOnClickListener(onClickListener);
    }

    public int getLine2EllipsisCount() {
        // Returns the ellipsis count of the last line, or 0 while the view has not been laid out.
        if (line2.getLayout() != null) {
            return line2.getLayout().getEllipsisCount(line2.getLineCount() - 1);
        }
        return 0;
    }

    public int getLine3EllipsisCount() {
        if (line3.getLayout() != null) {
            return line3.getLayout().getEllipsisCount(line3.getLineCount() - 1);
        }
        return 0;
    }

    public void showDetails(@Nullable TencentContent detailBean, PopupWindow.OnDismissListener onDismissListener) {
        // A new popup is made on every call, and the dismiss listener is attached after it is
        // shown.
        TencentDetailsPopWindow dialog = new TencentDetailsPopWindow();
        dialog.show(getContext(), this, detailBean);
        dialog.setOnDismissListener(onDismissListener);
    }

    public void setMoreVisible(int visible, boolean alignBottom) {
        tvMore.setVisibility(visible);
        // With alignBottom false the more label is moved below line1 with a 12 px top margin; true
        // leaves its layout as it is without undoing an earlier move.
        if (!alignBottom) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMore.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_12px);
            layoutParams.addRule(RelativeLayout.BELOW, line1.getId());
            tvMore.setLayoutParams(layoutParams);
        }
    }

    public void enterFullScreen() {
        // Full screen needs an Activity context and a player; otherwise nothing happens.
        if (getContext() instanceof Activity && playerView != null) {
            playerView.enterFullScreen((Activity) getContext());
        }
    }

    public void playerViewRequestFocus() {
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    public boolean playing() {
        if (playerView != null) {
            // True while an ad or the content is playing on a player that has not been released.
            return !playerView.isReleased()
                    && (playerView.isADPlaying() || playerView.isPlaying());
        }
        return false;
    }

    public void onActivityResume() {
        if (playerView == null) {
            createMediaPlayer();
        }

        // A player released outside this view is replaced by a fresh one.
        if (playerView != null && playerView.isReleased()) {
            releasePlayer();
            createMediaPlayer();
        }

        if (playerView != null && mPlayViewAutoFocus) {
            playerView.requestFocus();
            mPlayViewAutoFocus = false;
        }
        // The top bar reloads user info on every resume.
        if (topView != null) topView.getUserInfo();
    }

    public void onActivityPause() {
        // Pause and stop both release and destroy the player, so getCurrentPosition returns 0
        // until resume rebuilds it.
        if (playerView != null) {
            releasePlayer();
        }
    }

    public void onActivityStop() {
        if (playerView != null) {
            releasePlayer();
        }
    }

    public void onActivityDestroy() {
        // Only clears the player configuration kept for the container; the player itself is
        // released by pause or stop.
        PlayerManager.get().clearDefaultConfig(videoContainer);
    }

    public void releasePlayer() {
        if (playerView != null) {
            // The field is set to null last so the next createMediaPlayer builds a new player.
            playerView.release();
            playerView.destroy();
            ViewGroup parent = (ViewGroup) playerView.getParent();

            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }

    public int getCurrentPosition() {
        if (playerView == null) {
            return 0;
        }

        return playerView.getCurrentPosition();
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void start() {
        if (playerView != null) {
            playerView.start();
        }
    }

    /**
     * Kept for players built later and applied to the current one at once; the two register
     * methods below follow the same pattern.
     */
    public void registerScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
        if (playerView != null) {
            playerView.registerScreenListener(screenListener);
        }
    }

    public void registerLifeCallBack(LifeCallback callback) {
        lifeCallback = callback;
        if (playerView != null) {
            playerView.setLifeCallback(callback);
        }
    }

    public void registerFreeDurationListener(FreeDurationListener callback) {
        freeDurationListener = callback;
        if (playerView != null) {
            playerView.registerFreeDurationListener(callback);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Called by the player callback before full screen is entered on a player click.
     */
    private OnClickListener playerClick;

    public void setPlayerClick(OnClickListener playerClick) {
        this.playerClick = playerClick;
    }

    private void callBackPlayerClick(View v) {
        if (playerClick != null) {
            playerClick.onClick(v);
        }
    }

    public void setUserInfo(UserInfoK userInfo) {
        // userInfo must be non-null; only its avatar is logged.
        Log.e(TAG, "setUserInfo: " + userInfo.avatar);
    }

    @Override
    public View getLogoView() {
        // Delegates to topView, which init binds before the logo-ready broadcast.
        return topView.getLogoView();
    }


    public void setOnfullScreenListener(OnClickListener listener) {
        fullScrenn.setOnClickListener(listener);
    }

    public String getVipButtonName() {
        // Same vip, pay, ticket order as requestDefaultFocus; an empty string when none is
        // visible.
        if (vip.getVisibility() == VISIBLE) return "开通VIP";
        if (pay.getVisibility() == VISIBLE) return "购买";
        if (ticket.getVisibility() == VISIBLE) return "用券";
        return "";
    }

    public interface PlayerBtnListener {
        void onPlayBtnClick();
    }
}
