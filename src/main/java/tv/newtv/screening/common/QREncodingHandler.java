/*
 * Renders a string as a black-on-white QR bitmap, using ZXing to encode and Android Bitmap and
 * Canvas to draw. Each public createQRCode encodes the text as UTF-8 into a BitMatrix and maps set
 * cells to BLACK and clear cells to WHITE in a row-major pixel array (index y * width + x). It
 * then hands that array to Bitmap.setPixels. The size-only overload crops the encoder's border to
 * a fixed margin through deleteWhite, so its bitmap size follows the code rather than the request.
 * The width-and-height overload keeps the encoder's size, uses error-correction level H and can
 * overlay a centred logo through addLogo.
 */
package tv.newtv.screening.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class QREncodingHandler {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;


    /**
     * 生成二维码，白边宽度固定为10
     */
    public static Bitmap createQRCode(String recodeStr, int size) throws WriterException {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The code is encoded at size by size, then cropped to its dark area plus 10 empty cells
        // per side, so the bitmap is usually smaller than size: a 400-pixel request whose dark
        // area is 350 wide comes out 350 + 1 + 20 = 371 pixels square.
        BitMatrix matrix = deleteWhite(new MultiFormatWriter().encode(
                recodeStr, BarcodeFormat.QR_CODE, size, size, hints),10);

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int pixels[] = new int[width * height];
        //从行开始迭代每个点
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                } else {
                    pixels[y * width + x] = WHITE;
                }

            }
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 删除二维矩阵里的白边
     * @param matrix 二维矩阵数据
     * @return 删除白边后的数据
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // Same crop as the margin overload with a margin of 0: the copy is enclosing width + 1 by
        // height + 1, read from the rectangle's left and top.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }


    /**
     * 去掉二维码白边
     *
     * @param matrix
     *            之前的二维码矩阵
     * @param margin
     *            去掉白边后图形与图片边缘的距离
     * @return 去掉白边后的二维码矩阵
     */

    private static BitMatrix deleteWhite(BitMatrix matrix, int margin) {
        // getEnclosingRectangle returns left, top, width and height of the dark cells; each source
        // cell at (i + left, j + top) is set at (i + margin, j + margin), leaving margin empty
        // cells on every side.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1 + margin * 2;
        int resHeight = rec[3] + 1 + margin * 2;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth - margin * 2; i++) {
            for (int j = 0; j < resHeight - margin * 2; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i + margin, j + margin);
                }
            }
        }
        return resMatrix;
    }

    public static Bitmap createQRCode(String msg, int width, int height, Bitmap logoBm){
        try {
            // Null or empty text, and any WriterException from ZXing, make this return null
            // instead of throwing, so callers must check the result.
            if (msg == null || "".equals(msg)) {
                return null;
            }
            // 创建二维码图片
            //各种设置
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            //处理生成的二维码的编码和容错级别
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest QR error-correction level, which lets the code still decode when
            // part of it is covered, as the centre is by a logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(msg, BarcodeFormat.QR_CODE, width, height,hints);
            // QRCodeWriter returns a matrix at least as large as the requested width and height,
            // so reading only that area stays inside the matrix.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    }else{
                        pixels[y * width + x] = WHITE;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logoBm != null) {
                //给二维码加logo
                bitmap = addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 在二维码上加logo图标
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBm) {

        if (qrBitmap == null) {
            return null;
        }
        if (logoBm == null) {
            return qrBitmap;
        }
        //二维码图片的大小
        int bitmapWidth = qrBitmap.getWidth();
        int bitmapHeight = qrBitmap.getHeight();
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }
        //logo压缩的比例,图标的大小是二维码的1/5
        float scaleFactor = bitmapWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The logo is placed centred in unscaled coordinates and the canvas is scaled about
            // the bitmap's centre, so it stays centred after resizing.
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2, bitmapHeight / 2);
            //在二维码中心画上logo
            canvas.drawBitmap(logoBm, (bitmapWidth - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            // A drawing failure yields null rather than the plain QR bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }


}
