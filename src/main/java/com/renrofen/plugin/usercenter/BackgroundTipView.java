package com.renrofen.plugin.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The delete overlay of the history page: a dimmed full-screen layer with the delete buttons, on
 * which a picture of the focused item is drawn at the item's place on screen, so the item shows
 * through the dimming.
 */
public class BackgroundTipView extends RelativeLayout {

    private Bitmap mBitmap;
    private int[] mLocation;

    public BackgroundTipView(Context context) {
        this(context, null);
    }

    public BackgroundTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * @param bitmap           picture of the focused item
     * @param locationOnScreen its top-left corner on screen
     */
    public void setVisibleRect(Bitmap bitmap, int[] locationOnScreen) {
        mBitmap = bitmap;
        mLocation = locationOnScreen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#B3000000"));
        if (mBitmap != null && !mBitmap.isRecycled() && mLocation != null) {
            int[] own = new int[2];
            getLocationOnScreen(own);
            // The picture was scaled up by the caller; it is centred on the item's place.
            canvas.drawBitmap(mBitmap, mLocation[0] - own[0] - mBitmap.getWidth() * 0.05f / 1.1f,
                    mLocation[1] - own[1] - mBitmap.getHeight() * 0.05f / 1.1f, null);
        }
        super.onDraw(canvas);
    }

    /**
     * Frees the item picture; the view can be shown again after a new setVisibleRect.
     */
    public void release() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mLocation = null;
    }
}
