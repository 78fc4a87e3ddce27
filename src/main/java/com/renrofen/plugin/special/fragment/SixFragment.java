/*
 * Shows a vertical list of program posters beside a video player container and keeps D-pad focus
 * on the player in every direction except Right. setUpUI hides both scroll indicators, sets a
 * negative spacing, finds the player frame and then calls prepareMediaPlayer. Bound items show as
 * playing when their position matches the adapter's selected position. Right from the player moves
 * focus to the selected item.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

public class SixFragment extends BaseFragment {

    /**
     * Player frame, null until setUpUI assigns it, and returned by getPlayerContainer.
     */
    private FrameLayout videoPlayerFl;

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoPlayerFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_six;
    }

    @Override
    protected void setUpUI(int type, View contentView) {
        recyclerView = contentView.findViewById(R.id.shooter_recycle);
        View up = contentView.findViewById(R.id.shooter_up);
        View down = contentView.findViewById(R.id.shooter_down);
        up.setVisibility(View.GONE);
        down.setVisibility(View.GONE);
        int offset = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_18px);
        // Twice width_18px, negated, becomes the first spacing value, so an offset of 18 pixels
        // gives setSpace(-36, 0).
        recyclerView.setSpace(offset * -2, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Both indicators were set to GONE above before being passed here.
        recyclerView.setDirIndicator(up, down);
        // Assigned before prepareMediaPlayer, so getPlayerContainer returns this frame from then
        // on.
        videoPlayerFl = contentView.findViewById(R.id.video_player_rl);

        prepareMediaPlayer();

        videoPlayerView.setPlayerCallback(this);
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_six_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Unlike SevenFragment there is no null check here, so each entry in datas is dereferenced
        // directly.
        Program program = datas.get(position);
        ImageLoader
                .loadImage(new IImageLoader.Builder(holder.poster, MainPageApplication.getContext(), program.getImg()).setHasCorner(true));

        if (adapter.getSelectPosition() == position) {
            holder.poster.setIsPlaying(true, false);
        } else {
            holder.poster.setIsPlaying(false, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getContentView() == null) {
            // With no content view the event is reported as not handled.
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = getContentView().findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (view instanceof VideoPlayerView) {
                        recyclerViewRequestFocus(adapter.getSelectPosition());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down, Up and Left are consumed while the player has focus, so focus cannot leave
                // it in those directions. In every other case these keys fall through to the base
                // class.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (view instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
