/*
 * Implements the image loader interface on top of the generated Glide API, and each public method
 * first checks that the context's activity is not destroyed. Loads tag the target view with a key
 * built from the view's hash and the source, so a repeat request for the same pair is skipped
 * until clear removes the tag. Non-GIF loads are preloaded with a listener that writes the result
 * to the view and callback, while GIF loads go straight into the view. The remaining methods
 * forward pause, resume, trim and clear calls to Glide.
 */
package com.renrofen.cboxtv

import android.annotation.TargetApi
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.renrofen.pub.imageloader.IImageLoader

import tv.newtv.plugin.mainpage.R

class ImageLoaderImpl : IImageLoader {
    override fun clear(context: Context, imageView: ImageView?) {
        if (imageView != null) {
            if (assertActivityDestroyed(context)) {
                return
            }
            Log.d("ImageLoader", "clear context=$context")
            // Dropping the tag lets the next load of the same source into this view run again
            // instead of being skipped as a duplicate.
            imageView.setTag(R.id.glide_load_id, null)
            GlideApp.with(context).clear(imageView)
        }
    }

    override fun loadImage(builder: IImageLoader.Builder<Drawable>?) {
        if (builder != null) {
            builder.context?.let {
                if (assertActivityDestroyed(it)) {
                    return
                }
                try {
                    // Example: a view whose hashCode is 12345 and the source "a.png" give
                    // "imageView:12345-a.png". With no view the hash part is 0, because Kotlin's
                    // hashCode on null returns 0.
                    val key = "imageView:${builder.imageView.hashCode()}-${builder.source}"
                    builder.imageView?.let { imageView ->
                        // The view already holds this source; skip reloading unless it is a head image
                        if (builder.imageView?.getTag(R.id.glide_load_id) == key) {
                            if (!builder.headImg)
                                return
                        }

                        // The placeholder is set by hand because the preload path below never
                        // binds the request to this view, and the listener sets the image only
                        // later.
                        if (builder.placeHolder > 0) {
                            imageView.setImageResource(builder.placeHolder)
                        }
                        // Cancels any earlier request bound to this view, so its result cannot
                        // overwrite the new one.
                        GlideApp.with(it).clear(imageView)
                        imageView.scaleType = builder.scaleType
                    }
                    var options = RequestOptions()
                    if (builder.placeHolder > 0) {
                        options = options.placeholder(builder.placeHolder)
                    }
                    if (builder.errorHolder > 0) {
                        options = options.error(builder.errorHolder)
                    }
                    // The tag is set before the request starts, so a second call with the same key
                    // that arrives before completion also returns early.
                    builder.imageView?.setTag(R.id.glide_load_id, key)
                    Log.d("ImageLoader", "loadDrawable src=${builder.source} context=$it")
                    // Any string ending in "gif" in any letter case takes this branch, and no dot
                    // is needed, so "a.GIF" and "xgif" both qualify.
                    if (builder.source is String &&
                        (builder.source as String).toLowerCase().endsWith("gif")
                    ) {
                        // The GIF goes straight into the view with no listener, so the builder's
                        // callback is not called and the builder is not released here. Without a
                        // view, nothing is loaded.
                        builder.imageView?.let { imageView ->
                            GlideApp.with(it)
                                .asGif()
                                .priority(if (builder.priority == IImageLoader.Builder.PRIORITY_HIGH) Priority.HIGH else Priority.NORMAL)
                                .load(builder.source as String)
                                .apply(options)
                                .into(imageView)
                        }
                    } else {
                        // Only PRIORITY_HIGH maps to Priority.HIGH, and any other value becomes
                        // NORMAL. preload() runs without a view target, and DrawableLoadListener
                        // then fills the view and calls the callback.
                        GlideApp.with(it)
                            .asDrawable()
                            .priority(if (builder.priority == IImageLoader.Builder.PRIORITY_HIGH) Priority.HIGH else Priority.NORMAL)
                            .load(builder.source)
                            .apply(options)
                            .listener(DrawableLoadListener(it, this, builder))
                            .preload()
                    }
                } catch (e: Exception) {
                    // Exceptions are only printed, so the callback gets no failure call. Any tag
                    // already set stays in place, which means a retry with the same key is
                    // skipped.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Unlike resumeRequests, this accepts a null context and then does nothing.
     */
    override fun pauseRequests(context: Context?) {
        context?.let {
            if (assertActivityDestroyed(it)) {
                return
            }
            Log.d("ImageLoader", "pauseRequests context=$it")
            GlideApp.with(it).pauseRequests()
        }
    }

    override fun resumeRequests(context: Context) {
        if (assertActivityDestroyed(context))
            return
        Log.d("ImageLoader", "resumeRequests context=$context")
        GlideApp.with(context).resumeRequests()
    }

    /**
     * GlideApp.get works on the app-wide Glide instance, so trimming here and clearing below
     * affect all callers, not only this context.
     */
    override fun trimMemory(context: Context, level: Int) {
        if (assertActivityDestroyed(context))
            return
        Log.d("ImageLoader", "trimMemory context=$context")
        GlideApp.get(context).trimMemory(level)
    }

    override fun clearMemory(context: Context) {
        if (assertActivityDestroyed(context))
            return
        Log.d("ImageLoader", "clearMemory context=$context")
        GlideApp.get(context).clearMemory()
    }

    override fun loadBitmap(builder: IImageLoader.Builder<Bitmap>?) {
        if (builder != null) {
            builder.context?.let {
                if (assertActivityDestroyed(it)) {
                    return
                }
                try {
                    val key = "imageView:${builder.imageView.hashCode()}-${builder.source}"
                    builder.imageView?.let { imageView ->
                        if (builder.imageView?.getTag(R.id.glide_load_id) == key) {
                            return
                        }
                        GlideApp.with(it).clear(imageView)
                        imageView.scaleType = builder.scaleType
                    }
                    var options = RequestOptions()
                    if (builder.placeHolder > 0) {
                        options = options.placeholder(builder.placeHolder)
                    }
                    if (builder.errorHolder > 0) {
                        options = options.error(builder.errorHolder)
                    }
                    builder.imageView?.setTag(R.id.glide_load_id, key)
                    Log.d("ImageLoader", "loadBitmap src=${builder.source} context=$it")
                    // The view is filled later by BitmapLoadListener, because preload() never
                    // binds the request to it.
                    GlideApp.with(it)
                        .asBitmap()
                        .priority(if (builder.priority == IImageLoader.Builder.PRIORITY_HIGH) Priority.HIGH else Priority.NORMAL)
                        .load(builder.source)
                        .apply(options)
                        .listener(BitmapLoadListener(it, this, builder))
                        .preload()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun assertActivityDestroyed(context: Context?): Boolean {
        if (context != null) {
            val activity = when (context) {
                is Fragment -> context.activity
                is android.support.v4.app.Fragment -> context.activity
                is Activity -> context
                else -> null
            }
            activity?.let {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && it.isDestroyed
            }
        }

        return false
    }
}
