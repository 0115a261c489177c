/* Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight = 3;
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * Ignored: the line always spans the whole title, unlike the library.
     */
    public void setMode(int mode) {
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        setMinimumHeight((int) lineHeight);
    }

    public void setLineWidth(float lineWidth) {
    }

    /**
     * Only the first colour is used; the library uses all.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void select(View title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title != null) {
            canvas.drawRect(title.getLeft(), 0, title.getRight(), lineHeight, paint);
        }
    }
}
