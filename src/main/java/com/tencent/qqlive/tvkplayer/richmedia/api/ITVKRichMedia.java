/*
 * Defines the rich-media plugin interface: a caller sets an optional listener that receives each
 * parsed result, and calls release when done.
 */
package com.tencent.qqlive.tvkplayer.richmedia.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.plugin.TVKPlugin;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;

public interface ITVKRichMedia extends TVKPlugin {

    void setOnRichMediaResultListener(@Nullable RichMediaResultListener listener);

    void release();

    interface RichMediaResultListener {
        void onRichMediaResult(@NonNull RichMediaResult result);
    }
}
