/*
 * Shows a program poster and cycles through the titles of up to five related items in a single
 * animated text line. setData with a Program loads the poster and starts a RequestFactory request.
 * onResult picks the item list by the reported data type, trims it to five and starts the cycle
 * once. The cycle alternates two runnables posted on the text view: changeNext slides a title in
 * and schedules mRunnable ten seconds later, which slides it out and schedules changeNextRunnable
 * 100 ms later. destroy cancels both, nulls them so any remaining run stops, and releases the
 * request and data.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.factory.ModelResultCallback;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.ICustomPoster;
import tv.newtv.cboxtv.cms.mainPage.IBlock;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

public class ScrollContentView extends FocusRelativeLayout implements ModelResultCallback, ICustomPoster, IBlock {


    /**
     * Guards beginScroll so that repeated results never start a second cycle. New data is picked
     * up by the running cycle on its next step.
     */
    private boolean isBeginning = false;


    private List<?> mData;

    /**
     * Starts at -1 so the first changeNext shows index 0.
     */
    private int currentIndex = -1;

    /**
     * Milliseconds a title stays visible before it slides out.
     */
    private static final int CHANGE_DELAY = 10000;

    private TextView mCacheText;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Slide-out step: the text moves from y 0 to -50 and fades out over 100 ms, then
            // changeNextRunnable runs when that finishes. The null check stops the cycle after
            // destroy.
            if (changeNextRunnable != null) {
                playAnimation(mCacheText, 0, -50, 1.0f, 0, 100);
                mCacheText.postDelayed(changeNextRunnable, 100);
            }
        }
    };


    private Runnable changeNextRunnable = new Runnable() {
        @Override
        public void run() {
            changeNext();
        }
    };

    private RequestFactory mRequestFactory;

    private LightningView mLight;

    public ScrollContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }


    public ScrollContentView(Context context) {
        this(context, null);
    }

    public ScrollContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void changeNext() {
        // The mRunnable check keeps a destroyed view from restarting the cycle.
        if (mData != null && mRunnable != null) {
            currentIndex++;
            // The index wraps around: with 3 items it goes 0, 1, 2, then 3 fails this check and
            // resets to 0. A shorter new list is handled the same way.
            if (mData.size() <= currentIndex) {
                currentIndex = 0;
            }
            Object s = mData.get(currentIndex);
            // The text view is created once and reused for every title.
            if (mCacheText == null) {
                mCacheText = buildTextView();
            }
            mCacheText.setText(getItemTitle(s));
            // The title slides in from y 50 to 0 while fading in over 300 ms.
            playAnimation(mCacheText, 50, 0, 0, 1.0f, 300);
            mCacheText.postDelayed(mRunnable, CHANGE_DELAY);
        }
    }

    private String getItemTitle(Object o) {
        if (o instanceof TencentSubContent) {
            return ((TencentSubContent) o).title;
        } else if (o instanceof SubContent) {
            return ((SubContent) o).getTitle();
        }
        // Items of any other type show an empty title.
        return "";
    }

    private TextView buildTextView() {
        // The layout is inflated without attaching, so the returned view is the TextView itself,
        // which is then added as a child by hand.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.scroll_textview_item_layout, this, false);
        addView(textView);
        return textView;
    }

    public void setProgram(Program program) {
        ImageView mImage = findViewWithTag("poster");
        RelativeLayout mLayout = findViewWithTag("rl_bg");
        // The poster loads only for a non-empty image URL. It is stretched to fill the view and
        // has no rounded corners.
        if (!TextUtils.isEmpty(program.getImg())) {
            ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(mImage, mImage.getContext(),
                    program.getImg()).setHasCorner(false).setScaleType(ImageView.ScaleType.FIT_XY));
        }
        // The factory is built from the first program only. Later calls reuse it and issue
        // request() again.
        if (mRequestFactory == null) {
            mRequestFactory = new RequestFactory(program, this);
        }
        mRequestFactory.request();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mLight != null) {
            if (gainFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.auto_scroll_view_layout, this, true);
        mLight = findViewWithTag("light");
    }

    private void beginScroll() {
        if (isBeginning) return;
        isBeginning = true;
        changeNext();
    }

    private void playAnimation(View view, float startY, float endY, float startAlpha, float endAlpha, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();

        // The "y" property is the view's absolute position in its parent, and the delay argument
        // is the duration in milliseconds.
        ObjectAnimator set1 = ObjectAnimator.ofFloat(view, "y", startY, endY);
        ObjectAnimator set2 = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);

        animatorSet.setDuration(delay);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(set1).with(set2);
        animatorSet.start();
    }

    @Override
    public void onResult(@Nullable String code, @Nullable String msg, @Nullable Object datas, @Nullable String datasType) {
        // Only a code of "0" with non-null data is handled. The type string is compared with class
        // simple names to choose the cast.
        if ("0".equals(code) && datas != null) {
            if (Content.class.getSimpleName().equals(datasType)) {
                Content content = (Content) datas;
                List<SubContent> data = content.getData();
                mData = subList(data, 5);
            } else if (TencentContent.class.getSimpleName().equals(datasType)) {
                TencentContent content = (TencentContent) datas;
                mData = subList(content.subData, 5);
            } else if (TencentProgram.class.getSimpleName().equals(datasType)) {
                // TencentProgram results leave mData unchanged.
                TencentProgram content = (TencentProgram) datas;
                //目前不需要相关推荐
            } else if (TencentPs.class.getSimpleName().equals(datasType)) {
                TencentPs content = (TencentPs) datas;
                mData = subList(content.data.subData, 5);
            }
            // A result whose list was null does not start the cycle.
            if (mData != null) {
                beginScroll();
            }
        }
    }

    private List<?> subList(List<?> data, int size) {
        // A longer list returns its first size elements as a view of the same list; otherwise the
        // list itself is returned, and null stays null. Example: 8 items with size 5 give items 0
        // to 4.
        if (data != null && data.size() > size) {
            return data.subList(0, size);
        }
        return data;
    }

    @Override
    public void setPage(Page page, UniversalViewHolderV2.PosterItem pageData) {

    }

    @Override
    public void setData(Object data) {
        // Only Program data is acted on; other types are ignored.
        if (data instanceof Program) {
            setProgram((Program) data);
        }
    }

    @Override
    public void destroy() {
        Log.d("ScrollContentView", "destroy()");
        // Removing the children also removes the title text view. The callbacks posted on it are
        // still cancelled explicitly below.
        removeAllViews();
        if (mCacheText != null) {
            mCacheText.removeCallbacks(mRunnable);
            mCacheText.removeCallbacks(changeNextRunnable);
        }
        // Nulling the runnables makes changeNext and mRunnable stop even if a run was already
        // underway.
        mRunnable = null;
        changeNextRunnable = null;

        if (mRequestFactory != null) {
            mRequestFactory.destroy();
            mRequestFactory = null;
        }
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mLight != null) {
            mLight = null;
        }
    }
}
