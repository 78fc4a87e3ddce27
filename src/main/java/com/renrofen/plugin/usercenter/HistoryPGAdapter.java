/*
 * Binds watch-history items from the base adapter's mList into poster cards for a RecyclerView and
 * drives each card's focus look. onBindViewHolder fills the title, progress, episode text, corner
 * badge and poster for a position, then resets any unfocused card to its idle look.
 * HistoryViewHolder's focus and key listeners on the module view call onItemGetFocus and
 * onItemLoseFocus, which swap the text rows for a floating title and scale the card. The last
 * focused view and positions are kept in fields so the host can read them back or restore focus.
 * mAllowLost decides whether leaving a card undoes its focused state.
 */
package com.renrofen.plugin.usercenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;
import com.renrofen.plugin.usercenter.util.SpannableBuilderUtils;
import com.renrofen.plugin.usercenter.v2.listener.OnRecycleItemClickListener;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;
import com.renrofen.plugin.usercenter.view.BaseRecyclerAdapter;
import com.renrofen.plugin.usercenter.view.FloatTitle;
import com.renrofen.plugin.usercenter.view.FocusContainer;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

@SuppressWarnings(value = {"all"})
public class HistoryPGAdapter extends BaseRecyclerAdapter<UserCenterPageBean.Bean, RecyclerView.ViewHolder> {

    private Interpolator mSpringInterpolator;

    private int defaultIcon;
    private OnRecycleItemClickListener<UserCenterPageBean.Bean> listener;
    private View mCurrentFocusView;

    // Adapter position of the last card that gained focus, read through getCurrentFocusPosition;
    // it holds whatever getAdapterPosition returned, which can be RecyclerView.NO_POSITION (-1).
    private int mCurrentFocusPosition;

    // Stable ids are turned on here, and getItemId returns the position, so an item's id is tied
    // to its place in mList rather than to its data.
    public HistoryPGAdapter(Context context, int defaultIcon, OnRecycleItemClickListener<UserCenterPageBean.Bean> listener, CollectRecycleView recyclerView) {
        this.context = context;
        this.defaultIcon = defaultIcon;
        this.listener = listener;
        this.mRecyclerView = recyclerView;
        this.setHasStableIds(true);
    }


    private Context context;
    private CollectRecycleView mRecyclerView;

    // A null or empty list and positions at or past the end are ignored; after removal the later
    // items shift down by one, and because ids equal positions their ids change with them.
    public void removeItem(int pos) {
        if (mList == null || mList.size() == 0 || pos >= mList.size())
            return;
        mList.remove(pos);
        notifyItemRemoved(pos);
    }

    public int getSelectPostion() {
        return selectPostion;
    }

    // Starts at 0; onItemGetFocus overwrites it with the focused position, and setSelectPostion
    // sets it from outside.
    private int selectPostion = 0;

    public void setSelectPostion(int postion) {
        selectPostion = postion;
    }

    // Prefers the view saved on the last focus gain; with none saved it falls back to the
    // RecyclerView's first attached child, and does nothing if no child is attached.
    public void requestDefaultFocus() {
        if (currentFocusView != null) {
            currentFocusView.requestFocus();
        } else if (mRecyclerView.getChildAt(0) != null) {
            mRecyclerView.getChildAt(0).requestFocus();
        }

    }

    // Set to the focused module view on each focus gain; requestDefaultFocus tries it first.
    private View currentFocusView;

    public void setAllowLostFocus(boolean allowlost) {
        mAllowLost = allowlost;
    }

    // When false, a card that loses focus keeps its focused look and a card that gains focus is
    // not scaled up; defaults to true.
    private boolean mAllowLost = true;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored and every card uses the same landscape
        // layout.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usercenter_universal_land, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            final HistoryViewHolder mViewHolder = (HistoryViewHolder) holder;
            // Poster and module view are made visible again at each bind because recycled holders
            // come back with whatever state they last had.
            mViewHolder.mImageIv.setVisibility(View.VISIBLE);
            mViewHolder.mModuleView.setVisibility(View.VISIBLE);
            UserCenterPageBean.Bean item = mList.get(position);
            if (!TextUtils.isEmpty(item._title_name)) {
                mViewHolder.mTitleTv.setVisibility(View.VISIBLE);
                mViewHolder.mTitleTv.setText(item._title_name);
            } else {
                mViewHolder.mTitleTv.setText("");
            }

