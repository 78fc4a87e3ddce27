/*
 * Receives the outcome of a drawable preload started by ImageLoaderImpl.loadImage and delivers it
 * to the builder's view and callback, then releases the builder. Returning true marks each event
 * as handled, so Glide does not notify the target.
 */
package com.renrofen.cboxtv

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renrofen.pub.imageloader.IImageLoader

class DrawableLoadListener(
    val context: Context,
    private val imageLoader: ImageLoaderImpl,
    val builder: IImageLoader.Builder<Drawable>
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // A zero or negative errorHolder means there is no error image, so the callback gets null
        // instead.
        if (builder.errorHolder > 0) {
            builder.imageView?.setImageResource(builder.errorHolder)
            builder.callback?.onFailed(ContextCompat.getDrawable(context, builder.errorHolder))
        } else {
            builder.callback?.onFailed(null)
        }
        builder.release()
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // For a head image only the callback receives the drawable, and the view is left as it is.
        if (!builder.headImg) {
            builder.imageView?.setImageDrawable(resource)
        }
        builder.callback?.onSuccess(resource)
        builder.release()
        return true
    }
}
