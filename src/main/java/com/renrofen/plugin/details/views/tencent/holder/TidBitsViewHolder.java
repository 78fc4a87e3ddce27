/*
 * Shows one TencentSubContent clip as a card with a title, a description, a poster, a formatted
 * duration and an optional badge. The nested TidBitsBuilder is the SuggestBuilder that creates
 * these holders, fills every view in bindView, and sends clicks to an optional OnItemClick. Focus
 * only toggles the title's selected state, and the builder reports that recycler margins need no
 * update.
 */
package com.renrofen.plugin.details.views.tencent.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.views.tencent.SuggestBuilder;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TidBitsViewHolder extends NewTvViewHolder {
    private ImageView posterView;
    private TextView subTitleText;
    private TextView titleText;
    private TextView timerText;
    private ImageView mPostiveIcon;

    private TidBitsViewHolder(View view) {
        super(view);
        initView(view);
    }

    private void initView(View view) {
        titleText = view.findViewById(R.id.id_suggest_item_title);
        subTitleText = view.findViewById(R.id.id_suggest_item_subtitle);
        posterView = view.findViewById(R.id.id_suggest_item_poster);
        timerText = view.findViewById(R.id.id_suggest_time);
        mPostiveIcon = view.findViewById(R.id.id_suggest_positive);
    }

    /**
     * The badge depends on positiveTrailer: "1" shows the zp drawable, "2" shows the yg drawable,
     * and any other value, including null, hides the badge with GONE. Calling equals on the
     * literal means a null value needs no separate check.
     */
    private void setPostive(String positive) {
        if ("1".equals(positive)) {
            mPostiveIcon.setVisibility(View.VISIBLE);
            mPostiveIcon.setImageResource(R.drawable.zp);
        } else if ("2".equals(positive)) {
            mPostiveIcon.setVisibility(View.VISIBLE);
            mPostiveIcon.setImageResource(R.drawable.yg);
        } else {
            mPostiveIcon.setVisibility(View.GONE);
        }
    }

    private void onFocusChange(boolean hasFocus) {
        // Only the title's selected state follows focus. The poster and the other texts stay as
        // they were bound.
        titleText.setSelected(hasFocus);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    private void setSubTitle(String subTitle) {
        subTitleText.setText(subTitle);
    }

    /**
     * One fixed placeholder is used for both loading and error.
     */
    private void setPosterView(String url) {
        ImageLoader.loadImage(new IImageLoader.Builder(posterView, posterView.getContext(),
                url).setHasCorner(true).setPlaceHolder(R.drawable.focus_384_216).setErrorHolder(R.drawable.focus_384_216));
    }

    private void setTimeText(String time) {
        // The duration string is handed to TimeUtil.formatSeconds unchanged, so parsing and output
        // format are decided by that helper.
        timerText.setText(TimeUtil.formatSeconds(time));
    }

    public interface OnItemClick {
        void onItemClick(TencentSubContent data, String id);
    }

    public static class TidBitsBuilder implements SuggestBuilder<TencentSubContent, TidBitsViewHolder> {

        private OnItemClick mOnItemClick;

        public TidBitsBuilder(OnItemClick click) {
            mOnItemClick = click;
        }

        @Override
        public int getItemLayout() {
            return R.layout.tidbits_item_layout;
        }

        @Override
        public int getFocusId() {
            // Focus goes to a dedicated id_suggest_focus view, with tencent_normal_poster_focus as
            // the focus drawable.
            return R.id.id_suggest_focus;
        }

        @Override
        public int getFocusDrawable() {
            return R.drawable.tencent_normal_poster_focus;
        }

        @Override
        public TidBitsViewHolder createViewHolder(View view) {
            return new TidBitsViewHolder(view);
        }

        @Override
        public void bindView(TidBitsViewHolder holder, TencentSubContent data) {
            // Every view is set on each bind, so a recycled holder is fully overwritten. The
            // bean's fields are read directly.
            holder.setTitle(data.title);
            holder.setSubTitle(data.description);
            holder.setPosterView(data.pic640360);
            holder.setTimeText(data.duration);
            holder.setPostive(data.positiveTrailer);
        }

        @Override
        public void onItemClick(int pos, TencentSubContent data, String id) {
            if (mOnItemClick != null) {
                // The position is dropped, because OnItemClick receives only the item and the id.
                mOnItemClick.onItemClick(data, id);
            }
        }

        @Override
        public void onFocusChange(TidBitsViewHolder holder, int position, boolean hasFocus, TencentSubContent data, List<TencentSubContent> mData) {
            holder.onFocusChange(hasFocus);
        }

        @Override
        public boolean needUpdateRecycleMargins() {
            return false;
        }
    }
}
