/*
 * Shows a titled, horizontally scrolling row of items, inflating its child layout the first time
 * onResult delivers data. onResult sets the title from a type code, then hands the list to one
 * nested EpisodeAdapter, creating it on first use and reusing it afterwards, and reapplies the
 * index kept by setCurrentPlay. The view is also the adapter's listener: item focus changes scale
 * the item through ScaleUtils, and clicks go to the callback set with setOnItemClick.
 * EpisodeViewHolder binds each item, filling poster and title only for Alternate objects.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.views.custom.CurrentPlayImageView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * T is the item type; implementing AdapterListen lets this view receive item focus and click
 * events from its own adapter.
 */
public class EpisodeHorizontalRecycleView<T> extends RelativeLayout implements IEpisode, AdapterListen<T> {

    /**
     * Type codes passed to onResult; getTitleByType maps each to a fixed title, and any other
     * value gets the default title.
     */
    public static final int TYPE_PERSON_HOST_LV = 0;//主持人列表
    public static final int TYPE_PERSON_RELATION_LV = 1;//关联列表
    public static final int TYPE_PROGRAM_SERICE_LV = 2;//栏目合集列表
    public static final int TYPE_ALTERNATE_LIST = 3;//节目单列表

    private TextView mTitleText;
    private NewTvRecycleView mRecycleView;
    private List<T> mResult;
    /**
     * Read only when the adapter is built, so setItemLayout must be called before the first
     * onResult; later changes never reach the existing adapter.
     */
    private int mLayout = R.layout.item_land_layout;
    private String mContentUUID;

    public EpisodeHorizontalRecycleView(Context context) {
        this(context, null);
    }

    public EpisodeHorizontalRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeHorizontalRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemLayout(int layout) {
        mLayout = layout;
    }

