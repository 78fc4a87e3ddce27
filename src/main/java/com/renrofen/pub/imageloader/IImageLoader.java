/*
 * Image-loading contract: callers fill a Builder with a target view, context, source and options,
 * then pass it to loadImage for a Drawable result or loadBitmap for a Bitmap result. The other
 * methods manage requests and memory per context: clearing a view's load, pausing and resuming
 * pending requests, and trimming caches. The Builder's type parameter is the result type its
 * LoadCallback receives.
 */
package com.renrofen.pub.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.renrofen.libs.callback.LoadCallback;

public interface IImageLoader {

    void loadImage(
            Builder<Drawable> builder);

    void loadBitmap(
            Builder<Bitmap> builder);
    /**
     * 清除资源，包括notify和资源，一旦清除将不能使用
     *
     * @param context
     * @param imageView
     */
    void clear(@NonNull Context context, ImageView imageView);

    /**
     * 切换到后台时调用,暂停加载那些需要加载的
     */
    void pauseRequests(Context context);

    /**
     * 恢复加载
     *
     * @param context
     */
    void resumeRequests(@NonNull Context context);

    /**
     * 释放UI引用,将自动调用。 注:此方法将在运行时中调用，清理内存时的活动的一个副本以减轻负担。
     *
     * @param context
     */
    void clearMemory(@NonNull Context context);

    /**
     * 释放UI引用,将自动调用。 注:此方法将在运行时中调用，清理内存时的活动的一个副本以减轻负担。
     *
     * @param context
     * @param level   {@link
     *                android.content.ComponentCallbacks2#onTrimMemory
     *                ComponentCallbacks2}
     */
    void trimMemory(@NonNull Context context, int level);

    /**
     * Mutable option holder whose setters return this for chaining. Defaults are low priority,
     * FIT_XY scaling, no corner, and zero for the placeholder and error resource ids.
     */
    class Builder<T> {
        public static final int PRIORITY_LOW = 0;
        public static final int PRIORITY_HIGH = 1;
        private Context context;
        private Object source;
        private int placeHolder;
        private int errorHolder;
        public LoadCallback<T> callback;
        private int cornerRadio;
        private boolean hasCorner;
        private int mPriority = PRIORITY_LOW;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        /**
         * May be null for a load without a view; getContext then falls back to the constructor's
         * context.
         */
        @Nullable
        public ImageView imageView;
        private boolean isHeadImg;

        public Builder(@Nullable ImageView imageView, Context context, Object obj) {
            this.context = context;
            this.imageView = imageView;
            this.source = obj;
        }

        public Context getContext() {
            // Prefers the view's own context; the stored context is used only when imageView is
            // null.
            return imageView != null ? imageView.getContext() : context;
        }

        /**
         * Drops callback, source and context but keeps imageView and the options, so afterwards
         * getSource returns null, and getContext does too when there is no view.
         */
        public void release(){
            callback = null;
            source = null;
            context = null;
        }

        @SuppressWarnings("unchecked")
        public <R> Builder<R> setCallback(LoadCallback<R> callback) {
            // Generic so that new Builder<>(...).setCallback(new LoadCallback<Drawable>() {...})
            // gives a Builder<Drawable> rather than the Builder<Object> the diamond infers.
            Builder<R> builder = (Builder<R>) this;
            // Same object, not a copy: any existing Builder<T> reference now holds a callback of
            // type R.
            builder.callback = callback;
            return builder;
        }

        public int getPlaceHolder() {
            return placeHolder;
        }

        public Builder<T> setPlaceHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public int getErrorHolder() {
            return errorHolder;
        }

        public Builder<T> setErrorHolder(int errorHolder) {
            this.errorHolder = errorHolder;
            return this;
        }

        public int getCornerRadio() {
            return cornerRadio;
        }

        public Builder<T> setCornerRadio(int cornerRadio) {
            this.cornerRadio = cornerRadio;
            return this;
        }

        public boolean isHasCorner() {
            return hasCorner;
        }

        public Builder<T> setHasCorner(boolean hasCorner) {
            this.hasCorner = hasCorner;
            return this;
        }

        public int getPriority() {
            return mPriority;
        }

        /**
         * Any int is stored as given; PRIORITY_LOW (0) and PRIORITY_HIGH (1) are the defined
         * values.
         */
        public Builder<T> setPriority(int priority) {
            this.mPriority = priority;
            return this;
        }

        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        public Builder<T> setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Object getSource() {
            return source;
        }

        public boolean getHeadImg() {
            return isHeadImg;
        }

        public Builder<T> setIsHeadImg(boolean headImg) {
            // Only stored here; whatever a head image changes is left to the IImageLoader
            // implementation.
            isHeadImg = headImg;
            return this;
        }
    }
}
