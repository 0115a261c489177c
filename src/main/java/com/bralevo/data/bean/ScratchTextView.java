/*
 * Scratch card TextView: onDraw paints the text and then a full-size cover bitmap over it. Finger
 * drags go into one Path that is drawn onto the cover with a CLEAR paint, which erases those
 * strokes. initScratchCard sets the color, pen and tolerance, and calling it again lays down a
 * fresh cover.
 */
package com.bralevo.data.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 刮刮卡：文字上盖一层颜色，手指划过的地方刮开
 */
public class ScratchTextView extends TextView {
    private final Paint pen = new Paint();
    private final Path path = new Path();
    private int coverColor;
    private int tolerance;
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX, lastY;

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新盖上涂层：涂层颜色、刮开笔宽（dp）、手指移动多少像素才算刮
     */
    public void initScratchCard(int color, int penWidth, int touchTolerance) {
        coverColor = color;
        tolerance = touchTolerance;
        pen.setAntiAlias(true);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        // penWidth is in dp, so 10 at density 3 gives a 30 px stroke.
        pen.setStrokeWidth(penWidth * getResources().getDisplayMetrics().density);
        pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        path.reset();
        // Dropping the bitmap makes the next onDraw build a new, fully covered one at the current
        // size.
        cover = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cover can only be built once the view has a nonzero size.
        if (cover == null && getWidth() > 0 && getHeight() > 0) {
            cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(coverColor);
        }
        if (cover != null) {
            // The whole path is cleared again on each draw; clearing pixels that are already clear
            // changes nothing.
            coverCanvas.drawPath(path, pen);
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under the tolerance on both axes are dropped without updating lastX and
                // lastY, so small moves add up: with tolerance 5, going from (10,10) to (13,12) is
                // skipped, then (16,12) is drawn.
                if (Math.abs(x - lastX) < tolerance && Math.abs(y - lastY) < tolerance) {
                    return true;
                }
                path.lineTo(x, y);
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Always consumes the event so the view keeps getting the rest of the gesture.
        return true;
    }
}
