/*
 * Shows a focusable block that summarises the user's history list from HistoryProvider: a count,
 * the first entry's title and the first entry's poster. While attached, the view is registered as
 * a provider callback and stores each delivered list in collections, and updateSwitchInfo redraws
 * the text and poster from it. A focus change makes the SwitchView swap its child layout, which
 * calls back onSwitchComplete so the labels are looked up and filled again; the poster then scales
 * between 0.9 and 1.0. A click opens CollectionDetailActivity with the history target.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.ProviderCallback;
import com.renrofen.provider.impl.HistoryProvider;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.IBlock;
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class CollectionView extends FocusRelativeLayout implements IBlock, ProviderCallback<UserCenterPageBean.Bean>, SwitchView.Listener, View.OnClickListener {

    private Paint mPaint;

    private ImageView mPoster;

    private SwitchView mSwitchView;

    /**
     * Count label inside the SwitchView's current layout. It is null until the first lookup and is
     * reassigned on each updateSwitchInfo, because switching layouts discards the old children.
     */
    private TextView sizeView;

    private TextView sizeView2;

    /**
     * Last list delivered by the provider, null until the first result. Both updateSwitchInfo and
     * playFloatAnimation read it for the count.
     */
    private List<? extends UserCenterPageBean.Bean> collections;

    private LightningView mLight;

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    @Override
    public void getDrawingRect(Rect outRect) {
        // Widens the parent's drawing rect outward by each side of getPaddingRect() and adds 10
        // more pixels at the top. Example: a super rect of (0,0,100,50) with 8 on every padding
        // side gives (-8,-18,108,58).
        Rect rect = new Rect();
        Rect paddingRect = getPaddingRect();
        super.getDrawingRect(rect);
        rect.left = rect.left - paddingRect.left;
        rect.top = rect.top - paddingRect.top - 10;
        rect.right = rect.right + paddingRect.right;
        rect.bottom = rect.bottom + paddingRect.bottom;
        outRect.set(rect);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // This must run before the animation below: switching re-inflates the children and
        // triggers onSwitchComplete, so sizeView points at the new layout before
        // playFloatAnimation writes to it.
        if (mSwitchView != null) {
            mSwitchView.switchLayout(gainFocus);
        }

        if (mLight != null) {
            if (gainFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }

        // When focused, the poster grows to full size; when unfocused, it returns to the 0.9
        // resting scale set in initialized.
        playFloatAnimation(gainFocus, mPoster, gainFocus ? 1.0f : 0.9f, gainFocus ? 1.0f : 0.9f, 200);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.collect_view_layout, this, true);
        mSwitchView = findViewWithTag("switchView");

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mLight = findViewWithTag("light");
        if (mSwitchView != null) {
            mSwitchView.setListener(this);
        }
        int width = getResources().getDimensionPixelSize(R.dimen.width_384px);
        mPoster = findViewWithTag("poster_view");

        // The pivot is the horizontal centre of the block width and the top edge, so scaling keeps
        // the poster anchored at its top centre. For example, a width of 384 gives pivotX 192.
        mPoster.setPivotX(width >> 1);
        mPoster.setPivotY(0);
        // The poster starts at the unfocused scale so the first focus animation goes from 0.9 up
        // to 1.0.
        mPoster.setScaleX(0.9f);
        mPoster.setScaleY(0.9f);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with clearCallback in onDetachedFromWindow so a detached view
        // stops receiving results.
        HistoryProvider p = HostProviders.getProvider(HistoryProvider.class);
        if (p != null) {
            p.addCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HistoryProvider p = HostProviders.getProvider(HistoryProvider.class);
        if (p != null) {
            p.clearCallback(this);
        }
    }

    /**
     * The delay argument is the animation duration in milliseconds. Starting from the view's
     * current scale lets a focus change that interrupts a running animation continue from where it
     * is instead of jumping.
     */
    private void playFloatAnimation(boolean gainFocus, View view, float scaleX, float scaleY, int delay) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scaleX);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scaleY);

        set.setDuration(delay);
        set.setInterpolator(new LinearInterpolator());
        set.play(animatorScaleX).with(animatorScaleY);
        set.start();

        // When focused, the count label shows the fixed label text. When unfocused, it shows the
        // list size, or 0 for a null or empty list.
        if (sizeView != null) {
            if (gainFocus) {
                sizeView.setText("观看记录");
            } else {
                sizeView.setText(collections != null && collections.size() > 0 ? String.valueOf(collections.size()) : "0");
                sizeView2.setText("观看记录");
            }
        }
    }

    @Override
    public void onProviderResult(Long aLong, int resultCode, List<? extends UserCenterPageBean.Bean> data) {
        // The list is kept so that later layout switches can redraw from it without a new provider
        // result.
        collections = data;
        updateSwitchInfo();
    }

    @Override
    public void onSwitchComplete() {
        updateSwitchInfo();
    }

    private void updateSwitchInfo() {
        if (mSwitchView != null) {
            // The views are looked up on every call because SwitchView replaces its children on
            // each switch.
            sizeView = mSwitchView.findViewWithTag("size");
            sizeView2 = mSwitchView.findViewWithTag("size2");
            TextView psNameView = mSwitchView.findViewWithTag("ps_name");
            if (collections != null && collections.size() > 0) {
                // Any exception from reading the first entry or loading its image is printed and
                // ignored, leaving whatever text was already set.
                try {
                    if (sizeView != null && sizeView2 != null) {
                        sizeView.setText(String.valueOf(collections.size()));
                        sizeView2.setText("观看记录");
                    }
                    if (psNameView != null) {
                        psNameView.setText(collections.get(0).get_title_name());
                    }
                    ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(mPoster, getContext(), collections.get(0)._imageurl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (sizeView != null && sizeView2 != null) {
                    sizeView.setText("0");
                    sizeView2.setText("观看记录");
                }
                if (psNameView != null) {
                    psNameView.setText("");
                }
                // A null or empty list gives a zero count, a blank name and the placeholder
                // poster.
                mPoster.setImageResource(R.drawable.collect_block_place_holder);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent intent = new Intent(getContext(), CollectionDetailActivity.class);
        // Android requires NEW_TASK when an activity is started from a context that may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target", "history");
        getContext().startActivity(intent);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean syncRecords() {
        return true;
    }

    @Override
    public void destroy() {
        // Stops the lightning effect and drops the reference. Provider registration is undone
        // separately on detach.
        if (mLight != null) {
            mLight.stopAnimation();
            mLight = null;
        }
    }

}
