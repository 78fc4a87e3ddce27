/*
 * Single-method callback that hands a Bitmap result to its implementer.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.graphics.Bitmap;

interface QrCodeResult {
    void onResult(Bitmap result);
}
