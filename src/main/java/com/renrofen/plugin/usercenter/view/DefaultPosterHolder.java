/*
 * Binds one content item, either a SubContent or a Program, to a poster cell and reacts to that
 * cell's focus changes. DefaultBuilder implements SuggestBuilder: it supplies the layout from a
 * shared Builder, creates holders, binds data through setData and forwards focus and click events.
 * setData fills the default title and the FloatTitleText, loads the poster image through
 * ImageLoader, and can add a rank icon and corner badges. onFocusChange swaps the default title
 * for the float title, copies a tagged recent-message text into the float title and runs the
 * optional LightningView. Builder flags are read at bind and focus time, so every holder made from
 * one DefaultBuilder shares them.
 */
package com.renrofen.plugin.usercenter.view;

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
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.Locale;

import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

public class DefaultPosterHolder extends NewTvViewHolder {

    /**
     * Optional rank badge; the layout may lack it, so setData checks for null before touching it.
     */
    private ImageView hotIcon;
    private TextView titleView;
    private FloatTitleText mTitleText;

    /**
     * Either a PosterView, whose inner image and corner container are used, or a plain ImageView;
     * with any other type no image is loaded and no corner is drawn.
     */
    private View posterView;

    /**
     * The Builder passed to the DefaultBuilder, shared with every holder it creates; its isHot and
     * useDefaultTitle flags are read on every bind and focus change.
     */
    private Builder mBuilder;

    /**
     * Optional sweep-light view; onFocusChange starts it on focus and stops it on blur, and skips
     * it when the layout has none.
     */
    private LightningView mLight;

