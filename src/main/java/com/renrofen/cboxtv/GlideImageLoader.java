/*
 * Loads images through Glide, as a Drawable or as a Bitmap, from a builder carrying the source, an
 * optional ImageView, an optional callback, placeholder and error resource ids and a priority.
 * Both load paths stop when the builder's context is a destroyed activity, swap placeholder and
 * error ids for low-memory variants where those exist, and handle a missing or negative source
 * with the placeholder. Otherwise they issue a CenterInside, RGB_565 request on the application
 * context. The Drawable path tags the view with its source so an identical repeat call is skipped,
 * and clear removes that tag.
 */
package com.renrofen.cboxtv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.imageloader.IImageLoader;

import tv.newtv.cboxtv.MainPageApplication;

@NBSInstrumented
public class GlideImageLoader implements IImageLoader {
    private static final String TAG = "GlideImageLoader";

    private MultiTransformation<Bitmap> multiTransformation;
    private final static int DEFAULT_CORNER_RADIO = 4;

    /**
     * Ignores its argument and returns the application context, so every request here runs on
     * Glide's application-level request manager and is not cancelled along with an activity.
     */
    private Context getContext(Object target) {
        return MainPageApplication.getContext(); //暂且全部用 application context
    }

    /**
     * On low-memory devices, looks for a drawable in the same package whose name is the given one
     * plus _low: for pkg:drawable/poster it asks for poster_low and returns that id if found. Ids
     * of zero or less, a missing variant, or any lookup exception such as an unknown id all give
     * back the original id.
     */
    private int getDrawableId(Context context, int defaultResId) {
        if (SystemUtils.isLowMemDevice()) {
            if (defaultResId > 0) {
                try {
                    String resName = context.getResources().getResourceName(defaultResId);
                    String pkg = resName.split(":")[0];
                    resName = resName.split("/")[1];
                    resName += "_low";
                    Log.d(TAG, " resName=" + resName);
                    int resId = context.getResources().getIdentifier(resName, "drawable", pkg);
                    if (resId > 0) {
                        return resId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return defaultResId;
            }

            return defaultResId;
        } else {
            return defaultResId;
        }
    }

    @Override
    public void loadImage(final Builder<Drawable> builder) {
        // Any exception while building the request lands in the catch at the end, which shows the
        // raw error resource and reports a null failure.
        try {
            if (builder.imageView != null) {
                builder.imageView.setScaleType(builder.getScaleType());

                //setTag后，当置null取消请求时imageview被clear
                Object tag = builder.imageView.getTag(tv.newtv.plugin.mainpage.R.id.glide_load_id);
                // The check compares identity, not equals, so only the very object tagged by the
                // last load counts as a repeat; an equal but separate String is loaded again.
                if (tag != null && tag == builder.getSource()) {
                    return;
                }
            }

            SystemUtils.isLowMemDevice();
            Object imageUrl = builder.getSource();
            Log.e(TAG, "loadDrawable = " + imageUrl);
            Context context = builder.getContext();
            // A destroyed activity, or a fragment with no activity, ends the call without loading
            // anything or calling back.
            if (context instanceof Activity) {
                if (assertActivityDestroyed((Activity) context)) {
                    return;
                }
            } else if ((Object) context instanceof Fragment) {
                FragmentActivity activity = ((Fragment) (Object) context).getActivity();
                if (activity != null) {
                    if (assertActivityDestroyed(activity)) {
                        return;
                    }
                } else {
                    return;
                }
            }
            Context mContext = getContext(context);
            if (mContext == null) {
                return;
            }
            GlideRequests requests = GlideApp.with(mContext);
            int placeholderResId = getDrawableId(mContext, builder.getPlaceHolder());
            int errorResId = getDrawableId(mContext, builder.getErrorHolder());
            builder.isHasCorner();
            builder.getCornerRadio();
            final LoadCallback<Drawable> callback = builder.callback;
            final ImageView imageView = builder.imageView;
            // Only PRIORITY_LOW maps to Glide's LOW; any other value runs as HIGH.
            Priority priority = (builder.getPriority() == IImageLoader.Builder.PRIORITY_LOW) ? Priority.LOW : Priority.HIGH;
            // On low-memory devices these requests bypass Glide's memory cache.
            boolean isSkip = SystemUtils.isLowMemDevice();
            // A null source clears the view's tag so that a later real source is not treated as a
            // repeat. It then shows the placeholder in the view or, with no view, hands it
            // straight to the callback; without a placeholder nothing is shown or reported.
            if (imageUrl == null) {
                if (imageView != null) {
                    imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, null);
                }
                if (placeholderResId > 0) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(mContext), placeholderResId);
                    if (imageView != null) {
                        requests.load(drawable)
                                .priority(priority)
                                .skipMemoryCache(isSkip)
                                .into(imageView);
                    } else if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                }
                return;
            }

            // Set before the request starts, so a second call with the same source object returns
            // early at the tag check above.
            if (imageView != null) {
                imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, imageUrl);
            }

