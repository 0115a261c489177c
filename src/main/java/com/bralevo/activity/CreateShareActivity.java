/*
 * Shows the share title, text and picture passed in the info extra. The button sends the title
 * plus the text and link through the system share chooser.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.GetShareBean;
import com.bumptech.glide.Glide;

/**
 * 创建分享：显示商品分享内容，分享后返回 200
 */
public class CreateShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share);
        setMidTitle("创建分享");
        addBackListener();
        // The launching intent must carry this extra as a GetShareBean.
        final GetShareBean info = (GetShareBean) getIntent().getSerializableExtra("info");
        ((TextView) findViewById(R.id.share_title)).setText(info.title);
        ((TextView) findViewById(R.id.share_text)).setText(info.text);
        Glide.with(this).load(info.pic).into((ImageView) findViewById(R.id.share_image));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, info.title);
                send.putExtra(Intent.EXTRA_TEXT, info.text + "\n" + info.url);
                startActivity(Intent.createChooser(send, "分享到"));
                // Result 200 is set as soon as the chooser opens, before any target is chosen, and
                // finish then closes this screen.
                setResult(200);
                finish();
            }
        });
    }
}
