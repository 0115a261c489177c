/*
 * A single-button dialog that shows a message from setMessage and calls onAffirm on the callback
 * when the button is tapped. The message is read once in onCreate, so it has to be set before the
 * first show.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

public class SignDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView confirmBtn;
    private String message;
    private OnDialogCallResult callResult;

    public SignDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SignDialog(@NonNull Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OnDialogCallResult getCallResult() {
        return callResult;
    }

    /**
     * Has to be set before the tap; with no callback the tap is ignored.
     */
    public void setCallResult(OnDialogCallResult callResult) {
        this.callResult = callResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_layout);
        setCancelable(true);
        title = (TextView) findViewById(R.id.textdz);
        // A null message keeps the layout's default text.
        if (message != null)
            title.setText(message);
        confirmBtn = (TextView) findViewById(R.id.textwzdl);
        confirmBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here; closing is up to the callback or to a back
        // press, which setCancelable allows.
        if (callResult != null) {
            switch (v.getId()) {
                case R.id.textwzdl:
                    callResult.onAffirm();
                    break;
                default:
                    break;
            }
        }
    }
}
