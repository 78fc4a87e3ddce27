/*
 * Routes image loading and cache control to one implementation kept in a shared static field.
 * Callers must call registerInstance first; until then, or after registering null, each call does
 * nothing, and most also log an error. Drawable loads and loads from builders of any type argument
 * reach the same implementation method.
 */
package com.renrofen.pub.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import kotlin.jvm.JvmStatic

/**
 * Forwards image loading calls to the registered [IImageLoader] implementation.
 */
object ImageLoader{

    /**
     * Read by every method below; each registerInstance call replaces the previous implementation.
     */
    private var mLoader:IImageLoader? = null

    @JvmStatic
    fun registerInstance(loader:IImageLoader?){
        mLoader = loader
    }

    @JvmStatic
    fun pauseRequests(context:Context?) {
        if(mLoader != null){
            mLoader!!.pauseRequests(context)
        }else{
            Log.e("ImageLoader","unset ImageLoader impl method")
        }
    }

    @JvmStatic
    @JvmName("loadDrawable")
    fun loadImage(builder:IImageLoader.Builder<Drawable>?) {
        if(mLoader != null){
            mLoader!!.loadImage(builder)
        }else{
            Log.e("ImageLoader","unset ImageLoader impl method")
        }
    }

    /** For builders made with another type argument (Builder<ImageView>, Builder<Any>, a diamond in a chain). */
    @JvmStatic
    @JvmName("loadImage")
    @Suppress("UNCHECKED_CAST")
    fun loadImage(builder:IImageLoader.Builder<*>?) {
        // Erasure makes this cast unchecked, so any builder is passed unchanged to the Drawable
        // overload.
        loadImage(builder as IImageLoader.Builder<Drawable>?)
    }

    @JvmStatic
    fun loadBitmap(builder:IImageLoader.Builder<Bitmap>?) {
        if(mLoader != null){
            mLoader!!.loadBitmap(builder)
        }else{
            Log.e("ImageLoader","unset ImageLoader impl method")
        }
    }

    @JvmStatic
    fun clearMemory(context:Context) {
        if(mLoader != null){
            mLoader!!.clearMemory(context)
        }else{
            Log.e("ImageLoader","unset ImageLoader impl method")
        }
    }

    @JvmStatic
    fun trimMemory(context:Context,level: Int) {
        if(mLoader != null){
            mLoader!!.trimMemory(context,level)
        }else{
            Log.e("ImageLoader","unset ImageLoader impl method")
        }
    }

    /**
     * Unlike the methods above, this method and clear return silently when no implementation is
     * registered.
     */
    @JvmStatic
    fun resumeRequests(context:Context) {
        if(mLoader != null){
            mLoader!!.resumeRequests(context)
        }

    }

    @JvmStatic
    fun clear(context:Context,imageView: ImageView?) {
        if(mLoader != null){
            mLoader!!.clear(context,imageView)
        }
    }
}
