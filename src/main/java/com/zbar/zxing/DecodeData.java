package com.zbar.zxing;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * 一帧预览数据（NV21）、预览尺寸和扫描框（预览坐标）
 */
public class DecodeData {
    final byte[] data;
    final Camera.Size size;
    final Rect rect;

    public DecodeData(byte[] data, Camera.Size size, Rect rect) {
        this.data = data;
        this.size = size;
        this.rect = rect;
    }
}
