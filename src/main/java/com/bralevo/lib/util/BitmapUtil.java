/*
 * Singleton helper that shrinks an image file to a set size and encodes it again as JPEG under a
 * size limit.
 */
package com.bralevo.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class BitmapUtil {
    private static final BitmapUtil instance = new BitmapUtil();

    public static BitmapUtil getSingle() {
        return instance;
    }

    /**
     * 读取图片文件，缩放到width x height，再压成不超过maxKb千字节的JPEG；读不出时返回null
     */
    public Bitmap compress(String path, int width, int height, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The smaller of the two ratios is used so the decode is not smaller than the target; e.g.
        // 4000x3000 to 800x600 gives 5, which the decoder may round down to 4; a smaller source
        // gives 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Scales to exactly width x height, ignoring the source aspect ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 down to 10, so the result can still exceed the limit; e.g. maxKb 100
        // allows 102400 bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The JPEG bytes are decoded back, so the caller gets a bitmap with the compression loss,
        // not the bytes.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }
}