    public void onResult(int type, List<T> list) {
        // Children are inflated on the first call only; until then mTitleText and mRecycleView are
        // null and every other method checks for that.
        if (getChildCount() == 0) {
            initialize(getContext());
        }
        if (mTitleText != null) {
            mTitleText.setText(getTitleByType(type));
        }
        // Rebinding is skipped when the new list equals the stored one by List.equals, so passing
        // the same list object again after changing it does not refresh the row.
        if (mResult == null || !mResult.equals(list)) {
            mResult = list;
            if (mRecycleView != null) {
                RecyclerView.Adapter adapter = mRecycleView.getAdapter();
                // The first delivery builds the adapter with this view as listener and the chosen
                // item layout; later deliveries swap the list inside the existing adapter.
                if (adapter == null) {
                    EpisodeAdapter<T> episodeAdapter = new EpisodeAdapter<>(mRecycleView, this, false, mLayout);
                    mRecycleView.setNewTvAdapter(episodeAdapter);
                    episodeAdapter.setData(list).notifyDataSetChanged();
                } else {
                    ((EpisodeAdapter) adapter).setData(list).notifyDataSetChanged();
                }
                // Applies the index recorded by setCurrentPlay, which may have been set before any
                // data arrived.
                mRecycleView.setSelectedIndex(currentIndex);
            }
        }
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.episode_horizontal_recycle_view, this, true);
        mTitleText = findViewById(R.id.id_title);
        mRecycleView = findViewById(R.id.recycle_view);
        // Pixel offsets from dimension resources, handed to setDirection together with the
        // horizontal direction.
        int deltaX = context.getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int deltaY = context.getResources().getDimensionPixelOffset(R.dimen.height_48px);
        mRecycleView.setDirIndicator(findViewById(R.id.dir_left), findViewById(R.id.dir_right));
        mRecycleView.setAlign(NewTvRecycleView.ALIGN_START);
        mRecycleView.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL, deltaX, deltaY);
    }

    @Override
    public String getContentUUID() {
        return mContentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.mContentUUID = contentUUID;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        if (mRecycleView == null) return false;
        // When focus is outside the list, the key press is used up moving focus to the list's
        // default item instead of being dispatched to it.
        if (!mRecycleView.hasFocus() && mRecycleView.requestDefaultFocus()) return true;
        return mRecycleView != null && mRecycleView.dispatchKeyEvent(event);
    }

    @Override
    public void destroy() {
        // The adapter keeps its own list reference; clearing mResult means the next onResult
        // always rebinds.
        onItemClick = null;
        mResult = null;
    }

    @Override
    public void onFocusChange(View view, int position, boolean hasFcous, boolean isSelect, T t, List<T> data) {
        if (hasFcous) {
            ScaleUtils.getInstance().onItemGetFocus(view);
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(view);
        }
    }

    private onEpisodeItemClick<T> onItemClick;

    public void setOnItemClick(onEpisodeItemClick<T> callBack) {
        onItemClick = callBack;
    }

    @Override
    public void onItemClick(T t, int index) {
        // The callback takes the index first and the item second, the reverse of this method's
        // parameters.
        if (onItemClick != null) {
            onItemClick.onItemClick(index, t);
        }
    }

    @Override
    public boolean autoAlign() {
        return false;
    }

    public String getTitleByType(int type) {
        // Fallback title for type codes not matched below.
        String title = "详情列表";
        switch (type) {
            case TYPE_PERSON_HOST_LV:
                title = "TA 的节目";
                break;
            case TYPE_PERSON_RELATION_LV:
                title = "TA 主持的CCTV+栏目";
                break;
            case TYPE_PROGRAM_SERICE_LV:
                title = "节目合集";
                break;
            case TYPE_ALTERNATE_LIST:
                title = "节目单";
                break;
            default:
                break;
        }
        return title;
    }

    private int currentIndex = 0;

    public void setCurrentPlay(int index) {

        // Before the list exists only the index is stored; onResult applies it once data arrives.
        if (currentIndex == index) {
            return;
        }

        currentIndex = index;
        if (mRecycleView != null) {
            mRecycleView.setSelectedIndex(index);
        }

    }


    /**
     * Holds the list given by setData; automatic focus requests and selection updates are turned
     * off, leaving selection to the outer view's setSelectedIndex calls.
     */
    private static class EpisodeAdapter<T> extends NewTvAdapter<T, EpisodeViewHolder> {

        private List<T> mData;
        private int mLayout;

        EpisodeAdapter(RecyclerView recyclerView, AdapterListen<T> listen, boolean longClickable, int mLayout) {
            super(recyclerView, listen, longClickable);
            setAutoRequestFocus(false);
            setAutoUpdateSelect(false);
            this.mLayout = mLayout;
        }

        @Override
        protected EpisodeViewHolder createViewHolder(int type, ViewGroup viewGroup) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(mLayout, viewGroup, false);
            return new EpisodeViewHolder(view);
        }

        @Override
        protected int getItemFocusID() {
            return R.id.id_poster_container;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.pos_zui_27px;
        }

        @Override
        protected void onBind(T t, EpisodeViewHolder viewHolder, boolean selected) {
            viewHolder.setData(t, selected);
        }

        @Override
        public List<T> getData() {
            return mData;
        }

        /**
         * Returns this so the caller can chain notifyDataSetChanged.
         */
        EpisodeAdapter<T> setData(List<T> data) {
            mData = data;
            return this;
        }
    }

    /**
     * Poster and title are found by view tag, so any item layout works if it tags those views;
     * either may be null, and each use checks for that.
     */
    private static class EpisodeViewHolder extends NewTvViewHolder {
        private ImageView mPoster;
        private TextView mTitle;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            mPoster = itemView.findViewWithTag("tag_poster");
            mTitle = itemView.findViewWithTag("tag_poster_title");
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            super.onFocusChange(view, hasFocus);
            if (mTitle != null) {
                // The title's selected state follows focus here, and setData resets it to false on
                // every bind.
                mTitle.setSelected(hasFocus);
            }
        }

        <T> void setData(T object, boolean hasSelect) {
            // The selected flag marks the whole item view and, when the poster is a
            // CurrentPlayImageView, its playing state.
            itemView.setSelected(hasSelect);
            if (mTitle != null) {
                mTitle.setSelected(false);
            }
            if (mPoster instanceof CurrentPlayImageView) {
                ((CurrentPlayImageView) mPoster).setIsPlaying(hasSelect);
            }

            // Only Alternate items get a poster image and title; for other item types these views
            // are left as they are.
            if (object instanceof Alternate) {
                if (mPoster != null) {
                    // Loads the item's getHImage value with rounded corners, using one drawable as
                    // both placeholder and error image.
                    ImageLoader.loadImage(new IImageLoader.Builder<>(
                            mPoster,
                            mPoster.getContext(),
                            ((Alternate) object).getHImage()
                    ).setHasCorner(true)
                            .setPlaceHolder(R.drawable.focus_384_216)
                            .setErrorHolder(R.drawable.focus_384_216));
                }
                if (mTitle != null) {
                    mTitle.setText(((Alternate) object).getTitle());
                }
            }
        }
    }

}
