/*
 * Decodes a drawable resource id into a Bitmap through the instrumented decoder, returning null
 * for id 0 so callers can pass an unset id.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class UsefulBitmapFactory {
    public static Bitmap findBitmap(Context context, int id) {
        Bitmap bitMap = null;
        if (id == 0) {
            return bitMap;
        }
        return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id);
    }

}
