/*
 * Measures the frame as the parent allows, then in fit mode shrinks one side so the frame matches
 * the video's width-to-height ratio, and measures again with exact sizes. The setters request a
 * new layout only when the value actually changes.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps its content at the video's aspect ratio: 0 fits the ratio inside the
 * space given, 3 fills it.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FILL = 3;

    private float videoAspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fill mode, or no ratio set yet (the field starts at 0), keeps the parent's measurement
        // unchanged.
        if (resizeMode == RESIZE_MODE_FILL || videoAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float viewAspectRatio = (float) width / height;
        // In a 1920x1080 view (ratio 1.78), a 4:3 video (1.33) takes the else branch: width = 1080
        // * 1.33 = 1440 and height stays 1080. A 2.35 video instead keeps the width and gives
        // height = 1920 / 2.35 = 817.
        if (videoAspectRatio > viewAspectRatio) {
            height = (int) (width / videoAspectRatio);
        } else {
            width = (int) (height * videoAspectRatio);
        }
        // Measuring a second time passes the reduced exact sizes on to the children; the int casts
        // above truncate rather than round.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
