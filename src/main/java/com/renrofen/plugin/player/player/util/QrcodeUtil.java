/*
 * Renders a string as a black-on-white QR code bitmap with ZXing and shows it in an ImageView. The
 * first createQRImage can overlay a centered logo through addLogo, while the second draws the
 * plain code. Both encode as UTF-8 at error correction level H with no margin. Both return without
 * touching the view when the string is null or empty.
 */
package com.renrofen.plugin.player.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renrofen.libs.Libs;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrcodeUtil {

    public void createQRImage(String url, int widthPix, int heightPix, Bitmap bitmap, ImageView view) {
        try {
            if (url == null || "".equals(url)) {
                return;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the most redundant QR level, which keeps the code readable when the logo
            // hides its center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 0 asks for no quiet-zone border around the code.
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix =
                    writer.encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row, the layout setPixels expects with stride widthPix:
            // with widthPix 300, the point x=2, y=1 lands at index 1*300+2 = 302.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;// 前景颜色
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;// 背景颜色
                    }
                }
            }
            Bitmap bmpImage = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bmpImage.setPixels(pixels, 0, widthPix, 0, 0, widthPix,
                    heightPix);

            // If addLogo returns null, the view keeps its old image.
            if(bitmap!=null){
                bmpImage =  addLogo(bmpImage, bitmap);
            }
            if (bmpImage == null) {
                return;
            }
            view.setImageBitmap(bmpImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when qr is missing or has zero size, and qr itself when the logo is missing or
     * has zero size. Otherwise it returns a new bitmap of qr's size with the logo drawn over it,
     * or null if drawing throws.
     */
    private static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (qr == null) {
            return null;
        }
        if (logo == null) {
            return qr;
        }
        float qrW = qr.getWidth();
        float qrH = qr.getHeight();
        float logoW = logo.getWidth();
        float logoH = logo.getHeight();
        if (qrW == 0 || qrH == 0) {
            return null;
        }
        if (logoW == 0 || logoH == 0) {
            return qr;
        }
        // logo is scaled to a fifth of the QR code width and drawn in the center
        float scaleFactor = 1 * qrW / 5 / logoW;
        Bitmap bmp = Bitmap.createBitmap((int)qrW, (int)qrH, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qr, 0, 0, null);
            // Scaling about the QR center keeps the logo centered: with qrW 500 and logoW 200 the
            // factor is 500/5/200 = 0.5, and the logo drawn at x=150 maps to 250+(150-250)*0.5 =
            // 200, so it covers 200 to 300.
            canvas.scale(scaleFactor, scaleFactor, qrW/2, qrH/2);
            canvas.drawBitmap(logo, (qrW - logoW)/2, (qrH - logoH)/2, null);

            if (TextUtils.equals(Libs.get().getFlavor(), "sony")) {
                canvas.save();
            } else {
                canvas.save(31);
            }
            canvas.restore();
        } catch (Exception e) {
            bmp = null;
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Same encoding as the first overload, but without a logo; only WriterException is caught
     * here, so other exceptions reach the caller.
     */
    public void createQRImage(String url, ImageView view, int widthPix, int heightPix) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix =
                    writer.encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;// 前景颜色
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;// 背景颜色
                    }
                }
            }
            Bitmap bmpImage = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bmpImage.setPixels(pixels, 0, widthPix, 0, 0, widthPix,
                    heightPix);
            view.setImageBitmap(bmpImage);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
