package com.zbar.zxing;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 预览帧的扫描框部分：解码用的灰度图和界面上显示的小图
 */
public class ZxingTools {

    /**
     * 扫描框内的灰度图，rotate90时转成竖直方向
     */
    static PlanarYUVLuminanceSource source(DecodeData d, boolean rotate90) {
        int w = d.size.width, h = d.size.height;
        Rect r = d.rect == null ? new Rect(0, 0, w, h) : new Rect(d.rect);
        if (!r.intersect(0, 0, w, h)) {
            r.set(0, 0, w, h);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(d.data, w, h, r.left, r.top, r.width(), r.height(), false);
        if (!rotate90) {
            return source;
        }
        // 顺时针转90度：原图(x,y)到新图(h-1-y,x)
        byte[] m = source.getMatrix(), t = new byte[m.length];
        int cw = r.width(), ch = r.height();
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                t[x * ch + ch - 1 - y] = m[y * cw + x];
            }
        }
        return new PlanarYUVLuminanceSource(t, ch, cw, 0, 0, ch, cw, false);
    }

    public static Bitmap getBarCodeBitMap(DecodeData decodeData, boolean rotate90) {
        PlanarYUVLuminanceSource source = source(decodeData, rotate90);
        return Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
    }
}
