/*
 * Shows the help page and, when the cached user info has a non-empty service_num, a button that
 * opens the phone dialer with that number filled in; with no number the button is hidden.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;

/**
 * 答疑帮助：常见问题和客服热线
 */
public class CounselingHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counseling_help);
        setMidTitle("答疑帮助");
        addBackListener();
        // Declared final so the click listener below can capture it.
        final String number = UserDataCache.getSingle().getUserInfo().service_num;
        Button call = (Button) findViewById(R.id.help_call);
        if (TextUtils.isEmpty(number)) {
            call.setVisibility(View.GONE);
            // Returning here leaves the hidden button with no click listener.
            return;
        }
        call.setText("拨打客服热线：" + number);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, and the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
    }
}
