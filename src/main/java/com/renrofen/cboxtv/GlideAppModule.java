/*
 * Configures the app's Glide instance: it sizes the in-memory caches by whether the device is low
 * on memory, sets a 15 MB internal disk cache and makes RGB_565 the default decode format.
 */
package com.renrofen.cboxtv;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.renrofen.libs.util.SystemUtils;

public class GlideAppModule extends AppGlideModule {
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 15;  //15M

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        int bitmapPoolSizeBytes;
        // One budget is shared by the memory cache, array pool and bitmap pool, so each gets 1 MB
        // on low-memory devices and 5 MB otherwise.
        if (SystemUtils.isLowMemDevice()) {
            bitmapPoolSizeBytes = 1024 * 1024;
        } else {
            bitmapPoolSizeBytes = 1024 * 1024 * 5;
        }

        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565));

        builder.setMemoryCache(new LruResourceCache(bitmapPoolSizeBytes));
        builder.setArrayPool(new LruArrayPool(bitmapPoolSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSizeBytes));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", DEFAULT_DISK_CACHE_SIZE));
    }

    /**
     * Returning false stops Glide from scanning the manifest for legacy module declarations.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