    /**
     * Private, so holders come only from DefaultBuilder.createViewHolder; the holder itself is
     * registered as the item's focus and click listener.
     */
    private DefaultPosterHolder(View itemView, Builder builder) {
        super(itemView);
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);
        this.mBuilder = builder;
        titleView = itemView.findViewById(R.id.id_suggest_item_title);
        mTitleText = itemView.findViewById(R.id.id_suggest_item_float_title);
        posterView = itemView.findViewById(R.id.id_suggest_item_poster);
        mLight = itemView.findViewById(R.id.id_suggest_lighting);
        hotIcon = itemView.findViewById(R.id.hot_icon);
    }

    /**
     * Like the accessors below, it reads the field from SubContent or Program and returns an empty
     * string for any other type, including null, since instanceof is false for null.
     */
    private String getTitle(Object data) {
        if (data instanceof SubContent) {
            return ((SubContent) data).getTitle();
        }
        if (data instanceof Program) {
            return ((Program) data).getTitle();
        }
        return "";
    }

    private String getGrade(Object data) {
        if (data instanceof SubContent) {
            return ((SubContent) data).getGrade();
        }
        if (data instanceof Program) {
            return ((Program) data).getGrade();
        }
        return "";
    }

    private String getRecentMsg(Object data) {
        if (data instanceof SubContent) {
            return ((SubContent) data).getRecentMsg();
        }
        if (data instanceof Program) {
            return ((Program) data).getRecentMsg();
        }
        return "";
    }

    private String getSubTitle(Object data) {
        if (data instanceof SubContent) {
            return ((SubContent) data).getSubTitle();
        }
        if (data instanceof Program) {
            return ((Program) data).getSubTitle();
        }
        return "";
    }

    /**
     * The two types keep their poster URL in differently named fields: SubContent uses getVImage
     * and Program uses getImg.
     */
    private String getImage(Object data) {
        if (data instanceof SubContent) {
            return ((SubContent) data).getVImage();
        }
        if (data instanceof Program) {
            return ((Program) data).getImg();
        }
        return "";
    }

    private void setData(Object data, boolean useCorner) {
        if (hotIcon != null) {
            // The rank icon changes only when isHot is set; otherwise it keeps whatever the layout
            // or an earlier bind gave it.
            if (mBuilder.isHot) {
                // The drawable name comes from the 1-based position: position 0 gives
                // "drawable/top1" and position 4 gives "drawable/top5"; an id of 0 or less means
                // no such drawable, so the icon is cleared and made INVISIBLE, which keeps its
                // space.
                String name = String.format(Locale.US, "drawable/top%d", getAdapterPosition() + 1);
                int resID = ResourceUtil.getDrawableId(name);
                if (resID > 0) {
                    hotIcon.setVisibility(View.VISIBLE);
                    hotIcon.setImageResource(resID);
                } else {
                    hotIcon.setImageDrawable(null);
                    hotIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The title goes to both the default title and the float title; the subtitle and recent
        // message go only to the float title.
        titleView.setText(getTitle(data));
        mTitleText.setTitle(getTitle(data));
        mTitleText.setSubTitle(getSubTitle(data));
        mTitleText.setRecentMsg(getRecentMsg(data));
        ImageView posterImage = null;
        // Fallback placeholder for a plain ImageView; a PosterView supplies its own through
        // getImageViewHolder.
        int glide_res = R.drawable.focus_240_360;
        if (posterView instanceof PosterView) {
            posterImage = ((PosterView) posterView).getPoster();
            glide_res = ((PosterView) posterView).getImageViewHolder();
        } else if (posterView instanceof ImageView) {
            posterImage = (ImageView) posterView;
        }
        if (posterImage != null) {
            // The same resource serves as both placeholder and error image, so a failed load looks
            // like an unloaded one.
            ImageLoader.loadImage(new IImageLoader
                    .Builder<>(posterImage, posterImage.getContext(), getImage(data))
                    .setHasCorner(true)
                    .setPlaceHolder(glide_res)
                    .setErrorHolder(glide_res));
            // Corner badges are processed only when useCorner is set and a poster image exists;
            // the container is null when posterView is not a PosterView.
            if (useCorner) {
                SuperScriptManager.getInstance().processSuperScript(
                        ICorner.Builder.newBuilder(itemView.getContext(), "008", data)
                                .setPosterIndex(0)
                                .setRecentMsg(getRecentMsg(data))
                                .setGrade(getGrade(data))
                                .setSubTitle(getSubTitle(data))
                                .setContainer(getCornerContainer())
                                .setIsShowGrade(true));
            }
        }
    }

    private ViewGroup getCornerContainer() {
        if (posterView instanceof PosterView) {
            return ((PosterView) posterView).getCornerContainer();
        }
        return null;
    }

    /**
     * Called through DefaultBuilder.onFocusChange. The float title is shown and selected on focus,
     * while a view tagged "TEXT_RECENT_MSG" in the item is hidden so the message does not appear
     * twice.
     */
    private void onFocusChange(boolean hasFocus) {
        mTitleText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        mTitleText.setSelected(hasFocus);
        TextView textView = itemView.findViewWithTag("TEXT_RECENT_MSG");
        if (textView != null) {
            textView.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
            if (textView.getText() != null) {
                // setSelected has already run above with the message stored earlier, so this
                // copied text only shows at the next focus gain.
                mTitleText.setRecentMsg(textView.getText().toString());
            }
        } else {
            mTitleText.setRecentMsg(null);
        }
        // When useDefaultTitle is false the default title's visibility is never changed here.
        if (mBuilder.useDefaultTitle) {
            titleView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }
        if (mLight != null) {
            if (hasFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }
    }

    /**
     * Options for DefaultPosterHolder. Defaults: layout default_poster_layout_uc, no corner
     * badges, no rank icon, default title used. Each setter returns this for chaining.
     */
    public static class Builder {
        private int mRes = R.layout.default_poster_layout_uc;
        private boolean useCorner = false;
        private boolean isHot = false;
        private boolean useDefaultTitle = true;

        public Builder setResLayout(int res) {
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

        public Builder setIsHot(boolean hot) {
            isHot = hot;
            return this;
        }
    }


    /**
     * Adapter-facing factory that ties the shared Builder to holder creation, binding and event
     * forwarding; D is the item type, expected to be SubContent or Program for fields to show.
     */
    public static class DefaultBuilder<D> implements SuggestBuilder<D, DefaultPosterHolder> {

        private Builder mBuilder;
        private DefaultItemClick<D> mDefaultItemClick;
        public interface DefaultItemClick<D> {
            void onItemClick(D itemData, String tag);
        }

        public DefaultBuilder(Builder builder, DefaultItemClick<D> defaultItemClick) {
            mBuilder = builder;
            mDefaultItemClick = defaultItemClick;
        }

        @Override
        public int getItemLayout() {
            return mBuilder.mRes;
        }

        @Override
        public int getFocusId() {
            return R.id.id_suggest_item_poster;
        }

        @Override
        public int getFocusDrawable() {
            return 0;
        }

        @Override
        public DefaultPosterHolder createViewHolder(View parent) {
            return new DefaultPosterHolder(parent, mBuilder);
        }

        @Override
        public void bindView(DefaultPosterHolder holder, D data) {
            // useCorner is read at each bind, so changing the Builder later affects the next bind.
            holder.setData(data, mBuilder.useCorner);
        }

        @Override
        public void onItemClick(int position, D itemData, String tag) {
            if(mDefaultItemClick != null){
                mDefaultItemClick.onItemClick(itemData, tag);
            }
        }

        @Override
        public void onFocusChange(DefaultPosterHolder holder, int position, boolean hasFocus) {
            // A null holder is ignored, so no focus styling is applied.
            if (holder != null) {
                holder.onFocusChange(hasFocus);
            }
        }

    }

}
