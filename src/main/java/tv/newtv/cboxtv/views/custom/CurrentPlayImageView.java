/*
 * An ImageView that paints a "now playing" icon centered over its normal image. setIsPlaying
 * toggles the icon and triggers a redraw. The icon bitmap is scaled once at construction and
 * reused on every draw.
 */
package tv.newtv.cboxtv.views.custom;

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

    private boolean isPlay = false;
    private boolean isChanged = false;
    private Paint mPaint;
    private Bitmap bitmap;
    private PaintFlagsDrawFilter mPaintFilter;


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

    private void init(){
        double b_width = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        double b_height = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The icon is scaled to 1.2 times the width_60px dimension on each side; if that resolves
        // to 60 px, the icon is 72 × 72.
        bitmap = BitmapUtil.zoomImg(UsefulBitmapFactory.findBitmap(getContext(), R.drawable.playing_icon2), (int)(b_width * 1.2), (int)(b_height * 1.2));

        // Adds anti-aliasing and bitmap filtering on the canvas, smoothing the scaled icon.
        mPaintFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG |
                        Paint.FILTER_BITMAP_FLAG);
    }

    public void setIsPlaying(boolean isPlay){
        // Ignoring repeated values avoids needless redraws. postInvalidate also works when the
        // call comes from a background thread.
        if(this.isPlay == isPlay) return;
        this.isPlay = isPlay;
        isChanged = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setIsPlaying has changed the state at least once, only the plain image is drawn.
        if (!isChanged) return;
        if (!isPlay || bitmap == null) return;
        canvas.setDrawFilter(mPaintFilter);
        // Centering example: a 100 px wide view with a 72 px icon gives offsetX = (100 - 72) / 2 =
        // 14.
        float offsetX = (getWidth() - bitmap.getWidth()) / 2.0F;
        float offsetY = (getHeight() - bitmap.getHeight()) / 2.0F;
        canvas.drawBitmap(bitmap, offsetX, offsetY, mPaint);
    }
}