            Log.d("time", "name : " + item.get_title_name() + ", time : " + item.getUpdateTime());

            // Grades that are empty, the text "null", "0.0" or "0" count as no score; "10.0" is
            // shortened to "10" before it is set.
            String score = item.getGrade();
            if (!TextUtils.isEmpty(score) && !TextUtils.equals(score, "null") && !TextUtils.equals(score, "0.0") && !TextUtils.equals(score, "0")) {
                if (TextUtils.equals(score, "10.0")) {
                    score = "10";
                }
                mViewHolder.mScore.setText(score);
                mViewHolder.mScore.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.mScore.setText("");
                mViewHolder.mScore.setVisibility(View.INVISIBLE);
            }

            // The same progress string feeds the subtitle row and the floating title, so both show
            // identical text.
            String subTitle = UserCenterRecordManager.getInstance().getWatchProgress(item.getPlayPosition(), item.getDuration());
            mViewHolder.mSubTitle.setText(subTitle);

            setProgressIndex(position, mViewHolder, item);
            String recentMsg;

            // A usable recent message is formatted by SpannableBuilderUtils; an "更新至" prefix is
            // dropped when the result has no "集", so "更新至第5期" shows as "第5期" while "更新至10集" is
            // kept whole. An empty result, an empty message or "null" hides the episode row.
            if (!TextUtils.isEmpty(item.getRecentMsg()) && !TextUtils.equals(item.getRecentMsg(), "null")) {
                recentMsg = item.getRecentMsg();
                CharSequence msg = SpannableBuilderUtils.builderMsgByRegular(recentMsg);
                if (!TextUtils.isEmpty(msg)) {
                    mViewHolder.mEpisode.setVisibility(View.VISIBLE);
                    if (msg.toString().contains("更新至") && !msg.toString().contains("集")) {
                        mViewHolder.mEpisode.setText(msg.toString().replace("更新至", ""));
                    } else {
                        mViewHolder.mEpisode.setText(msg);
                    }
                } else {
                    mViewHolder.mEpisode.setText("");
                    mViewHolder.mEpisode.setVisibility(View.INVISIBLE);
                }
            } else {
                mViewHolder.mEpisode.setText("");
                mViewHolder.mEpisode.setVisibility(View.INVISIBLE);
            }
            mViewHolder.floatTitle.setTitle(item._title_name);
            mViewHolder.floatTitle.setSubTitle(subTitle);
            // The floating title reads the episode view's final text, so this must come after the
            // episode branch above.
            mViewHolder.floatTitle.setRecentText(mViewHolder.mEpisode.getText().toString());

            // The net effect is that the bottom background shows only when a usable recent message
            // exists; a valid score alone leaves it INVISIBLE.
            if ((!TextUtils.isEmpty(item.getRecentMsg()) && !TextUtils.equals(item.getRecentMsg(), "null")) ||
                    (!TextUtils.isEmpty(score) && !TextUtils.equals(score, "null") && !TextUtils.equals(score, "0.0") && !TextUtils.equals(score, "0"))) {
                if (!TextUtils.isEmpty(item.getRecentMsg()) && !TextUtils.equals(item.getRecentMsg(), "null")) {
                    mViewHolder.mBottomBg.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.mBottomBg.setVisibility(View.INVISIBLE);
                }
            } else {
                mViewHolder.mBottomBg.setVisibility(View.INVISIBLE);
            }

