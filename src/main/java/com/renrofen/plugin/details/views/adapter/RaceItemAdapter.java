/*
 * Shows a list of RaceContent entries as race-schedule cells and opens a game-detail screen
 * through Router.activityJump when a cell is clicked. Each bind picks one of two layouts. The
 * two-team layout shows names, logos, and either a VS image or a split score; the single-title
 * layout shows one image and title. setPlayTime then sets the status label and the second line by
 * comparing the entry's play start and end times with ServerTime. getPlayingPosition uses the same
 * times to find the first entry whose window contains the current time. It and the click handler
 * both read the adapter's data list.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.RaceContent;
import com.renrofen.libs.ServerTime;
import com.renrofen.plugin.details.views.FocusView;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RaceItemAdapter extends Adapter<RaceContent, RaceItemAdapter.Holder> {

    /**
     * Context passed to the constructor; setPlayTime reads its colours and status strings from
     * this.
     */
    private Context mContext;

    public RaceItemAdapter(Context context) {
        this.mContext = context;
        // Registered once, at construction. The entry is looked up by position when the click
        // happens, so the position must fall inside the current data list. The entry's contentId
        // and contentType go to the router with the "OPEN_GAMEDETAIL" action.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, View view) {
                RaceContent raceContent = RaceItemAdapter.this.data.get(position);
                Router.activityJump(context, raceContent.contentId, "OPEN_GAMEDETAIL", raceContent.contentType);
            }
        });

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race, parent, false));
    }

    @Override
    protected void bindViewHolder(RaceContent data, Holder holder, int position) {
        // A null entry skips every view update for this holder.
        if (null != data) {
            setPlayTime(data.playStartTime, data.playEndTime,data.gameStartTime, holder);
            // Only exactly two teams selects the head-to-head layout; any other count, including
            // zero or three, falls to the single-title branch.
            if (data.teams.size() == 2) {
                RaceContent.Team team1 = data.teams.get(0);
                RaceContent.Team team2 = data.teams.get(1);
                holder.tvTeam1.setText(team1.title);
                ImageLoader.loadImage(new IImageLoader.Builder<>(holder.ivTeam1,holder.ivTeam1.getContext(), team1.hImage)
                        .setPlaceHolder(R.drawable.ic_race_schedule)
                        .setErrorHolder(R.drawable.ic_race_schedule)
                        .setCornerRadio(4)
                );

                holder.tvTeam2.setText(team2.title);
                ImageLoader.loadImage(new IImageLoader.Builder<>(holder.ivTeam2,holder.ivTeam2.getContext(), team2.hImage)
                        .setPlaceHolder(R.drawable.ic_race_schedule)
                        .setErrorHolder(R.drawable.ic_race_schedule)
                        .setCornerRadio(4));
                // An empty or null score shows the VS image in place of the colon and score
                // fields.
                if (TextUtils.isEmpty(data.score)) {
                    holder.ivVs.setVisibility(View.VISIBLE);
                    holder.tvColon.setVisibility(View.GONE);
                    holder.tvScoreLeft.setVisibility(View.GONE);
                    holder.tvScoreRight.setVisibility(View.GONE);
                } else {
                    holder.ivVs.setVisibility(View.GONE);
                    holder.tvColon.setVisibility(View.VISIBLE);
                    holder.tvScoreLeft.setVisibility(View.VISIBLE);
                    holder.tvScoreRight.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.score) && data.score.contains(":")) {
                        // The limit of -1 keeps trailing empty parts, so split[1] always exists
                        // once a colon is present. "2:1" shows 2 and 1, "3:" shows 3 and a blank,
                        // and "1:2:3" shows only 1 and 2.
                        String[] split = data.score.split(":", -1);
                        holder.tvScoreLeft.setText(split[0]);
                        holder.tvScoreRight.setText(split[1]);

                    }else {
                        // A score with no colon, such as "5", is shown on the left with "0" on the
                        // right.
                        holder.tvScoreLeft.setText(data.score);
                        holder.tvScoreRight.setText("0");
                    }

                }
                // Every visibility is set again on each bind because a holder can be reused across
                // the two layouts.
                holder.tvTeam1.setVisibility(View.VISIBLE);
                holder.llTeam2.setVisibility(View.VISIBLE);
                holder.tvSingle.setVisibility(View.GONE);
            } else {
                // The single layout reuses the first team's image view for the entry's own image,
                // with no placeholder or corner radius.
                ImageLoader.loadImage(new IImageLoader.Builder<>(holder.ivTeam1,holder.ivTeam1.getContext(), data.hImage));
                holder.tvSingle.setText(data.title);
                holder.tvSingle.setVisibility(View.VISIBLE);
                holder.tvTeam1.setVisibility(View.GONE);
                holder.ivVs.setVisibility(View.GONE);
                holder.llTeam2.setVisibility(View.GONE);
                holder.tvColon.setVisibility(View.GONE);
                holder.tvScoreLeft.setVisibility(View.GONE);
                holder.tvScoreRight.setVisibility(View.GONE);
            }
            //第一行 日期
            holder.line1.setText(TimeUtil.getTimeYYYYMMDD(data.gameStartTime));
            //第三行 比赛名
            holder.line3.setText(data.competition);
        }

    }

    @Override
    protected void updateStatus(RaceContent data, Holder holder, int position, boolean selected, boolean bindFocus) {
        // Selection and focus only produce a log line here; the cell's look does not change.
        Log.e("Adapter", "updateStatus: " + selected + "," + bindFocus);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Views are looked up once from item_race. tvVs holds the match status, and line1 to line3
     * hold the date, the time or status, and the competition name.
     */
    class Holder extends ViewHolder {

        FocusView focusView;
        ImageView ivTeam1;
        ImageView ivTeam2;
        TextView tvTeam1;
        TextView tvTeam2;
        ImageView ivVs;
        TextView tvVs;
        TextView tvColon;
        TextView tvScoreLeft;
        TextView tvScoreRight;
        TextView tvTime;
        TextView line1;
        TextView line2;
        TextView line3;
        LinearLayout llTeam2;
        TextView tvSingle;

        public Holder(View itemView) {
            super(itemView);
            ivTeam1 = itemView.findViewById(R.id.iv_team1);
            ivTeam2 = itemView.findViewById(R.id.iv_team2);
            ivVs = itemView.findViewById(R.id.iv_vs);
            tvTeam1 = itemView.findViewById(R.id.tv_team1);
            tvTeam2 = itemView.findViewById(R.id.tv_team2);
            tvVs = itemView.findViewById(R.id.tv_vs);
            line1 = itemView.findViewById(R.id.tv_line1);
            line2 = itemView.findViewById(R.id.tv_line2);
            line3 = itemView.findViewById(R.id.tv_line3);
            llTeam2 = itemView.findViewById(R.id.ll_team2);
            tvSingle = itemView.findViewById(R.id.tv_single);
            tvColon = itemView.findViewById(R.id.tv_colon);
            tvScoreLeft = itemView.findViewById(R.id.tv_score_left);
            tvScoreRight = itemView.findViewById(R.id.tv_score_right);
            tvTime = itemView.findViewById(R.id.tv_time);
            focusView = itemView.findViewById(R.id.focus_view);
        }

        @Override
        public FocusView getFocusView() {
            return focusView;
        }
    }

    /**
     * Start and end are parsed as millisecond strings. A blank value becomes 0, and so does a
     * value that fails to parse if nothing was parsed into it before the exception. The checks run
     * in order, ended, then playing, then not started. With now=1000: start 500 and end 900 gives
     * ended; start 500 and end 0 gives playing, because the ended check needs a nonzero end; start
     * 0 and end 0 gives not started.
     */
    private void setPlayTime(String startTime, String endTime,String gameTime, Holder holder) {
        //获取当前时间
        long currentTime = ServerTime.currentTimeMillis();
        long start = 0, end = 0;

        try {
            //开播时间
            start = TextUtils.isEmpty(startTime) ? 0 : Long.valueOf(startTime);
            //结束时间
            end = TextUtils.isEmpty(endTime) ? 0 : Long.valueOf(endTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            //判断是否结束
            if (end != 0 && end < currentTime) {
                holder.tvVs.setTextColor(mContext.getResources().getColor(R.color.color_ff_e5e5e5));
                holder.tvVs.setText(mContext.getResources().getString(R.string.game_over));
                //第2行 时间
                holder.line2.setText(TimeUtil.getTimeHHmm(gameTime));
                holder.line2.setTextColor(mContext.getResources().getColor(R.color.color_ff_e5e5e5));
                return;
            }
            //判断是否在进行中
            if (start != 0 && start <= currentTime) {
                holder.tvVs.setTextColor(mContext.getResources().getColor(R.color.color_ff_6fd0fe));
                holder.tvVs.setText(mContext.getResources().getString(R.string.game_playing));

                //第2行 时间
                holder.line2.setText("进行中");
                holder.line2.setTextColor(mContext.getResources().getColor(R.color.color_ff_6fd0fe));
                return;
            }
            //未开始
            holder.tvVs.setTextColor(mContext.getResources().getColor(R.color.color_ff_e5e5e5));
            holder.tvVs.setText(mContext.getResources().getString(R.string.game_not_started));

            //第2行 时间
            holder.line2.setText(TimeUtil.getTimeHHmm(gameTime));
            holder.line2.setTextColor(mContext.getResources().getColor(R.color.color_ff_e5e5e5));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the index of the first entry whose half-open window start <= now < end holds. It
     * returns 0 when the list is null or empty, or when nothing matches, so a 0 result does not by
     * itself mean entry 0 is live. Unlike setPlayTime, an end of 0 never matches here, because now
     * < 0 is false.
     */
    public int getPlayingPosition() {
        List<RaceContent> data = getData();
        if (data == null || data.size() <= 0) {
            return 0;
        }
        //获取当前时间
        long currentTime = ServerTime.currentTimeMillis();
        long start = 0, end = 0;
        for (int i = 0; i < data.size(); i++) {
            try {
                RaceContent raceContent = data.get(i);
                //开播时间
                start = TextUtils.isEmpty(raceContent.playStartTime) ? 0 : Long.valueOf(raceContent.playStartTime);
                //结束时间
                end = TextUtils.isEmpty(raceContent.playEndTime) ? 0 : Long.valueOf(raceContent.playEndTime);
                // With start=100 and end=200, now=150 matches, but now=200 does not.
                if (start <= currentTime && currentTime < end) {
                    return i;
                }
            } catch (NumberFormatException e) {
                // An unparsable time skips only this entry; the scan goes on to the next one.
                e.printStackTrace();
            }
        }
        return 0;
    }
}
