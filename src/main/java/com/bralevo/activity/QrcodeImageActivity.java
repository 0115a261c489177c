/*
 * Renders the "qrcode_str" extra as a 240dp-square QR code. ZXing's QRCodeWriter encodes the text,
 * and the resulting bit matrix is copied into an ARGB bitmap one pixel at a time. If encoding
 * fails, the screen shows a toast and closes.
 */
package com.bralevo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 把qrcode_str生成二维码图片显示，供商家扫码
 */
public class QrcodeImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_image);
        addBackListener();
        setMidTitle("二维码");
        // The same pixel size is used for both the matrix and the bitmap, so matrix coordinates
        // map one-to-one onto pixels.
        int size = ScreenUtility.getInstance().dip2px(240);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("qrcode_str"), BarcodeFormat.QR_CODE, size, size);
            // Pixels are stored row by row: with size 480, point (3, 2) lands at index 2*480+3 =
            // 963.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ((ImageView) findViewById(R.id.qrcode_img)).setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException | IllegalArgumentException e) {
            ToastUtil.show("二维码生成失败");
            finish();
        }
    }
}
