/*
 * Draws the ImageView's normal content and, once setIsPlaying has switched the state at least once
 * and the state is playing, overlays a prescaled playing icon centered in the view. The icon is
 * loaded and scaled once in init, and setIsPlaying schedules a redraw only when the state actually
 * changes.
 */
package com.renrofen.plugin.details.views.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrofen.libs.util.BitmapUtil;
import com.renrofen.libs.util.UsefulBitmapFactory;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class CurrentPlayImageView extends ImageView {
    private Bitmap bitmap;
    private Paint mPaint;
    private PaintFlagsDrawFilter mPaintFilter;
    private boolean isPlay = false;
    /**
     * Set on the first real state change and never cleared, so no icon is drawn before
     * setIsPlaying has flipped the state at least once.
     */
    private boolean isChanged = false;

    public CurrentPlayImageView(Context context) {
        this(context, null);
    }

    public CurrentPlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrentPlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int w = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        int h = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        double scale = 1.2d;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        bitmap = UsefulBitmapFactory.findBitmap(getContext(), R.drawable.playing_icon2);
        // Width and height both come from the same dimension, so the icon is square at 1.2 times
        // it; e.g. a dimension of 60px gives 72 by 72.
        bitmap = BitmapUtil.zoomImg(bitmap, (int) (w * scale), (int) (h * scale));
        mPaintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }

    public void setIsPlaying(boolean isPlaying) {
        boolean tempPlay = isPlaying;
        if (isPlay == tempPlay) {
            return;
        }
        isPlay = tempPlay;
        isChanged = true;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChanged && isPlay && bitmap != null) {
            canvas.setDrawFilter(mPaintFilter);
            // Shifting right by one halves the spare space to center the icon; an icon larger than
            // the view gives a negative offset and its edges fall outside.
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) >> 1, (getHeight() - bitmap.getHeight()) >> 1, mPaint);
        }
    }
}
