/*
 * Renders text as a QR code bitmap with ZXing, black modules on white, with an optional logo in
 * the centre. The encoder returns a module matrix already scaled to the requested size. It is
 * copied pixel by pixel into an ARGB_8888 bitmap, and the logo is drawn on top.
 */
package com.selmevia.fm820.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:二维码生成工具类
 */
public class QRCodeUtil {

    /**
     * 把文本生成指定宽高的黑白二维码；logo不为null时画在中间（约1/5宽）。失败时返回null
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logo) {
        if (content == null || content.length() == 0) {
            return null;
        }
        // The utf-8 charset allows non-Latin text. Level H tolerates the most damage, which leaves
        // room for a logo covering the centre. A margin of 1 keeps a one-module quiet border.
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The returned matrix is at least the requested size, and only the requested area is
            // read below.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Pixels are stored row by row at index y*width+x, matching setPixels with a stride of
        // widthPix.
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logo != null) {
            // The logo becomes a square one fifth of the width: 300 px gives 60×60. It is scaled
            // without keeping its own aspect ratio and centred on both axes.
            int size = widthPix / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
            new Canvas(bitmap).drawBitmap(scaled, (widthPix - size) / 2f, (heightPix - size) / 2f, null);
        }
        return bitmap;
    }
}
