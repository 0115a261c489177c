/*
 * Photo helpers: read the EXIF rotation, decode a file downscaled so its long side is at most 800
 * pixels, rotate by a given angle, and crop the centre square.
 */
package com.bralevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理：读取拍摄方向、缩小读取、旋转、裁剪
 */
public class ImageUtil {
    private static final int MAX_SIDE = 800;

    /**
     * 图片EXIF里的旋转角度
     */
    public int readPictureDegree(String path) {
        try {
            // Orientations other than the three plain rotations, including flips, give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 按比例缩小读取，长边不超过MAX_SIDE
     */
    public Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the long side fits; e.g. a 3000-pixel side goes 1, 2, 4
        // and stops at 4, since 3000 / 4 = 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Zero degrees or a null bitmap return the input itself, with no copy.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 从中间裁成正方形
     */
    public Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
        // The offsets centre the square; e.g. 800x600 gives side 600 starting at x 100, y 0.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
