/*
 * Binds a poster item, which may be a SubContent or a Program, to a card with a title, a floating
 * title panel, a poster image, an optional rank icon and optional corner badges, and updates that
 * card when focus changes. The nested DefaultBuilder is the SuggestBuilder a list uses. It
 * supplies the layout and focus id, creates holders that all share one Builder of options, sends
 * binding to setData, and passes clicks and focus to an optional DefaultItemClick. Holders keep a
 * reference to the shared Builder. Its flags are read at bind time (isHot, useCorner) and on focus
 * (useDefaultTitle), so a setter called later affects later binds and focus events.
 */
package com.renrofen.plugin.details.views.tencent.holder;

import android.annotation.SuppressLint;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.ICorner;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.views.tencent.SuggestBuilder;
import com.renrofen.plugin.details.views.tencent.view.FloatTitleText;
import com.renrofen.plugin.details.views.tencent.view.PosterView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

public class DefaultPosterHolder extends NewTvViewHolder {
    private TextView titleView;
    private FloatTitleText mTitleText;
    private View posterView;
    /**
     * Optional shimmer view. The layout may omit it, so the focus code checks it for null.
     */
    private LightningView mLight;
    /**
     * Optional rank icon. setData touches it only when the layout has it and the builder is
     * flagged hot.
     */
    private ImageView hotIcon;

    /**
     * The Builder instance from the DefaultBuilder that created this holder, held by reference
     * rather than copied.
     */
    private Builder mBuilder;

    private DefaultPosterHolder(View view, Builder builder) {
        super(view);
        // Registers the holder itself as focus and click listener of the item root, so the
        // listener methods it inherits from NewTvViewHolder receive these events.
        view.setOnFocusChangeListener(this);
        view.setOnClickListener(this);
        mBuilder = builder;
        initView(view, builder);
    }

    private void initView(View view, Builder builder) {
        titleView = view.findViewById(R.id.id_suggest_item_title);
        mTitleText = view.findViewById(R.id.id_suggest_item_float_title);
        posterView = view.findViewById(R.id.id_suggest_item_poster);
        mLight = view.findViewById(R.id.id_suggest_lighting);
        hotIcon = view.findViewById(R.id.hot_icon);
    }

    /**
     * Each of these accessors reads one field from a SubContent or a Program. Any other type,
     * including null (instanceof is false for null), yields an empty string. A null returned by
     * the bean's own getter is passed through unchanged.
     */
    private String getTitle(Object mData) {
        String title = "";
        if (mData instanceof SubContent) {
            title = ((SubContent) mData).getTitle();
        } else if (mData instanceof Program) {
            title = ((Program) mData).getTitle();
        }
        return title;
    }

    private String getGrade(Object mData) {
        String score = "";
        if (mData instanceof SubContent) {
            score = ((SubContent) mData).getGrade();
        } else if (mData instanceof Program) {
            score = ((Program) mData).getGrade();
        }
        return score;
    }

    private String getRecentMsg(Object mData) {
        String score = "";
        if (mData instanceof SubContent) {
            score = ((SubContent) mData).getRecentMsg();
        } else if (mData instanceof Program) {
            score = ((Program) mData).getRecentMsg();
        }
        return score;
    }

    private String getSubTitle(Object mData) {
        String subTitle = "";
        if (mData instanceof SubContent) {
            subTitle = ((SubContent) mData).getSubTitle();
        } else if (mData instanceof Program) {
            subTitle = ((Program) mData).getSubTitle();
        }
        return subTitle;
    }

    /**
     * The image URL comes from a different getter per type: getVImage for SubContent and getImg
     * for Program.
     */
    private String getImage(Object mData) {
        String score = "";
        if (mData instanceof SubContent) {
            score = ((SubContent) mData).getVImage();
        } else if (mData instanceof Program) {
            score = ((Program) mData).getImg();
        }
        return score;
    }

    /**
     * A corner container exists only when the poster view is a PosterView. For a plain ImageView
     * this returns null, and that null goes to the corner builder as is.
     */
    private ViewGroup getCornerContainer() {
        if (posterView instanceof PosterView) {
            return ((PosterView) posterView).getCornerContainer();
        }
        return null;
    }

    private void setData(Object mData, boolean useCorner) {

        // Rank icon for hot lists. The adapter position is zero-based, so position 0 looks up
        // drawable/top1 and position 4 looks up drawable/top5. When the lookup gives no positive
        // id, the icon is cleared and made INVISIBLE, so it still keeps its space.
        if (hotIcon != null && mBuilder.isHot) {
            int top = getAdapterPosition() + 1;
            @SuppressLint("DefaultLocale")
            int resId = ResourceUtil.getDrawableId(String.format(Locale.US, "drawable/top%d", top));
            if (resId > 0) {
                hotIcon.setVisibility(View.VISIBLE);
                hotIcon.setImageResource(resId);
            } else {
                hotIcon.setImageDrawable(null);
                hotIcon.setVisibility(View.INVISIBLE);
            }
        }

        // The plain title and the floating panel's title, subtitle and recent message are written
        // on every bind, so a recycled holder does not keep text from the previous item.
        titleView.setText(getTitle(mData));
        mTitleText.setTitle(getTitle(mData));
        mTitleText.setSubTitle(getSubTitle(mData));
        mTitleText.setRecentMsg(getRecentMsg(mData));
        // The placeholder starts as a fixed drawable and is replaced by the PosterView's own
        // placeholder when the poster is a PosterView. The same drawable serves as both the
        // loading and the error image.
        int placeHolder = R.drawable.focus_240_360;
        ImageView targetView = null;
        if (posterView instanceof PosterView) {
            targetView = ((PosterView) posterView).getPoster();
            placeHolder = ((PosterView) posterView).getImageViewHolder();
        } else if (posterView instanceof ImageView) {
            targetView = (ImageView) posterView;
        }
        // Without an ImageView target the method returns before the corner step, so such layouts
        // get no badges.
        if (targetView != null) {
            ImageLoader.loadImage(new IImageLoader.Builder(targetView, targetView.getContext(),
                    getImage(mData)).setHasCorner(true).setPlaceHolder(placeHolder).setErrorHolder(placeHolder));
        } else return;

        // Badges are built from the same item plus its recent message, grade and subtitle. They
        // use poster index 0, have grade display turned on, and go into the PosterView's corner
        // container.
        if (useCorner) {
            SuperScriptManager.getInstance().processSuperScript(ICorner.Builder
                    .newBuilder(itemView.getContext(), "008", mData)
                    .setPosterIndex(0)
                    .setRecentMsg(getRecentMsg(mData))
                    .setGrade(getGrade(mData))
                    .setSubTitle(getSubTitle(mData))
                    .setContainer(getCornerContainer())
                    .setIsShowGrade(true));
        }
    }

