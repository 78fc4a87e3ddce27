/*
 * Receives the outcome of a bitmap request started by ImageLoaderImpl.loadBitmap and passes it to
 * the builder's optional view and callback. Both handlers return true, so Glide treats the event
 * as handled and does not pass it on to the request's target.
 */
package com.renrofen.cboxtv

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.pub.imageloader.IImageLoader

@NBSInstrumented
class BitmapLoadListener(
    val context: Context,
    private val imageLoader: ImageLoaderImpl,
    val builder: IImageLoader.Builder<Bitmap>
) :
    RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Only a positive resource id counts as an error image. The callback then gets that
        // resource decoded to a Bitmap, which is null if the resource is not a decodable bitmap.
        if (builder.errorHolder > 0) {
            builder.imageView?.setImageResource(builder.errorHolder)
            builder.callback?.onFailed(
                NBSBitmapFactoryInstrumentation.decodeResource(
                    context.resources,
                    builder.errorHolder
                )
            )
        } else {
            builder.callback?.onFailed(null)
        }
        // Release comes last, after the view and the callback have read the builder's fields.
        builder.release()
        return true
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        builder.imageView?.setImageBitmap(resource)
        builder.callback?.onSuccess(resource)
        builder.release()
        return true
    }

}