            RequestBuilder<Drawable> requestBuilder;
            // An Integer source is a resource id. A negative id means no image: the placeholder
            // goes into the view and the callback is never called. Zero makes getDrawable throw,
            // which reaches the catch at the end. A positive id is turned into a Drawable right
            // away, and that Drawable becomes the request's model.
            if (imageUrl instanceof Integer) {
                int resId = (Integer) imageUrl;
                if (resId < 0) {
                    if (placeholderResId > 0 && imageView != null) {
                        requests.load(placeholderResId)
                                .priority(priority)
                                .skipMemoryCache(isSkip)
                                .into(imageView);
                    }
                    return;
                }

                Drawable drawable = ContextCompat.getDrawable(getContext(mContext), resId);
                requestBuilder = requests.asDrawable().load(drawable)
                        .priority(priority)
                        .skipMemoryCache(isSkip);

            } else {
                requestBuilder = requests.asDrawable().load(imageUrl)
                        .priority(priority)
                        .skipMemoryCache(isSkip);
            }


            // Placeholder and error are passed as already-resolved drawables, using the low-memory
            // ids chosen above.
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            if (placeholderResId > 0) {
                Drawable placeholder = ContextCompat.getDrawable(getContext(mContext), placeholderResId);
                options = options.placeholder(placeholder);
            }
            if (errorResId > 0) {
                Drawable errorDrawable = ContextCompat.getDrawable(getContext(mContext), errorResId);
                options = options.error(errorDrawable);
            }

