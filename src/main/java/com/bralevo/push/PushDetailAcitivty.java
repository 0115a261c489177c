/*
 * Shows one push message passed in as a Parcelable extra, with its title in the header and its
 * description as text whose web addresses become tappable links.
 */
package com.bralevo.push;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.bralevo.lib.BaseActivity;

public class PushDetailAcitivty extends BaseActivity {

    public static String KEY_PUSHMSGINFO = "PushMsgInfo";
    public PushMsgInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_detail);

        // Callers must put a PushMsgInfo under KEY_PUSHMSGINFO, as the list screen does.
        info = getIntent().getParcelableExtra(KEY_PUSHMSGINFO);
        addBackListener();
        setMidTitle(info.title);

        TextView contentView = findViewById(R.id.content);
        // The mask is set before setText because linkifying happens when text is set; the movement
        // method makes the links respond to taps.
        contentView.setAutoLinkMask(Linkify.WEB_URLS);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(info.description);
    }
}
