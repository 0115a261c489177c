/*
 * Shows a dialog whose whole content is the given layout, with no title bar and a transparent
 * window, and lets callers reach views by id to read or set text and attach click handlers.
 */
package baselibrary.karision.com.baselibrary.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 以布局为内容的对话框：按 id 取控件、设文字、设点击
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutResId) {
        super(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        // With a transparent window background, only the layout's own drawing shows, not the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * The id must point to a TextView or a subclass such as Button in the layout, or the cast
     * fails.
     */
    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public String getText(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }
}
