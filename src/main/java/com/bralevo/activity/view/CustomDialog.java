/*
 * A confirm/cancel dialog whose title text comes from setMessage and whose two buttons report
 * through an OnDialogCallResult. Both the message and the callback must be set before the dialog
 * is first shown, because onCreate reads the message only once.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

public class CustomDialog extends Dialog implements View.OnClickListener{
    private TextView title;
    private TextView confirmBtn;
    private TextView cancelBtn;
    /**
     * Read in onCreate only, so a change made after the first show does not update the title.
     */
    private String message;
    private OnDialogCallResult callResult;
    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OnDialogCallResult getCallResult() {
        return callResult;
    }

    public void setCallResult(OnDialogCallResult callResult) {
        this.callResult = callResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_duihuan);
        setCancelable(true);
        title = (TextView)findViewById(R.id.title_duihuan);
        // A null message leaves the layout's default title text.
        if (message != null)
            title.setText(message);
        confirmBtn = (TextView)findViewById(R.id.sure_tv);
        confirmBtn.setOnClickListener(this);
        cancelBtn = (TextView)findViewById(R.id.quexiao);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps on either button do nothing. Neither button dismisses the
        // dialog here, so the callback has to do it.
        if (callResult != null){
            switch (v.getId()){
                case R.id.sure_tv:
                    callResult.onAffirm();
                    break;
                case R.id.quexiao:
                    callResult.onCancel();
                    break;
                default:
                    break;
            }
        }
    }
}
