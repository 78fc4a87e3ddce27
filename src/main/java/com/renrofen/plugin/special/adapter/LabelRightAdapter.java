/*
 * Shows a list of programs as poster rows with title and duration, and tracks one of them as the
 * playing program. It keeps two lists: mDatas is what is displayed, and mPlayDatas is the list
 * that playback advances through. A click makes the displayed list the play list and marks the
 * clicked program as playing. playNextContent and playFirstContent move the playing program within
 * the play list. A new display list that arrives while scrolling is held in mTempDatas until
 * scrollEnd applies it. Each row is styled from two things: whether its program is the playing
 * one, and whether the row has focus.
 */
package com.renrofen.plugin.special.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.details.views.FocusRelativeLayoutV2;
import com.renrofen.plugin.special.util.CornerUtils;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class LabelRightAdapter extends FocusBaseAdapter<LabelRightAdapter.Holder> {

    private static final String TAG = "LabelRightAdapter";

    private Context context;
    private List<Program> mDatas;
    private OnClickListener listener;
    /**
     * The playing program, compared by reference in isCurrentPlay, so an equal but different
     * Program instance never shows as playing.
     */
    private Program playContent;
    /**
     * Can differ from mDatas after setDatas. Rows are drawn from mDatas, while playNextContent
     * walks this list.
     */
    private List<Program> mPlayDatas; //实际播放列表
    /**
     * While true, setDatas stores new lists in mTempDatas instead of showing them.
     */
    private boolean isScrolling = false;//是否正在滚动

    private boolean recycleViewHasFocus;

    private int selectPosition;
    /**
     * Latest list received while scrolling. Only the last one is kept, and scrollEnd moves it into
     * mDatas.
     */
    private List<Program> mTempDatas;

    /**
     * datas must hold at least one item, because its first program becomes the playing one. Both
     * list fields start as this same list.
     */
    public LabelRightAdapter(Context context, List<Program> datas) {
        this.context = context;
        this.mDatas = datas;
        playContent = datas.get(0);
        mPlayDatas = datas;
        // Item ids come from getItemId, so two programs with equal hashCode get the same id.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.special_label_right_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Reads the holder's current adapter position rather than the parameter, and skips binding
        // if it falls outside mDatas. The listeners below capture this value, so they act on the
        // position as of this bind.
        final int curPosition = holder.getAdapterPosition();
        if (curPosition < 0 || curPosition >= mDatas.size()) {
            return;
        }
        final Program data = mDatas.get(holder.getAdapterPosition());
        final boolean selected = isCurrentPlay(data);
        Log.d(TAG, "bindData title=" + data.getTitle() + " position=" + curPosition + " selected=" + selected);
        holder.itemCorner.setVisibility(View.GONE);
        String imgSrc = data.getImg();
        // The tag records the image last requested for this poster. The placeholder and a new load
        // happen only when the tag differs. An empty src shows only the placeholder and is recorded
        // as the tag.
        if (holder.posterView.getTag(R.id.tag_image_src) != imgSrc) {
            holder.posterView.setImageResource(R.drawable.focus_230_130);
            holder.posterView.setTag(R.id.tag_image_src, imgSrc);
            if (!TextUtils.isEmpty(imgSrc)) {
                ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(holder.posterView, holder.posterView.getContext(), imgSrc)
                        .setHasCorner(true).setPlaceHolder(R.drawable.focus_230_130)
                        .setErrorHolder(R.drawable.focus_230_130).setCornerRadio(1));
            }
        }
        // The corner is hidden above and then set again from the program's VIP flag.
        CornerUtils.setXCorner(holder.itemCorner, data.getVipFlag());
        holder.tvTitle.setText(data.getTitle());
        if (!TextUtils.isEmpty(data.getDuration())) {
            holder.time.setVisibility(View.VISIBLE);
            // Duration is a count of seconds. For example, "125" is shown as "00:02:05".
            holder.time.setText(getTime(Integer.parseInt(data.getDuration())));
        } else {
            holder.time.setVisibility(View.INVISIBLE);
        }
        // When focused, the playing row keeps the highlighted colours and the right hint line,
        // while any other row shows the focus play icon in the focus colours. On focus loss the
        // row goes back to the unfocused style used during binding.
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, curPosition + "  onFocusChange: " + hasFocus);
                if (hasFocus) {
                    // Records this row in focusPosition, the field inherited from
                    // FocusBaseAdapter.
                    focusPosition = curPosition;
                    if (isCurrentPlay(data)) {
                        holder.playing.setBackgroundResource(R.drawable.playing3_v2);
                        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_detail_select));
                        holder.time.setTextColor(context.getResources().getColor(R.color.color_detail_select));
                        holder.playing.setVisibility(View.VISIBLE);
                        holder.rightHintLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.playing.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
                        holder.playing.setVisibility(View.VISIBLE);
                        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        holder.time.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        holder.rightHintLine.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Re-checks the bound position against the list, which may have been replaced
                    // or shortened since this row was bound.
                    if (mDatas != null && mDatas.size() > curPosition) {
                        if (isCurrentPlay(mDatas.get(curPosition))) {
                            holder.playing.setBackgroundResource(R.drawable.playing3_v2);
                            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_detail_select));
                            holder.time.setTextColor(context.getResources().getColor(R.color.color_detail_select));
                            holder.playing.setVisibility(View.VISIBLE);
                            holder.rightHintLine.setVisibility(View.VISIBLE);
                        } else {
                            holder.playing.setBackground(null);
                            holder.playing.setVisibility(View.INVISIBLE);
                            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                            holder.time.setTextColor(context.getResources().getColor(R.color.color_e5e5e5));
                            holder.rightHintLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        // Clicking makes this row's program the playing one and adopts the displayed list as the
        // play list, so playNextContent continues from here. It then rebinds every row so the
        // previous playing row loses its highlight, and finally reports the position and program.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                //数据改变 只需要给背景设置一下
                playContent = mDatas.get(curPosition);
                mPlayDatas = mDatas;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick(curPosition, mDatas.get(curPosition));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Base style for the row, chosen by whether it is the playing program.
        if (mDatas != null && mDatas.size() > curPosition) {
            if (isCurrentPlay(mDatas.get(curPosition))) {
                holder.playing.setBackgroundResource(R.drawable.playing3_v2);
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_detail_select));
                holder.time.setTextColor(context.getResources().getColor(R.color.color_detail_select));
                holder.rightHintLine.setVisibility(View.VISIBLE);
                holder.playing.setVisibility(View.VISIBLE);
            } else {
                holder.playing.setBackground(null);
                holder.playing.setVisibility(View.INVISIBLE);
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                holder.time.setTextColor(context.getResources().getColor(R.color.color_e5e5e5));
                holder.rightHintLine.setVisibility(View.INVISIBLE);
            }
        }

        // Applied last so that a row that already has focus when rebound keeps the focus look over
        // the playing style.
        if (holder.container.hasFocus()) {
            holder.playing.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
            holder.playing.setVisibility(View.VISIBLE);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
            holder.time.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
            holder.rightHintLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats seconds as HH:MM:SS. For example, 45 gives "00:00:45", 125 gives "00:02:05" and 3725
     * gives "01:02:05". Hours are not wrapped at 24.
     */
    @SuppressLint("DefaultLocale")
    public static String getTime(int seconds) {
        if (seconds < 60) {
            return String.format("00:00:%02d", seconds % 60);
        } else if (seconds < 3600) {
            return String.format("00:%02d:%02d", seconds / 60, seconds % 60);
        } else {
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
    }


    @Override
    public int getItemCount() {
        return (mDatas != null) ? mDatas.size() : 0;
    }

    /**
     * Uses the program's hashCode as the stable id enabled in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return mDatas.get(position).hashCode();
    }

    /**
     * Replaces the displayed list right away unless scrolling is flagged, in which case the list
     * waits for scrollEnd. The play list and the playing program are left unchanged.
     */
    public void setDatas(List<Program> datas) {
        if (!isScrolling) {
            this.mDatas = datas;
            notifyDataSetChanged();
        } else {
            mTempDatas = datas;
        }
    }

    public void setRecycleViewHasFocus(boolean recycleViewHasFocus) {
        this.recycleViewHasFocus = recycleViewHasFocus;
    }

    public boolean getRecycleViewHasFocus() {
        return recycleViewHasFocus;
    }

    /**
     * Applies a list deferred by setDatas. It does not check or clear isScrolling, so callers
     * reset that flag through setIsScrolling.
     */
    public void scrollEnd() {
        try {
            if (mTempDatas != null) {
                Log.e(TAG, "scrollEnd");
                mDatas = mTempDatas;
                mTempDatas = null;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public interface OnClickListener {
        void onClick(int position, Program data);
    }

    public Program getCurrentContent() {
        return playContent;
    }

    /**
     * Reference equality, not equals.
     */
    private boolean isCurrentPlay(Program data) {
        return playContent != null && playContent == data;
    }

    /**
     * Index of the playing program in the displayed list. Returns 0 both when it is first and when
     * it is absent or the list is empty.
     */
    public int getPlayPositon() {
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (isCurrentPlay(mDatas.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Finds the playing program in the play list and moves to the next one, calling the listener
     * with the play-list index. It returns true without changing anything when the current program
     * is the last one. If the playing program is not found, the search leaves position at 0, so
     * the next program is index 1.
     */
    public boolean playNextContent() {
        int position = 0;
        for (int i = 0; i < mPlayDatas.size(); i++) {
            if (isCurrentPlay(mPlayDatas.get(i))) {
                position = i;
                break;
            }
        }
        if (position == mPlayDatas.size() - 1) {
            return true;
        }
        playContent = mPlayDatas.get(position + 1);
        notifyDataSetChanged();
        listener.onClick(position + 1, playContent);
        return false;
    }

    /**
     * Only replaces the play list. The playing program and the displayed rows are unchanged until
     * the next notify.
     */
    public void setPlayDatas(List<Program> datas) {
        mPlayDatas = datas;
    }

    /**
     * The play list must be non-empty. The listener is not called here.
     */
    public void playFirstContent() {
        playContent = mPlayDatas.get(0);
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView posterView;//海报图
        public TextView tvTitle;//子标题
        public View playing;//播放类型
        public ImageView itemCorner;//角标
        public TextView time;//时间
        public FocusRelativeLayoutV2 container;
        public View rightHintLine;//focus时的右侧竖线

        public Holder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.id_poster);
            tvTitle = itemView.findViewById(R.id.tv_title);
            playing = itemView.findViewById(R.id.iv_playing);
            itemCorner = itemView.findViewById(R.id.item_corner);
            time = itemView.findViewById(R.id.time);
            container = itemView.findViewById(R.id.program_container);
            rightHintLine = itemView.findViewById(R.id.right_hint_line);
            // Turns off the container's scale option for these rows.
            container.setUseScale(false);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }


}
