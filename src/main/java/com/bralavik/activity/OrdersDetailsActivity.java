/*
 * Shows the order details screen. onCreate puts up a progress dialog, binds the back button and
 * header title, sets the title text, and then dismisses the dialog. The back button finishes the
 * activity.
 */
package com.bralavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;

public class OrdersDetailsActivity extends BaseActivity implements View.OnClickListener {

    private CustomProgressDialog dialog;
    private ImageView left_back;
    private TextView center_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // The dialog opens before the views are set up and closes at the end of initData, so it
        // stays visible only while this synchronous setup runs.
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();

        initView();
        setListener();
        initData();
    }

    private void initView() {
        left_back = findViewById(R.id.left_back);
        center_text = findViewById(R.id.center_text);
    }

    private void setListener() {
        left_back.setOnClickListener(this);
    }

    private void initData() {
        center_text.setText("订单详情");
        dialog.dismiss();
    }



    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the bound back button closes the screen.
        if(v==left_back){
            finish();
        }
    }
}