            // Badge priority: a superscript id is resolved through loadSuperscript, else isUpdate
            // "1" shows the bundled update badge, else the image is cleared so a recycled holder
            // drops its old badge.
            if (mViewHolder.mSuperscript != null) {
                if (!TextUtils.isEmpty(item.getSuperscript())) {
                    loadSuperscript(mViewHolder.mSuperscript, item.getSuperscript());
                } else if (TextUtils.equals("1", item.getIsUpdate())) {
                    ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(mViewHolder.mSuperscript, mViewHolder.mSuperscript.getContext(), R.drawable.superscript_update_episode));
                } else {
                    mViewHolder.mSuperscript.setImageDrawable(null);
                }
            }

            // Only URLs starting with "http" (which covers "https") are fetched; anything else
            // loads the bundled drawable directly, and both paths use that drawable as placeholder
            // and error image.
            if (!TextUtils.isEmpty(item._imageurl) && item._imageurl.startsWith("http")) {
                mViewHolder.mImageIv.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewHolder.mImageIv.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(mViewHolder.mImageIv, mViewHolder.mImageIv.getContext(), item._imageurl)
                        .setPlaceHolder(R.drawable.focus_240_360).setErrorHolder(R.drawable.focus_240_360));
            } else {
                mViewHolder.mImageIv.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewHolder.mImageIv.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(mViewHolder.mImageIv, mViewHolder.mImageIv.getContext(), R.drawable.focus_240_360)
                        .setPlaceHolder(R.drawable.focus_240_360).setErrorHolder(R.drawable.focus_240_360));
            }

            // A recycled holder may still carry the focused look; onItemLoseFocus resets
            // visibility and selection, and also plays the 1.1 to 1.0 scale animation on it.
            if (!mViewHolder.itemView.hasFocus()) {
                onItemLoseFocus(mViewHolder.itemView, mViewHolder.mFocusIv, mViewHolder);
            }
        }
    }

    /**
     * 设置内容进度指示
     */
    private void setProgressIndex(int position, HistoryViewHolder mViewHolder, UserCenterPageBean.Bean item) {
        // Stays -1 when either value is empty or "null", or when the duration is not positive.
        // Example: position "1800", duration "3600" gives 1800*100/3600 = 50; multiplying first
        // keeps whole percents in long math. A position of "0" always gives 100, whatever the
        // duration.
        long watchProgress = -1;
        if (!TextUtils.isEmpty(item.getPlayPosition()) && !TextUtils.equals(item.getPlayPosition(), "null")
                && !TextUtils.isEmpty(item.getDuration()) && !TextUtils.equals(item.getDuration(), "null")) {
            long watchTime = Long.parseLong(item.getPlayPosition());
            long duration = Long.parseLong(item.getDuration());
            if (duration > 0) {
                watchProgress = (watchTime * 100 / duration);
            }
            if (watchTime == 0) {
                watchProgress = 100;
            }
        }
        mViewHolder.mProgressBar.setProgress((int) watchProgress);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    /*****
     * item 获得焦点的时候回调
     */
    private void onItemGetFocus(View view, ImageView imageView, final int postion, HistoryViewHolder holder) {

        // The cast below requires the poster view in the layout to be a LightningView; selection,
        // the lightning animation and the row hiding run whether or not mAllowLost is set.
        holder.focusContainer.setSelected(true);
        ((LightningView) holder.mImageIv).startAnimation();

        // The episode row is hidden only when floatTitle.show(true) returns true; the title,
        // subtitle, bottom background and progress rows are hidden unconditionally.
        if (holder.floatTitle.show(true) && holder.mEpisode != null) {
            holder.mEpisode.setVisibility(View.GONE);
        }

        holder.mTitleTv.setVisibility(View.GONE);

        holder.mSubTitle.setVisibility(View.GONE);
        holder.mBottomBg.setVisibility(View.GONE);
        holder.mProgressBar.setVisibility(View.GONE);

        // Focus bookkeeping is recorded before the mAllowLost check, so it updates even when the
        // scale-up is skipped.
        currentFocusView = view;
        selectPostion = postion;

        if (!mAllowLost) return;
        // Scales the focused card to 110% on both axes over 300 ms; onItemLoseFocus plays the
        // reverse.
        AnimatorSet mFocusAnimator = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
        mFocusAnimator.play(scaleXAnimator).with(scaleYAnimator);
        mFocusAnimator.setDuration(300);
        mFocusAnimator.start();
    }

    /***
     * item 失去焦点
     */
    private void onItemLoseFocus(View view, ImageView imageView, HistoryViewHolder holder) {
        // The focus image view may be absent from the layout, hence the null check.
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        ((LightningView) holder.mImageIv).stopAnimation();
        holder.focusContainer.setSelected(false);

        boolean show = holder.floatTitle.show(false);
        // Episode row and bottom background come back only when show(false) returned false, the
        // floating title is not visible, and the episode text is non-empty; otherwise they stay as
        // bind or focus gain left them.
        if (!(show || holder.floatTitle.getVisibility() == View.VISIBLE || TextUtils.isEmpty(holder.mEpisode.getText().toString()))) {
            holder.mEpisode.setVisibility(View.VISIBLE);
            holder.mBottomBg.setVisibility(View.VISIBLE);
        }

        holder.mTitleTv.setVisibility(View.VISIBLE);

        holder.mSubTitle.setVisibility(View.VISIBLE);
        holder.mProgressBar.setVisibility(View.VISIBLE);

        // Scales back from 110% to 100% over 300 ms; this also runs from onBindViewHolder on cards
        // that were never scaled up.
        AnimatorSet mFocusAnimator = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        mFocusAnimator.play(scaleXAnimator).with(scaleYAnimator);
        mFocusAnimator.setDuration(300);
        mFocusAnimator.start();
    }

    // Views are found partly by id and partly by tag, so the layout must carry the tags
    // "tag_bottom_bg", "cell_focus" and "tag_float_title_view"; focus and key listeners sit on the
    // module view, not on itemView.
    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener {
        View mModuleView;
        TextView mTitleTv;
        ImageView mImageIv;
        ImageView mFocusIv;
        TextView mSubTitle;
        TextView mScore;
        TextView mEpisode;
        ImageView mSuperscript;
        ImageView mBottomBg;
        FocusContainer focusContainer;
        FloatTitle floatTitle;
        private final ProgressBar mProgressBar;

        HistoryViewHolder(View view) {
            super(view);
            mModuleView = view.findViewById(R.id.id_module_view);
            mTitleTv = view.findViewById(R.id.id_title);
            mImageIv = view.findViewById(R.id.id_poster);
            mFocusIv = view.findViewById(R.id.id_focus);
            mSubTitle = view.findViewById(R.id.id_subtitle);
            mScore = view.findViewById(R.id.id_score);
            mEpisode = view.findViewById(R.id.id_episode_data);
            mSuperscript = view.findViewById(R.id.id_superscript);
            mBottomBg = view.findViewWithTag("tag_bottom_bg");
            focusContainer = view.findViewWithTag("cell_focus");
            floatTitle = view.findViewWithTag("tag_float_title_view");
            mProgressBar = view.findViewById(R.id.id_progress_bar);

            mModuleView.setOnFocusChangeListener(this);
            mModuleView.setOnKeyListener(this);
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.e("MM", "focus=" + hasFocus + ",mSllowlost=" + mAllowLost);
            if (hasFocus) {
                // The position is read when focus arrives, so it follows the current data order
                // rather than the order at bind time.
                mCurrentFocusPosition=getAdapterPosition();
                currentFocusView = mModuleView;
                onItemGetFocus(v, mFocusIv, getAdapterPosition(), this);
                // Marquee scrolling needs the TextView selected; selection is posted 50 ms later
                // on the main looper, and only when the title has no key listener.
                mTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                if (mTitleTv.getKeyListener() == null) {
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTitleTv.setSelected(true);
                        }
                    }, 50);
                }
            } else {
                // With mAllowLost false the card keeps its focused state; the marquee is stopped
                // either way.
                if (mAllowLost) onItemLoseFocus(v, mFocusIv, this);
                mTitleTv.setEllipsize(null);
                mTitleTv.setSelected(false);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // key-up events are consumed except for the back key
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return keyCode != KeyEvent.KEYCODE_BACK;
            }
            // Only ENTER or DPAD_CENTER key-downs on a position inside mList reach the listener;
            // the range check rejects NO_POSITION (-1) and a list that has shrunk. Other keys
            // return false so focus navigation still receives them.
            if ((keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
                    || mList.size() <= 0 || (getAdapterPosition() < 0 || getAdapterPosition() >= mList.size())) {
                return false;
            }
            // The item is looked up by the current adapter position, and the last argument is
            // always an empty string.
            listener.onItemClick(v, getAdapterPosition(), mList.get(getAdapterPosition()), "");
            return true;
        }
    }

    /**
     * 加载角标
     */
    private void loadSuperscript(ImageView superscriptView, final String cMSDataId) {
        // Resolves the id through the SuperScriptManager singleton; when no CornerItem is found or
        // its cornerImg is null, nothing is loaded.
        CornerItem superscriptBody = SuperScriptManager.getInstance().getSuperscriptInfoById(cMSDataId);
        if (superscriptBody != null) {
            final String url = superscriptBody.cornerImg;
            if (url != null) {
                ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(superscriptView, superscriptView.getContext(), url));
            }
        }

    }

    public int getCurrentFocusPosition() {
        return this.mCurrentFocusPosition;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than items.
        return position;
    }
}
