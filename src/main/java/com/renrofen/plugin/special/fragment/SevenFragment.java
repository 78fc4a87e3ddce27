/*
 * Shows a horizontal row of program posters beside a video player container and moves D-pad focus
 * between them. setUpUI configures the list, finds the player frame, then calls prepareMediaPlayer
 * and hooks up the player callback. Items overlap through a negative margin and show as playing
 * when they sit at the adapter's selected position. Right or Down from the player enters the list,
 * and Left when the adapter's focus position is 0 returns to the player.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.views.AiyaRecyclerView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class SevenFragment extends BaseFragment {

    /**
     * Frame that hosts the player, null until setUpUI assigns it, and returned by
     * getPlayerContainer.
     */
    private FrameLayout videoPlayerFl;

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoPlayerFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seven;
    }

    @Override
    protected void setUpUI(int type, View contentView) {
        recyclerView = contentView.findViewById(R.id.shooter_recycle);
        View indicatorDown = contentView.findViewById(R.id.shooter_down);
        // The down indicator is hidden here but is still passed below to setDirIndicator as the
        // only indicator, with null in the other slot.
        indicatorDown.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAlign(1);
        recyclerView.setDirIndicator(null, indicatorDown);
        int offset = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px);
        // The width_10px offset is negated, so an offset of 10 pixels gives setSpace(0, -10).
        recyclerView.setSpace(0, offset * -1);
        recyclerView.setItemAnimator(null);
        // Assigned before prepareMediaPlayer, so getPlayerContainer returns this frame rather than
        // null from then on.
        videoPlayerFl = contentView.findViewById(R.id.video_player_rl);

        prepareMediaPlayer();

        videoPlayerView.setPlayerCallback(this);
        videoPlayerView.outerControl();
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_seven_item, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int offset = view.getContext().getResources().getDimensionPixelOffset(R.dimen.width_18px);
        // A negative left margin of width_18px shifts each item left, so neighbouring posters
        // overlap by that amount.
        params.leftMargin = -offset;
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Program program = datas.get(position);

        if (program != null) {
            ImageLoader
                    .loadImage(new IImageLoader.Builder(holder.poster, MainPageApplication.getContext(), program.getImg()).setHasCorner(true));

            if (position == adapter.getSelectPosition()) {
                holder.poster.setIsPlaying(true, false);
            } else {
                holder.poster.setIsPlaying(false, false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no content view the event is consumed, whereas SixFragment returns false in the
        // same case.
        if (getContentView() == null) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = getContentView().findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (view instanceof VideoPlayerView) {
                        // Right from the player goes to the item the adapter tracks as focused,
                        // while Down below goes to the selected item.
                        recyclerViewRequestFocus(adapter.getFocusPosition());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (view instanceof VideoPlayerView) {
                        recyclerViewRequestFocus(adapter.getSelectPosition());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left jumps to the player whenever the adapter's focus position is 0,
                    // whichever view currently holds focus. This is the only branch that checks
                    // adapter for null.
                    if (adapter != null && adapter.getFocusPosition() == 0) {
                        videoPlayerView.requestFocus();
                       return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
