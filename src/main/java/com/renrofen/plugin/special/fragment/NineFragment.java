/*
 * Shows a subtitle, a horizontal poster row and an embedded video player in one fragment, using
 * the recyclerView, adapter, datas, modelResult and videoPlayerView fields it inherits. setUpUI
 * wires the views together and binds the player to the frame it hands out as its container. Each
 * poster is drawn as playing only when its position is the adapter's selected position. Key
 * handling keeps left, right and up focus on the player, and moves focus from the player down to
 * the selected poster.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.special.views.AiyaRecyclerView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

public class NineFragment extends BaseFragment {

    private TextView tvProgramaTitle;
    private FrameLayout videoPlayerFl;


    @Override
    protected ViewGroup getPlayerContainer() {
        // Returns null until setUpUI has assigned the frame.
        return videoPlayerFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nine;
    }

    @Override
    protected void setUpUI(int position, View contentView) {
        tvProgramaTitle = contentView.findViewById(R.id.tv_programa_title);
        tvProgramaTitle.setText(modelResult.getSubTitle());

        recyclerView = contentView.findViewById(R.id.shooter_recycle);
        recyclerView.setAlign(4);
        recyclerView.setDirIndicator(null, contentView.findViewById(R.id.right_direction));
        int space = getResources().getDimensionPixelOffset(R.dimen.width_18px);
        // The second spacing value is negative, so with an offset of 18 px it becomes -36.
        recyclerView.setSpace(0, -2 * space);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The frame is looked up before prepareMediaPlayer runs, so the player container is
        // already set when that call is made.
        videoPlayerFl = contentView.findViewById(R.id.video_player_rl);
        prepareMediaPlayer();
        videoPlayerView.setPlayerCallback(this);
        videoPlayerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean isFullscreen) {
                // After leaving full screen, the row is scrolled back so the selected poster is
                // visible again.
                recyclerView.scrollToPosition(adapter.getSelectPosition());
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.fragment_nine_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Program program = datas.get(position);
        holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_4px);
        ImageLoader.loadImage(new IImageLoader.Builder<>(holder.poster, getContext(), program.getImg()).setHasCorner(true));

        // Holders are reused, so the playing state is both set and cleared here; otherwise a
        // recycled holder could keep an old highlight.
        if (adapter.getSelectPosition() == position) {
            holder.poster.setIsPlaying(true, false);
        } else {
            holder.poster.setIsPlaying(false, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no content view there is nothing to search for focus, so the event is not handled.
        if (getContentView() == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = getContentView().findFocus();
            switch (event.getKeyCode()) {
                // 处理其他方向键
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (view instanceof VideoPlayerView) {
                        return true;
                    }
                // The up key falls through to this case, so up on the player is also consumed and
                // up elsewhere goes on to super.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (view instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
                // Down is always consumed and never reaches super; it moves focus only when the
                // player has it.
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    if (view instanceof VideoPlayerView) {
                        recyclerViewRequestFocus(adapter.getSelectPosition());
                    }

                    return true;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
