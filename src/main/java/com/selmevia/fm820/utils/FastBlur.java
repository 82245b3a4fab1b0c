/*
 * Blurs a bitmap by running a horizontal and then a vertical box blur, three times over, on an int
 * pixel array, which approximates a Gaussian blur. The two arrays swap roles within each pass, so
 * the result ends up back in pixels. It is written to the bitmap once, at the end.
 */
package com.selmevia.fm820.utils;

import android.graphics.Bitmap;

/**
 * 类描述:毛玻璃效果，横竖两遍盒式模糊，重复三次近似高斯模糊
 */
public class FastBlur {

    /**
     * @param radius            模糊半径(px)，小于1时不处理
     * @param canReuseInBitmap  true 时直接修改传入的（可修改的）图片，否则在副本上处理
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A copy is made unless the caller allows reuse and the bitmap is mutable, because
        // setPixels needs a mutable bitmap.
        Bitmap bitmap = (canReuseInBitmap && sentBitmap.isMutable())
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Uses two full-size int arrays: a 1000×1000 image needs about 8 MB on top of the bitmap.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向做滑动窗口平均，边缘像素向外延伸
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // div is the window width: radius 2 averages 5 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Seeds the running sums for position 0. Indices below zero clamp to the first pixel,
            // so the edge pixel is counted r+1 times.
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.min(Math.max(i, 0), len - 1) * step];
                // The unsigned shift keeps alpha in 0..255 for pixels whose top bit is set.
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window by one: the pixel at i-r leaves and the pixel at i+r+1 enters,
                // both clamped to the line, so each line costs time proportional to its length
                // whatever the radius.
                int out = src[base + Math.max(i - r, 0) * step];
                int in = src[base + Math.min(i + r + 1, len - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
