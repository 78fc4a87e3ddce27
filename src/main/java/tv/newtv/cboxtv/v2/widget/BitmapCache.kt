/*
 * Keeps one process-wide cache, keyed by drawable resource id, of each decoded bitmap with the
 * padding its drawable declares. It also builds a NinePatch when the bitmap carries a nine-patch
 * chunk. get() creates the single instance lazily using double-checked locking, and entries are
 * never evicted.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.support.v4.content.ContextCompat

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class BitmapCache private constructor() {
    companion object {

        @Volatile
        private var instance: BitmapCache? = null

        @JvmStatic
        fun get(): BitmapCache {
            return instance ?: synchronized(this) {
                instance ?: BitmapCache().also { instance = it }
            }
        }
    }

    private val bitmapHashMap = HashMap<Int, BitmapPack>()
    /**
     * On the first call for an id, the drawable is loaded only to read its padding and the
     * resource is decoded separately. Later calls return the stored pack, even for a different
     * context.
     */
    fun getBitmap(context: Context, source: Int): BitmapPack? {
        if (bitmapHashMap.containsKey(source)) {
            return bitmapHashMap[source]
        }

        val padding = Rect()
        val drawable = ContextCompat.getDrawable(context, source)
        drawable?.getPadding(padding)

        val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, source)
        val pack = BitmapPack(padding, bitmap)
        bitmapHashMap[source] = pack
        return pack
    }

    data class BitmapPack(val padding: Rect, val bitmap: Bitmap) {
        var isNinePatch: Boolean? = false
        var ninePatch: NinePatch? = null

        init {
            // A plain bitmap's chunk is null, so isNinePatch stays false and ninePatch stays null.
            if (NinePatch.isNinePatchChunk(bitmap.ninePatchChunk)) {
                isNinePatch = true
                ninePatch = NinePatch(bitmap, bitmap.ninePatchChunk, null)
            }
        }
    }
}
