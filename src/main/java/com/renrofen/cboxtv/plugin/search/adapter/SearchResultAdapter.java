/*
 * Feeds the search page's RecyclerView from a list of SubContent. getItemViewType picks one of
 * three layouts from each item's content type, and onBindViewHolder fills in titles, duration and
 * poster, then gives every non-split row click, focus and key listeners. The focus listener
 * records lastFocusView for the page, while clicks and the top-edge UP key go out through an
 * optional SearchHolderAction that is set after construction.
 */
package com.renrofen.cboxtv.plugin.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView;
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

/**
 * Result grid of the search page. "TX-PG" items are landscape posters, "SPLIT" items a title
 * row across the grid, all others portrait posters. A click tells the action and opens the
 * item's details; UP from the first row asks the action to move focus to the tabs.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<ResultHolder> {

    /**
     * View type codes; onCreateViewHolder maps each one to a layout and passes it on to
     * ResultHolder.
     */
    private static final int TYPE_POSTER = 0;
    private static final int TYPE_LANDSCAPE = 1;
    private static final int TYPE_SPLIT = 2;

    private final Context mContext;
    private final ArrayList<SubContent> mDatas;
    private final SearchRecyclerView mRecyclerView;
    private final AbstractBaseFragment mFragment;
    /**
     * May stay null; every use checks it first.
     */
    private SearchHolderAction mAction;
    /**
     * The last item that gained focus; it is kept after that item loses focus and is null until
     * some item has had focus.
     */
    private View lastFocusView;

    public interface SearchHolderAction {
        void onItemClick(int position, SubContent content);

        void onFocusToTop();
    }

    public SearchResultAdapter(Context context, ArrayList<SubContent> datas, SearchRecyclerView recyclerView,
                               AbstractBaseFragment fragment) {
        mContext = context;
        mDatas = datas;
        mRecyclerView = recyclerView;
        mFragment = fragment;
    }

    public void setSearchHolderAction(SearchHolderAction action) {
        mAction = action;
    }

    @Nullable
    public SubContent getItemData(int position) {
        // An out-of-range position or a missing list gives null; for example, position 5 of a
        // five-item list.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Nullable
    public View getlastFocusView() {
        return lastFocusView;
    }

    @Override
    public int getItemViewType(int position) {
        SubContent content = getItemData(position);
        // An unknown position yields null content, and so TYPE_POSTER.
        if (content != null && "TX-PG".equals(content.getContentType())) {
            return TYPE_LANDSCAPE;
        } else if (content != null && "SPLIT".equals(content.getContentType())) {
            return TYPE_SPLIT;
        }
        return TYPE_POSTER;
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_LANDSCAPE) {
            layout = R.layout.search_result_item_landscape;
        } else if (viewType == TYPE_SPLIT) {
            layout = R.layout.search_result_item_split;
        } else {
            layout = R.layout.search_result_item_poster;
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ResultHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ResultHolder holder, int position) {
        final SubContent content = mDatas.get(position);
        holder.update(content);
        String title = content.getTitle();
        // Titles may carry HTML markup; fromHtml strips it, so "<b>abc</b>" becomes "abc", and an
        // empty or null title becomes "".
        String plainTitle = TextUtils.isEmpty(title) ? "" : Html.fromHtml(title).toString();
        if (holder.getMPosterTitle() != null) {
            holder.getMPosterTitle().setHighLightText(title, plainTitle);
        }
        if (holder.getMFloatTitleText() != null) {
            holder.getMFloatTitleText().reset();
            holder.getMFloatTitleText().setTitle(plainTitle);
            holder.getMFloatTitleText().setSubTitle(content.getSubTitle());
            holder.getMFloatTitleText().setRecentText(content.getRecentMsg());
        }
        if (holder.getMTime() != null) {
            holder.getMTime().setText(content.getDuration());
        }
        if (holder.getMPosterImageView() != null) {
            // Compared with the landscape code: landscape rows use getHImage, all other rows
            // getVImage.
            String image = holder.getMPosterHolder() == TYPE_LANDSCAPE ? content.getHImage() : content.getVImage();
            // Set at once, so a recycled view does not keep the previous item's poster while the
            // new one loads, or at all when image is empty.
            holder.getMPosterImageView().setImageResource(R.drawable.focus_240_360);
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.loadImage(new IImageLoader.Builder<>(holder.getMPosterImageView(), mContext, image)
                        .setHasCorner(true)
                        .setPlaceHolder(R.drawable.focus_240_360)
                        .setErrorHolder(R.drawable.focus_240_360));
            }
        }
        // Split rows stop here; they are not made focusable here and get no listeners. Holders are
        // created per view type, so a split holder never received listeners from an earlier bind.
        if (holder.getMPosterHolder() == TYPE_SPLIT) {
            return;
        }
        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the position from binding goes stale after inserts
                // or removals; it is -1 (NO_POSITION) while the item is being removed.
                int pos = holder.getAdapterPosition();
                if (mAction != null) {
                    mAction.onItemClick(pos, content);
                }
                // Details open whether or not an action is set; the action is told first.
                JumpScreenInvoker.detailsJumpActivity(v.getContext(), content.getContentType(), content.getContentID());
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (holder.getMFocusImageView() != null) {
                    holder.getMFocusImageView().setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
                if (holder.getMFloatTitleText() != null) {
                    holder.getMFloatTitleText().show(hasFocus);
                }
                if (holder.getMLightningView() != null) {
                    if (hasFocus) {
                        holder.getMLightningView().startAnimation();
                    } else {
                        holder.getMLightningView().stopAnimation();
                    }
                }
                if (hasFocus) {
                    // Recorded only on gain, so it still names the last focused item after focus
                    // leaves the grid.
                    lastFocusView = v;
                    ScaleUtils.getInstance().onItemGetFocus(v);
                } else {
                    ScaleUtils.getInstance().onItemLoseFocus(v);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // All four must hold: a key-down, D-pad UP, the list already scrolled to its top,
                // and no focusable view above v inside the list; for example, UP on the second row
                // moves focus as usual, while UP on the first row hands over to the action.
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN
                        && keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP
                        && !mRecyclerView.canScrollVertically(-1)
                        && android.view.FocusFinder.getInstance().findNextFocus(mRecyclerView, v, View.FOCUS_UP) == null) {
                    if (mAction != null) {
                        mAction.onFocusToTop();
                    }
                    // Consumed even when no action is set, so the default focus search does not
                    // move focus out of the list on its own.
                    return true;
                }
                // Other keys fall through to the RecyclerView's normal focus handling.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid.
        return mDatas == null ? 0 : mDatas.size();
    }
}
