// Stand-in for the CountdownView library's view (not the library): a TextView that counts down as HH:mm:ss.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long end;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, end - SystemClock.elapsedRealtime());
            long s = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            if (left > 0) {
                handler.postDelayed(this, (left - 1) % 1000 + 1);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millis milliseconds to 00:00:00. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        end = SystemClock.elapsedRealtime() + millis;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