    /**
     * Gaining focus shows and selects the floating panel, and selecting it makes FloatTitleText
     * attach its icon and recent-message views. Losing focus hides and deselects the panel.
     */
    private void onFocusChange(boolean hasFocus) {
        mTitleText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        mTitleText.setSelected(hasFocus);
        // A view tagged TEXT_RECENT_MSG anywhere under the item, if one exists, is visible only
        // while the item is unfocused, and its current text is copied into the floating panel.
        // Without such a view, the panel's recent message is cleared.
        TextView timeText = itemView.findViewWithTag("TEXT_RECENT_MSG");
        if (timeText != null) {
            timeText.setVisibility(!hasFocus ? View.VISIBLE : View.INVISIBLE);
            if (timeText.getText() != null) {
                mTitleText.setRecentMsg(timeText.getText().toString());
            }
        } else {
            mTitleText.setRecentMsg(null);
        }

        // The plain title is set to GONE while focused only when the builder keeps the default
        // title. Otherwise its visibility is left as the layout defines it.
        if (mBuilder.useDefaultTitle) {
            titleView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }

        // The shimmer runs only while focused and is stopped on focus loss.
        if (mLight != null) {
            if (hasFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }
    }

    /**
     * Options shared by a DefaultBuilder and every holder it creates. The defaults are the default
     * poster layout, no corners, no rank icon, and a plain title that is hidden on focus.
     */
    public static class Builder {
        private int mRes = R.layout.default_poster_layout;
        private boolean useCorner = false;
        private boolean isHot = false;
        private boolean useDefaultTitle = true;


        public Builder setResLayout(@LayoutRes int res) {
            mRes = res;
            return this;
        }

        public Builder setUseDefaultTitle(boolean useDefaultTitle) {
            this.useDefaultTitle = useDefaultTitle;
            return this;
        }

        public Builder setUseCorner(boolean useCorner) {
            this.useCorner = useCorner;
            return this;
        }

        public Builder setIsHot(boolean isHot) {
            this.isHot = isHot;
            return this;
        }
    }

    public static class DefaultBuilder<D> implements SuggestBuilder<D, DefaultPosterHolder> {
        /**
         * Callback for clicks and, optionally, focus. The focus method has an empty default body,
         * so an implementer can handle clicks only.
         */
        public interface DefaultItemClick<D> {
            void onItemClick(D data, String extra, int position);

            default void onFocusChange(List<D> mData, D data, int position, boolean hasFocus) {

            }
        }

        int lastPosition = -1;
        private Builder mBuilder;
        private DefaultItemClick<D> mDefaultItemClick;

        public DefaultBuilder(@NonNull Builder builder, @Nullable DefaultItemClick<D> defaultItemClick) {
            mBuilder = builder;
            mDefaultItemClick = defaultItemClick;
        }

        @Override
        public int getItemLayout() {
            return mBuilder.mRes;
        }

        @Override
        public int getFocusId() {
            // Focus is taken by the poster view inside the item layout. The focus drawable is 0,
            // which is not a valid resource id.
            return R.id.id_suggest_item_poster;
        }

        @Override
        public int getFocusDrawable() {
            return 0;
        }


        @Override
        public DefaultPosterHolder createViewHolder(View view) {
            return new DefaultPosterHolder(view, mBuilder);
        }

        @Override
        public void bindView(DefaultPosterHolder holder, D data) {
            holder.setData(data, mBuilder.useCorner);
        }

        @Override
        public void onItemClick(int pos, D data, String id) {
            if (mDefaultItemClick != null) {
                // Arguments are reordered for the callback: data first, then id, then position.
                mDefaultItemClick.onItemClick(data, id, pos);
            }
        }

        @Override
        public void onFocusChange(DefaultPosterHolder holder, int position, boolean hasFocus, D data, List<D> mData) {
            // The holder's own focus handling runs on both gain and loss of focus. The callback is
            // invoked only on gain, so its hasFocus argument is true whenever it is called.
            if (holder != null) {
                Log.d("DefaultPosterHolder", "onFocusChange:id " + position + " ，hasFocus = " + hasFocus);
                holder.onFocusChange(hasFocus);

                if (mDefaultItemClick != null && hasFocus) {
                    mDefaultItemClick.onFocusChange(mData, data, position, hasFocus);
                }

            }
        }
    }
}
