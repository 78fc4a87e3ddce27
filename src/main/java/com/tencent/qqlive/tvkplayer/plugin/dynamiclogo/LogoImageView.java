/*
 * Image view that also carries a Bitmap reference; setBitmap only stores it and does not change
 * what the view draws.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;

public class LogoImageView extends AppCompatImageView {
    private Bitmap bitmap;

    public LogoImageView(Context context) {
        super(context);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bm) {
        this.bitmap = bm;
    }
}
