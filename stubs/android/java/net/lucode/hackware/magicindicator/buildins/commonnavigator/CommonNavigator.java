/* Stand-in for MagicIndicator's CommonNavigator: a scrollable row of the adapter's titles with the indicator line below. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A HorizontalScrollView itself here, whereas the library's CommonNavigator is a FrameLayout
 * holding its own scroll view.
 */
public class CommonNavigator extends HorizontalScrollView {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private final LinearLayout titles;
    private IPagerIndicator indicator;
    private final LinearLayout column;

    public CommonNavigator(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titles = new LinearLayout(context);
        column.addView(titles);
        addView(column);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        setFillViewport(adjustMode);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /** Builds the titles and the indicator from the adapter (when set on the MagicIndicator). */
    public void build() {
        titles.removeAllViews();
        if (indicator != null) {
            column.removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, new LinearLayout.LayoutParams(adjustMode ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, adjustMode ? 1 : 0));
        }
        indicator = adapter.getIndicator(getContext());
        column.addView((View) indicator, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        select(0);
    }

    public void select(int position) {
        for (int i = 0; i < titles.getChildCount(); i++) {
            ((IPagerTitleView) titles.getChildAt(i)).setSelected(i == position);
        }
        if (position < titles.getChildCount()) {
            indicator.select(titles.getChildAt(position));
        }
    }
}
