/*
 * Binds a SubContent item into a poster card in a RecyclerView: the poster image, a title, a
 * floating title panel, and corner badges built through SuperScriptManager. update reloads the
 * poster only when the image reference changed and scrolling has stopped. It then skips the rest
 * of the rebinding when the same item is bound again. Gaining or losing focus scales the card,
 * toggles the lightning animation, and swaps the plain title for the floating one. Clicks open the
 * item's details screen and then notify an optional listener with the last bound item.
 */
package com.renrofen.plugin.filter.v3.holder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.ICorner;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.plugin.filter.v3.view.FloatTitle;
import com.renrofen.plugin.filter.v3.view.LightningView;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

    public ImageView posterView;
    private View focusLayout;
    private TextView titleView;
    private FloatTitle floatTitle;
    private ViewGroup container;
    private LightningView mLight;
    private OnSearchResultClickListener mListener;
    private SubContent mSubContent;

    /**
     * The focus background's padding is cancelled with negative margins, so its padded border
     * extends past the card instead of shrinking it. For example, 10 px of left padding gives a
     * -10 left margin. With no background the rect stays zero, so all margins become zero.
     */
    public SearchResultHolder(View itemView, @Nullable Drawable focusBg) {
        super(itemView);
        focusLayout = itemView.findViewById(R.id.focus_layout);
        titleView = itemView.findViewById(R.id.id_title);
        floatTitle = itemView.findViewById(R.id.float_title_view);
        posterView = itemView.findViewById(R.id.id_poster);
        container = itemView.findViewById(R.id.script_container);
        mLight = itemView.findViewById(R.id.id_suggest_lighting);
        Rect rect = new Rect();
        if (focusBg != null) {
            focusBg.getPadding(rect);
            focusLayout.setBackground(focusBg);
        }
        ViewGroup.LayoutParams layoutParams = focusLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(-rect.left, -rect.top, -rect.right, -rect.bottom);
        }
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);

    }

    public void update(SubContent data, boolean isScrolling) {
        String vImage = data.getVImage();
        // The tag is compared by reference, so an equal URL held in a different String still
        // counts as a change. Setting the placeholder and clearing the tag first means a recycled
        // card never shows the previous poster. While scrolling the tag stays null, so the first
        // update after scrolling ends loads the image.
        if (posterView.getTag(R.id.tag_image_src) != vImage) {
            posterView.setImageResource(R.drawable.focus_240_360);
            posterView.setTag(R.id.tag_image_src, null);
            if (!isScrolling && !TextUtils.isEmpty(vImage) && posterView != null) {
                posterView.setTag(R.id.tag_image_src, vImage);
                ImageLoader.loadImage(new IImageLoader.Builder<>(posterView, posterView.getContext(), vImage)
                        .setHasCorner(true)
                        .setPlaceHolder(R.drawable.focus_240_360)
                        .setErrorHolder(R.drawable.focus_240_360));

            }
        }
        // When equals reports the same item, binding stops after the poster check, so titles and
        // badges are not rebuilt.
        if (mSubContent != null && mSubContent.equals(data)) {
            return;
        } else {
            mSubContent = data;
        }

        floatTitle.reset();

        titleView.setText(data.getTitle());
        String text = setRecentFloatTitle(data);
        floatTitle.setTitle(data.getTitle());
        floatTitle.setSubTitle(data.getSubTitle());
        floatTitle.setRecentText(text);
        // Badges go into the poster's parent, just after the poster. A poster at index 2 puts them
        // at index 3. Without a poster they are appended at the end of itemView.
        ViewGroup parent = posterView != null ? (ViewGroup) posterView.getParent() : (ViewGroup) itemView;
        ICorner.Builder builder = ICorner.Builder.newBuilder(MainPageApplication.getContext(), "008", data)
                .setPosterIndex(posterView != null ? parent.indexOfChild(posterView) + 1 : ((ViewGroup) itemView).getChildCount())
                .setRecentMsg(text)
                .setGrade(data.getGrade())
                .setSubTitle(data.getSubTitle())
                .setContainer(parent)
                .setIsShowGrade(true);
        SuperScriptManager.getInstance().processSuperScript(builder);
    }

    /**
     * Returns the recent-update message with every 更新至 removed, but only when the text has no 集. A
     * null or empty message clears the float title's recent text and is returned unchanged.
     */
    private String setRecentFloatTitle(SubContent data) {
        String recentMsg = data.getRecentMsg();
        if (!TextUtils.isEmpty(recentMsg)) {
            if (recentMsg.contains("更新至") && !recentMsg.contains("集")) {
                recentMsg = recentMsg.replace("更新至", "");
            }
        } else {
            floatTitle.setRecentText("");
        }
        return recentMsg;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus animates the card to 110% over 300 ms and losing it animates back to 100%.
        // Each call starts a new animator from the current scale.
        float scale = hasFocus ? 1.1f : 1f;
        focusLayout.setActivated(hasFocus);
        PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", scale);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(itemView, pvhx, pvhy);
        oa.setDuration(300);
        oa.start();

        if (mLight != null) {
            if (hasFocus) {
                mLight.startAnimation();
            } else {
                mLight.stopAnimation();
            }
        }
        if (floatTitle != null) {
            // The recent-message view is found by its TEXT_RECENT_MSG tag among itemView's
            // descendants. It is hidden when show returns true. On losing focus it is restored
            // only if the float title is not VISIBLE.
            View recentMsgView = itemView.findViewWithTag("TEXT_RECENT_MSG");
            if (floatTitle.show(hasFocus)) {
                if (recentMsgView != null) {
                    recentMsgView.setVisibility(View.GONE);
                }
            } else if (!hasFocus) {
                if (recentMsgView != null
                        && floatTitle.getVisibility() != View.VISIBLE) {
                    recentMsgView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (hasFocus) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // This needs update to have run at least once, because it reads mSubContent's type and ID.
        // The details screen opens before the listener is notified.
        JumpScreenInvoker.detailsJumpActivity(itemView.getContext(), mSubContent.getContentType(), mSubContent.getContentID());
        if (mListener != null) {
            mListener.onFilterResultClick(mSubContent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnSearchResultClickListener(OnSearchResultClickListener listener) {
        mListener = listener;
    }

    public static interface OnSearchResultClickListener {
        void onFilterResultClick(SubContent subContent);
    }
}
