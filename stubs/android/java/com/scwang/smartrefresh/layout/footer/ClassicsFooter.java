/* Stand-in for SmartRefreshLayout's ClassicsFooter: a plain view (the stand-in layout needs no footer). */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ClassicsFooter extends View {
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
