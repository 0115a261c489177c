/* Stand-in for CountdownView (cn.iwgang.countdownview): shows the time left as HH:mm:ss, counting down each second. */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private long end;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, end - SystemClock.elapsedRealtime()) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
            if (left > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * The view's attributes are ignored here and the time always shows as HH:mm:ss, unlike the
     * library, whose attributes choose which units are drawn.
     */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        end = SystemClock.elapsedRealtime() + millisecond;
        removeCallbacks(tick);
        tick.run();
    }
}
