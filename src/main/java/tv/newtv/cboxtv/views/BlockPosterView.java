package tv.newtv.cboxtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;

/**
 * The standard block cell: a focus frame around a poster. The block holder loads the poster
 * image (tag cell_NNN_i_poster) and titles; this view keeps the bound data and its place in the
 * page, and hosts the corner badges.
 */
public class BlockPosterView extends FocusRelativeLayout {

    private Object mData;
    private String mPageUUID;
    private int mPosition;
    private boolean mHasModuleTitle;
    private final Map<String, View> mTagViews = new HashMap<>();
    private FrameLayout mCornerContainer;

    public BlockPosterView(Context context) {
        this(context, null);
    }

    public BlockPosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
    }

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public void setPageUUID(String uuid) {
        mPageUUID = uuid;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setHasModuleTitle(boolean hasModuleTitle) {
        mHasModuleTitle = hasModuleTitle;
    }

    /**
     * Width of the poster: the first ImageView child, else the layout width of the cell.
     */
    public int getPosterWidth() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView && child.getLayoutParams() != null
                    && child.getLayoutParams().width > 0) {
                return child.getLayoutParams().width;
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.width > 0 ? params.width : getWidth();
    }

    /**
     * Tags of text views outside the cell that belong to it; this cell has none.
     */
    public String[] getOuterTextTags() {
        return null;
    }

    public void setTagView(View view, String tag) {
        mTagViews.put(tag, view);
    }

    /**
     * Shows a corner badge over the poster, in a container added on first use.
     */
    public void showCorner(View corner, FrameLayout.LayoutParams lp) {
        if (mCornerContainer == null) {
            mCornerContainer = new FrameLayout(getContext());
            addView(mCornerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (corner.getParent() instanceof ViewGroup) {
            ((ViewGroup) corner.getParent()).removeView(corner);
        }
        mCornerContainer.addView(corner, lp);
    }

    public void destroy() {
        mData = null;
        mTagViews.clear();
        if (mCornerContainer != null) {
            mCornerContainer.removeAllViews();
        }
    }
}
