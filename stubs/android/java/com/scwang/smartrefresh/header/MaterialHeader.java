/* Stand-in for SmartRefreshHeader's MaterialHeader: a plain view (the stand-in layout needs no header). */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaterialHeader extends View {
    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
