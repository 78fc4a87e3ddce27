/*
 * Caches one decoded bitmap per drawable resource and draws it as a background on a menu view's
 * canvas. A process-wide instance from get() holds the cache, and every lookup and draw runs under
 * its lock. Plain bitmaps are scaled once to a requested size and drawn centred at the bottom.
 * Nine-patch bitmaps are stretched to the view's measured size plus the drawable's padding. The
 * cache is keyed only by resource, so the size passed on the first call for a resource holds for
 * every later view.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
class MenuBitmapPool {
    static class BitmapItem {
        Bitmap bitmap;
        boolean isNinePatch;
        NinePatch ninePatch;
        Rect ninePatchRect;
        Paint paint;

        Rect paddingRect;

        public void draw(Canvas canvas, int logicWidth, int logicHeight, Rect rect) {
            Log.d("MenuBitmap", "draw width=" + logicWidth + " height=" + logicHeight + " padding=" + rect.bottom);
            // A plain bitmap is centred horizontally, with its bottom edge at the view's bottom
            // moved down by rect.bottom; a 160x60 bitmap in a 200x80 view with rect.bottom 6 lands
            // at x 20, y 26.
            if (!isNinePatch) {
                canvas.drawBitmap(bitmap, (logicWidth - bitmap.getWidth()) >> 1,
                        (logicHeight - bitmap.getHeight()) + rect.bottom, paint);
            } else {
                // For a nine-patch the shared rect is rewritten on each draw, with left fixed at
                // minus the left padding. With padding 10 on every side, a 200x80 view and a
                // bitmap 100 high give the rect (-10, -20, 210, 100).
                ninePatchRect.top = -(bitmap.getHeight() - logicHeight);
                ninePatchRect.right = paddingRect.right + logicWidth;
                ninePatchRect.bottom = paddingRect.top + logicHeight + paddingRect.bottom;
                ninePatch.draw(canvas, ninePatchRect, paint);
            }
            canvas.save();
        }
    }

    @SuppressLint("UseSparseArrays")
    private MenuBitmapPool() {
    }

    private static MenuBitmapPool bitmapPool;

    public static synchronized MenuBitmapPool get() {
        if (bitmapPool == null) {
            bitmapPool = new MenuBitmapPool();
        }

        return bitmapPool;
    }

    private final HashMap<Integer, BitmapItem> bitmapLruCache = new HashMap<>();

    public void draw(Context context, @DrawableRes int resource,
                     int width, int height, Rect padding, Canvas canvas, View v) {
        // Resource 0 means no drawable is set, as with an unset selected drawable in
        // MenuImageView, and nothing is drawn.
        if (resource == 0) {
            return;
        }
        synchronized (bitmapLruCache) {
            BitmapItem item = bitmapLruCache.get(resource);
            // A recycled bitmap is dropped from the cache and decoded again.
            if (item != null && item.bitmap.isRecycled()) {
                bitmapLruCache.remove(resource);
                item = null;
            }
            if (item == null) {
                item = prepareBitmapItem(context, resource, width, height);
            }
            if (item != null) {
                item.draw(canvas, v.getMeasuredWidth(), v.getMeasuredHeight(), padding);
            }
        }
    }

    @Nullable
    private BitmapItem prepareBitmapItem(Context context, @DrawableRes int resource, int width, int height) {
        if (resource == 0) {
            return null;
        }
        Log.d("MenuBitmapPool", "prepareBitmapItem resource=" + resource);
        BitmapItem bitmapItem = new BitmapItem();

        Drawable drawable = ContextCompat.getDrawable(context, resource);


        bitmapItem.paddingRect = new Rect();
        bitmapItem.bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resource);
        // Nine-patch detection uses the chunk in the decoded bitmap. Its padding comes from the
        // Drawable form of the same resource and stays empty if that is null.
        if (NinePatch.isNinePatchChunk(bitmapItem.bitmap.getNinePatchChunk())) {
            bitmapItem.isNinePatch = true;
            bitmapItem.ninePatch = new NinePatch(bitmapItem.bitmap, bitmapItem.bitmap.getNinePatchChunk(), null);
            if (drawable != null)
                drawable.getPadding(bitmapItem.paddingRect);
            bitmapItem.ninePatchRect = new Rect(-bitmapItem.paddingRect.left,
                    -bitmapItem.paddingRect.top,
                    bitmapItem.paddingRect.right + bitmapItem.paddingRect.left,
                    bitmapItem.paddingRect.bottom + bitmapItem.paddingRect.top);
        } else {
            // A size of 0 keeps the bitmap's own dimension.
            if (width == 0) {
                width = bitmapItem.bitmap.getWidth();
            }
            if (height == 0) {
                height = bitmapItem.bitmap.getHeight();
            }
            bitmapItem.bitmap = resizeImage(bitmapItem.bitmap, width, height);
        }

        bitmapItem.paint = new Paint();
        bitmapItem.paint.setStyle(Paint.Style.FILL);

        bitmapLruCache.put(resource, bitmapItem);

        return bitmapItem;
    }

    private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scales each axis on its own to reach exactly w by h; 100x50 to 200x50 scales x by 2 and
        // y by 1.
        matrix.postScale(((float) w) / width, ((float) h) / height);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

}
