/*
 * Overlays a "playing" badge bitmap on an image. setIsPlaying(true) loads the badge chosen by
 * bitmapResType, and setIsPlaying(false) recycles it. onDraw draws it at a fixed offset or
 * centered, so setUseTo has to run before setIsPlaying(true) to pick the badge. dispose drops the
 * badge and the image and clears the loader's request for this view.
 */
package tv.newtv.cboxtv.views.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrofen.libs.util.BitmapUtil;
import com.renrofen.libs.util.UsefulBitmapFactory;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

public class RecycleImageView extends ImageView {

    private Bitmap bitmap;
    private Paint mPaint;
    private PaintFlagsDrawFilter mPaintFilter;
    private boolean isPlay = false;
    private boolean isChanged;

    /**
     * Value 1 selects playing_icon2; any other value selects playing_show. onDraw draws type 0 at
     * a fixed top-left offset and centers every other value.
     */
    private int bitmapResType = 0;

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseTo(int useTo) {
        bitmapResType = useTo;
    }

    /**
     * Clears the badge, the displayed image and the image loader's pending work for this view.
     */
    public void dispose() {
        clearPlaying();
        setImageDrawable(null);
        ImageLoader.clear(getContext(), this);
    }

    private void clearPlaying() {
        if (bitmap != null) {
            // Recycling frees the pixels; onDraw checks isRecycled as well as null before drawing.
            bitmap.recycle();
            bitmap = null;
        }
        mPaintFilter = null;
        mPaint = null;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        int ResId = R.drawable.playing_show;
        if (bitmapResType == 1) {
            ResId = R.drawable.playing_icon2;
        }
        Bitmap source = UsefulBitmapFactory.findBitmap(getContext(), ResId);
        bitmap = BitmapUtil.zoomImg(source, source.getWidth(), source.getHeight());
        mPaintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG);
    }

    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            // Each true call loads the badge bitmap and paint again.
            init();
            isPlay = true;
            isChanged = true;
        } else {
            isPlay = false;
            isChanged = false;
            clearPlaying();
        }
        // postInvalidate lets the playing state be changed from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn only while playing and only when its bitmap is still usable.
        if (isChanged && this.isPlay && bitmap != null && !bitmap.isRecycled()) {
            canvas.setDrawFilter(mPaintFilter);
            if (bitmapResType == 0) {

                int left = getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px);
                int top = getContext().getResources().getDimensionPixelOffset(R.dimen
                        .height_10px);
                canvas.drawBitmap(bitmap, left, top, mPaint);

            } else {
                // Centers the badge; the shift applies after the subtraction, so a width of 300
                // and a badge of 60 give 120.
                int left = getWidth() - bitmap.getWidth() >> 1;
                int top = getHeight() - bitmap.getHeight() >> 1;
                canvas.drawBitmap(bitmap, left, top, mPaint);
            }

        }
    }
}
