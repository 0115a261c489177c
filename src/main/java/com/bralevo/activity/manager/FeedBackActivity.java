/*
 * Sends free-text feedback to "apisc/feedback" along with the cached account and password. onClick
 * first checks for a network and then for non-empty text, showing a hint toast for whichever check
 * fails. feedBack shows a progress dialog until the server replies.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private Button submitbutton;
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freebacklayout);
        setMidTitle(getString(R.string.idea_feedback));
        addBackListener();
        submitbutton=(Button)findViewById(R.id.submit);
        editText=(EditText)findViewById(R.id.et_feedmsg);
        submitbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.submit:
                if(NetworkInfoUtil.isAvailable()){
                    // Only an empty string is rejected; text made only of spaces is still sent.
                    if(!"".equals(editText.getText().toString())){
                        String content = editText.getText().toString();
                        feedBack(content);
                    }else{
                        ToastUtil.show("请将问题与意见反馈补充完整");
                    }
                }else{
                    ToastUtil.show("请先检查网络在重试");
                }
                break;
        }
    }

    private void feedBack(String content) {
        Map<String,String> ps = new HashMap<String,String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("content",content);
        showProgressDialog("正在提交问题反馈......");
        HttpRequest.getSingle().post("apisc/feedback", ps,String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                // The dialog is cancelled on every reply. On errcode 0 the message becomes the
                // fixed success text and the activity finishes. The toast then shows either that
                // text or the server's errmsg.
                cancelProgressDialog();
                if(httpResult.errcode==0){
                    httpResult.errmsg="问题反馈提交成功";
                    finish();
                }
                ToastUtil.show(httpResult.errmsg);
            }
        });
    }
}
