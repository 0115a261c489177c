package com.zbar.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：居中的方框，框外半透明遮罩
 */
public class FinderView extends View {
    private final Paint paint = new Paint();

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Rect frame() {
        int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 3 / 4;
        return new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = frame();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(f, paint);
    }

    /**
     * 扫描框在预览帧（摄像头原始方向）里的位置；竖屏显示时预览是顺时针转了90度的
     */
    public Rect getScanImageRect(Camera.Size size) {
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, size.width, size.height);
        }
        Rect f = frame();
        if ((getHeight() > getWidth()) == (size.height > size.width)) {
            float sx = (float) size.width / getWidth(), sy = (float) size.height / getHeight();
            return new Rect((int) (f.left * sx), (int) (f.top * sy), (int) (f.right * sx), (int) (f.bottom * sy));
        }
        float sx = (float) size.height / getWidth(), sy = (float) size.width / getHeight();
        return new Rect((int) (f.top * sy), size.height - (int) (f.right * sx), (int) (f.bottom * sy), size.height - (int) (f.left * sx));
    }
}
