/*
 * Builds the top header of a race details page: it inflates its layout, binds a PlayerHelper to
 * the video container, and exposes setters that fill the team, single-entry, score, status and
 * title views. There are two sets of full-screen and race buttons, and showPurchase and
 * hiddenPurchase swap which set is visible along with the purchase button. As an IEpisode it takes
 * D-pad events through interruptKeyEvent and moves focus among its own children, handing focus to
 * the player when up is pressed and the header has none.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.PlayerHelper;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.views.FocusToggleView2;
import com.renrofen.plugin.details.views.IEpisode;
import com.renrofen.plugin.details.views.TopView2;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.Date;

import tv.newtv.plugin.mainpage.R;

public class RaceHeaderView extends FrameLayout implements IEpisode{
    private TopView2 topView;
    /**
     * fullScreen and race form the set shown without purchase; fullScreen2, race2 and purchase
     * form the set shown with it.
     */
    private FocusToggleView2 fullScreen;
    private FocusToggleView2 fullScreen2;
    private FocusToggleView2 race;
    private FocusToggleView2 race2;
    private FocusToggleView2 purchase;
    /**
     * Created in init over videoContainer and shared by the full-screen clicks, the key handling
     * and callers of getPlayerHelper.
     */
    private PlayerHelper playerHelper;
    private FrameLayout videoContainer;
    private TextView tvTitle;
    private ImageView ivTeam1;
    private ImageView ivTeam2;
    private TextView tvTeam1;
    private TextView tvTeam2;
    private TextView tvScore;
    private TextView tvGameStartTime;
    private ImageView ivVs;
    private TextView tvVs;

    private ImageView ivSingle;
    private TextView tvSingle;

    private ImageView ivCorner;
    private LinearLayout llSingle;
    private LinearLayout llVs;
    private LinearLayout llTeam1;
    private LinearLayout llTeam2;


    public RaceHeaderView(@NonNull Context context) {
        this(context,null);
    }

    public RaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors delegate here, so init runs exactly once per instance.
     */
    public RaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Attaching to this FrameLayout makes the inflated children reachable by the findViewById
        // calls that follow.
        LayoutInflater.from(getContext()).inflate(R.layout.race_head_layout,this,true);
        ivCorner = findViewById(R.id.corner);

        videoContainer = findViewById(R.id.video_container);
        // Needs videoContainer, so it must come after that lookup.
        playerHelper = new PlayerHelper(getContext(),videoContainer);
        fullScreen = findViewById(R.id.race_full_screen);
        fullScreen2 =  findViewById(R.id.race_full_screen2);
        race = findViewById(R.id.race);
        race2 = findViewById(R.id.race2);
        purchase = findViewById(R.id.purchase);

        tvTitle = findViewById(R.id.tv_title);
        ivTeam1 = findViewById(R.id.iv_team1);
        ivTeam2 = findViewById(R.id.iv_team2);
        tvTeam1 = findViewById(R.id.tv_team1);
        tvTeam2 = findViewById(R.id.tv_team2);
        tvScore = findViewById(R.id.tv_score);
        tvGameStartTime = findViewById(R.id.tv_game_start_time);
        ivVs = findViewById(R.id.iv_vs);
        tvVs = findViewById(R.id.tv_vs);
        ivSingle = findViewById(R.id.iv_single);
        tvSingle = findViewById(R.id.tv_single);
        llSingle = findViewById(R.id.ll_single);
        llVs = findViewById(R.id.ll_vs);
        llTeam1 = findViewById(R.id.ll_team1);
        llTeam2 = findViewById(R.id.ll_team2);

        topView = findViewById(R.id.top_view);
        // Gives initial focus to the first full-screen button.
        fullScreen.requestFocus();
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerHelper.enterFullScreen();
            }
        });
        fullScreen2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerHelper.enterFullScreen();
            }
        });
    }

    /**
     * Both race buttons get the same listener, so the click works whichever set is visible.
     */
    public void  setRaceOnClickListener(OnClickListener listener){
        race.setOnClickListener(listener);
        race2.setOnClickListener(listener);
    }

    public void setPurchaseOnClickListener(OnClickListener listener){
        purchase.setOnClickListener(listener);
    }

    /**
     * Returns true when the key is consumed. Down moves focus to the next child below, and returns
     * false when there is none, leaving the key to the caller. Up, when this header holds no
     * focus, moves focus to the player if playerHelper reports content; otherwise it searches
     * upward. Either way the key is consumed. Left is consumed without moving while the player has
     * focus. Right is always consumed. Any other key returns false.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        View focusView = findFocus();
        // Runs for every event before the key code is examined, with this view's parent as the
        // group.
        ShakeUtil.getInstance().checkNeedShake((ViewGroup) getParent(), this, event);
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
            View v = FocusFinder.getInstance().findNextFocus(this,focusView,View.FOCUS_DOWN);
            if(v != null){
                v.requestFocus();
                return true;
            }
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
            if(!hasFocus()){
                if(playerHelper.notEmpty()){
                    playerHelper.requestFocus();
                }
                return true;
            }else {
                View v = FocusFinder.getInstance().findNextFocus(this,focusView,View.FOCUS_UP);
                if(v != null){
                    v.requestFocus();
                }
            }
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
            if(playerHelper.playerHasFocus()){
                return true;
            }
            View v = FocusFinder.getInstance().findNextFocus(this,focusView,View.FOCUS_LEFT);
            if(v != null){
                v.requestFocus();
            }
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            View v = FocusFinder.getInstance().findNextFocus(this,focusView,View.FOCUS_RIGHT);
            if(v != null){
                v.requestFocus();
            }
            return true;
        }
        return false;
    }


    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * The name is set right away; the logo is loaded through ImageLoader into ivTeam1.
     */
    public void setTeam1Info(String url,String name){
        tvTeam1.setText(name);
        ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(ivTeam1,getContext(),url));
    }

    /**
     * Same as setTeam1Info, for the second team's views.
     */
    public void setTeam2Info(String url,String name){
        tvTeam2.setText(name);
        ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(ivTeam2,getContext(),url));
    }

    /**
     * A null or empty score hides the score text and shows the VS icon; otherwise the reverse.
     */
    public void setScore(String score){
        if(TextUtils.isEmpty(score)){
            tvScore.setVisibility(View.GONE);
            ivVs.setVisibility(View.VISIBLE);
        }else{
            tvScore.setText(score);
            tvScore.setVisibility(View.VISIBLE);
            ivVs.setVisibility(View.GONE);
        }
    }

    /**
     * Both arguments are epoch milliseconds as strings, compared with System.currentTimeMillis,
     * and empty or unparsable values stay 0 and count as absent. The end test runs first, so a
     * finished match reads as over even though it started. For example, start 1000 and end 2000
     * give playing at now 1500 and over at now 2500. With no past start, the match shows as not
     * started.
     */
    public void setPlayTime(String startTime,String endTime){
        long start = 0,end = 0;
        try {
            // If startTime parses but endTime throws, start keeps its value, because the catch
            // only skips the remaining assignment.
            if(!TextUtils.isEmpty(startTime)) {
                start = Long.valueOf(startTime);
            }
            if (!TextUtils.isEmpty(endTime)){
                end = Long.valueOf(endTime);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(end != 0 && end < System.currentTimeMillis()){
            tvVs.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
            tvVs.setText(getResources().getString(R.string.game_over));
        }else if(start != 0 && start <= System.currentTimeMillis()){
            tvVs.setTextColor(getResources().getColor(R.color.color_ff_6fd0fe));
            tvVs.setText(getResources().getString(R.string.game_playing));
        }else{
            tvVs.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
            tvVs.setText(getResources().getString(R.string.game_not_started));
        }
    }

    public void setTitleAndGameTime(String title,String gameTime){
        String time = "";
        // gameTime is epoch milliseconds; empty or unparsable input leaves time empty.
        if(!TextUtils.isEmpty(gameTime)){
            try {
                time = PlayerTimeUtils.formatTime(new Date(Long.valueOf(gameTime)),"yyyy-MM-dd HH:mm:ss");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Title and time are measured together with the title's paint against the width_710px
        // dimension, and only the title is cut so the time keeps its room. For example, with a
        // 700px limit, a 180px time and a 600px title, the total of 780 exceeds 700, so the title
        // is ellipsized to at most 520px.
        float width = tvTitle.getPaint().measureText(title + time);
        float maxWidth = getResources().getDimensionPixelOffset(R.dimen.width_710px);
        if(width > maxWidth){
            float timeWidth = tvTitle.getPaint().measureText(time);
            CharSequence text = TextUtils.ellipsize(title,tvTitle.getPaint(),maxWidth - timeWidth,TextUtils.TruncateAt.END);
            // Clears the TextView's own ellipsizing so the already cut text is shown as given.
            tvTitle.setEllipsize(null);
            tvTitle.setText(text);
            tvGameStartTime.setText(time);
            Log.e("RaceHeaderView", "setTitleAndGameTime: "+time + ",ellipsize:"+ text);
        }else{
            tvTitle.setText(title);
            tvGameStartTime.setText(time);
            Log.e("RaceHeaderView", "setTitleAndGameTime: "+time + ",title:"+title);
        }
    }

    /**
     * Switches the header to the single-entry layout by hiding the VS block and both team blocks;
     * no method here shows them again.
     */
    public void setSingleInfo(String url,String desc){
        tvSingle.setText(desc);
        ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(ivSingle,getContext(),url));
        llSingle.setVisibility(VISIBLE);


        llVs.setVisibility(GONE);
        llTeam1.setVisibility(GONE);
        llTeam2.setVisibility(GONE);
    }

    /**
     * Focuses whichever full-screen button is visible, preferring the first; does nothing if both
     * are hidden.
     */
    public void requestFullScreenButtonFocus() {
        if(fullScreen.getVisibility() == VISIBLE){
            fullScreen.requestFocus();
        }else if(fullScreen2.getVisibility() == VISIBLE){
            fullScreen2.requestFocus();
        }
    }

    public void setAdData(DetailAdData data){
        topView.setPage(data);
    }

    /**
     * Asks topView to fetch user info again; skipped if topView was not found in the layout.
     */
    public void refreshUserInfo() {
        if(topView != null){
            topView.getUserInfo();
        }
    }

    /**
     * Shows the purchase set and hides the other; hiddenPurchase is its exact mirror.
     */
    public void showPurchase(){
        fullScreen.setVisibility(GONE);
        race.setVisibility(GONE);
        fullScreen2.setVisibility(VISIBLE);
        race2.setVisibility(VISIBLE);
        purchase.setVisibility(VISIBLE);
    }
    public void hiddenPurchase(){
        fullScreen.setVisibility(VISIBLE);
        race.setVisibility(VISIBLE);
        fullScreen2.setVisibility(GONE);
        race2.setVisibility(GONE);
        purchase.setVisibility(GONE);
    }

    /**
     * Nothing in this class hides the corner again.
     */
    public void showCorner() {
        ivCorner.setVisibility(VISIBLE);
    }
}