            // CenterInside fits the image inside the target without cropping and keeps its aspect
            // ratio.
            options = options.transforms(new CenterInside());
            options = options.format(DecodeFormat.PREFER_RGB_565);
            // Both listener methods return false, so Glide still delivers to its target: the view
            // gets the error drawable or the image as usual, and the callback is told as well.
            requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (e != null) {
                        Log.d(TAG, "onLoadFailed: imageUrl:" + imageUrl + " e=" + e.getMessage());
                    } else {
                        Log.d(TAG, "onLoadFailed: imageUrl:" + imageUrl + " e=" + "unknown reason");
                    }
                    // The callback receives a newly fetched error drawable, or null when there is
                    // no error id.
                    if (callback != null) {
                        Drawable drawable = null;
                        if (errorResId > 0) {
                            drawable = ContextCompat.getDrawable(getContext(mContext), errorResId);
                        }
                        callback.onFailed(drawable);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Size is logged only for bitmap-backed results; an RGB_565 bitmap of 100 by
                    // 50 reports 10000 bytes, two per pixel.
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        if (bitmap != null) {
                            Log.e(TAG, "size=" + bitmap.getByteCount() + " w=" + bitmap.getWidth() + " h=" + bitmap.getHeight());
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                    return false;
                }
            });
            // With no view, the result goes to an empty SimpleTarget, so the caller learns of it
            // only through the listener's callback.
            if (imageView == null) {
                requestBuilder.apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    }
                });
            } else {
                requestBuilder.apply(options).into(imageView);
            }

        } catch (Exception e) {
            // Fallback for any thrown exception: the builder's raw error id, not its low-memory
            // variant, is set on the view, and the callback gets null.
            e.printStackTrace();
            if (builder.imageView != null && builder.getErrorHolder() > 0) {
                builder.imageView.setImageResource(builder.getErrorHolder());
            }

            if (builder.callback != null) {
                builder.callback.onFailed(null);
            }
        }
    }

    @Override
    public void loadBitmap(final Builder<Bitmap> builder) {
        try {
            if (builder.imageView != null) {
                builder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            boolean isLowMem = SystemUtils.isLowMemDevice();
            Object imageUrl = builder.getSource();
            Log.e(TAG, "loadBitmap = " + imageUrl);
            Context context = builder.getContext();
            if (context instanceof Activity) {
                if (assertActivityDestroyed((Activity) context)) {
                    return;
                }
            } else if ((Object) context instanceof Fragment) {
                FragmentActivity activity = ((Fragment) (Object) context).getActivity();
                if (activity != null) {
                    if (assertActivityDestroyed(activity)) {
                        return;
                    }
                } else {
                    return;
                }
            }
            Context mContext = getContext(context);
            if (mContext == null) {
                return;
            }
            GlideRequests requests = GlideApp.with(mContext);
            boolean isSkip = SystemUtils.isLowMemDevice();
            Priority priority = (builder.getPriority() == IImageLoader.Builder.PRIORITY_LOW) ? Priority.LOW : Priority.HIGH;
            int placeholderResId = getDrawableId(mContext, builder.getPlaceHolder());
            int errorResId = getDrawableId(mContext, builder.getErrorHolder());
            boolean isCorner = builder.isHasCorner();
            builder.getCornerRadio();
            final LoadCallback<Bitmap> callback = builder.callback;
            final ImageView imageView = builder.imageView;
            if (imageUrl == null) {
                if (placeholderResId > 0) {
                    if (imageView != null) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(mContext), placeholderResId);
                        requests.load(drawable)
                                .priority(priority)
                                .skipMemoryCache(isSkip)
                                .into(imageView);
                    } else if (callback != null) {
                        // Decoded synchronously on the calling thread from the placeholder id,
                        // which may be its low-memory variant.
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), placeholderResId);
                        callback.onSuccess(bitmap);
                    }
                }
                return;
            }

            RequestBuilder<Bitmap> requestBuilder;
            if (imageUrl instanceof Integer) {
                int resId = (Integer) imageUrl;
                // Negative ids fall back to the placeholder in the view only, as in loadImage; the
                // callback is not called.
                if (resId < 0) {
                    if (placeholderResId > 0 && imageView != null) {
                        requests.load(placeholderResId)
                                .priority(priority)
                                .skipMemoryCache(isSkip)
                                .into(imageView);
                    }

                    return;
                }

                Drawable drawable = ContextCompat.getDrawable(getContext(mContext), resId);
                // The resource is resolved to a Drawable first, and that Drawable is the bitmap
                // request's model.
                requestBuilder = requests.asBitmap().load(drawable)
                        .priority(priority)
                        .skipMemoryCache(isSkip);
            } else {
                requestBuilder = requests.asBitmap().load(imageUrl)
                        .priority(priority)
                        .skipMemoryCache(isSkip);
            }


            RequestOptions options = new RequestOptions();
            if (placeholderResId > 0) {
                Drawable placeholder = ContextCompat.getDrawable(getContext(mContext), placeholderResId);
                options = options.placeholder(placeholder);
            }
            if (errorResId > 0) {
                Drawable errorDrawable = ContextCompat.getDrawable(getContext(mContext), errorResId);
                options = options.error(errorDrawable);
            }


            Log.d(TAG, "isCorner=" + isCorner + " lowDevice=" + isLowMem);

            options = options.transforms(new CenterInside());
            options = options.format(DecodeFormat.PREFER_RGB_565);

            requestBuilder = requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Unlike loadImage, no error drawable is built here; the callback always gets
                    // null on failure.
                    if (callback != null) {
                        Bitmap bitmap = null;
                        callback.onFailed(bitmap);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                    return false;
                }
            });
            // With no view, the empty SimpleTarget only completes the request; the Bitmap reaches
            // the caller through the listener alone.
            if (imageView == null) {
                requestBuilder.apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    }
                });
            } else {
                requestBuilder.apply(options).into(imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (builder.imageView != null && builder.getErrorHolder() > 0) {
                builder.imageView.setImageResource(builder.getErrorHolder());
            }

            if (builder.callback != null) {
                builder.callback.onFailed(null);
            }
        }
    }

    @Override
    public void pauseRequests(Context context) {
        // The context argument is ignored; since every load here uses the application context,
        // this pauses all requests this loader started.
        Log.e("AppGlideUtil", "host AppGlideUtil pauseRequests");
        GlideApp.with(MainPageApplication.getContext()).pauseRequests();
    }

    @Override
    public void resumeRequests(@NonNull Context context) {
        Log.e("AppGlideUtil", "host AppGlideUtil resumeRequests");
        GlideApp.with(MainPageApplication.getContext()).resumeRequests();
    }

    /**
     * Returns at once for a null view. Clearing the tag before clearing the view means a later
     * loadImage with the same source object is not skipped.
     */
    @Override
    public void clear(@NonNull Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Log.e("AppGlideUtil", "host AppGlideUtil clear = " + imageView);
        //imageView是否被clear 使用
        imageView.setTag(tv.newtv.plugin.mainpage.R.id.glide_load_id, null);
        GlideApp.with(MainPageApplication.getContext()).clear(imageView);
    }

    /**
     * Both memory calls act on the application's Glide instance, whatever context is passed.
     */
    @Override
    public void clearMemory(@NonNull Context context) {
        GlideApp.get(MainPageApplication.getContext()).clearMemory();
    }

    @Override
    public void trimMemory(@NonNull Context context, int level) {
        GlideApp.get(MainPageApplication.getContext()).trimMemory(level);
    }

    /**
     * Before API 17 isDestroyed does not exist, so this returns false and the load goes ahead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean assertActivityDestroyed(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

}
