/* Stand-in for MagicIndicator's ClipPagerTitleView: a title in the text colour, in the clip colour when selected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int textColor;
    private int clipColor;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /** Size in pixels. */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(isSelected() ? clipColor : color);
    }

    public void setClipColor(int color) {
        clipColor = color;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The whole title changes colour at once, unlike MagicIndicator, which paints the clip
        // colour over a share following the swipe.
        super.setTextColor(selected ? clipColor : textColor);
    }
}
