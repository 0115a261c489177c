/*
 * Draws a vertical A–Z plus "#" index strip and reports which letter the finger is over. onDraw
 * splits the height into 27 equal slots and paints the selected one red. onTouchEvent maps the
 * touch Y to a slot and fires the listener only when the slot changes. The optional textView
 * mirrors the letter while touching and is hidden again on release.
 */
package com.bralevo.activity.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧字母条，按下的字母通知列表跳转，并在中间的TextView里显示
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when nothing is touched.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 is scaled by scaledDensity, so the letters follow the user's font-size setting like
        // sp units.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            // Each baseline sits 80% down its slot: with height 540 each slot is 20px, so "C"
            // (i=2) is drawn at y=56.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The Y fraction times 27 is truncated to a slot: y 270 of 540 gives 13.5, then 13, which
        // is "N". Slots outside 0–26 are ignored below.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (textView != null) {
                textView.setText(LETTERS[c]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Redrawing on every event moves the highlight with the finger and removes it after
        // release.
        invalidate();
        // Returning true consumes the gesture so the view keeps receiving its move and up events.
        return true;
    }
}
