/*
 * Shows the user's team as member counts and paying member counts for three levels. It sets every
 * count to zero, then fills them from the server's myteam response with the cached account and
 * password. The two nested classes describe the shape of that response.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class MyShareGroupAcitity extends BaseActivity {

    private TextView tvLevel1,tvLevel2,tvLevel3;
    private TextView tvPayLevel1,tvPayLevel2,tvPayLevel3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_mygroup);
        addBackListener();
        setMidTitle("我的团队");
        tvLevel1 = (TextView) findViewById(R.id.tvLevel1);
        tvLevel2 = (TextView) findViewById(R.id.tvLevel2);
        tvLevel3 = (TextView) findViewById(R.id.tvLevel3);
        tvPayLevel1 = (TextView) findViewById(R.id.tvPayLevel1);
        tvPayLevel2 = (TextView) findViewById(R.id.tvPayLevel2);
        tvPayLevel3 = (TextView) findViewById(R.id.tvPayLevel3);

        // The six lines after the request set zero placeholders for every level; a successful
        // callback replaces them with the server's counts.
        requestData();
        tvLevel1.setText("一级：0");
        tvLevel2.setText("二级：0");
        tvLevel3.setText("三级：0");
        tvPayLevel1.setText("一级：0");
        tvPayLevel2.setText("二级：0");
        tvPayLevel3.setText("三级：0");
    }

    private void requestData(){
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("/share/myteam", ps, FxMyGroupData.class, new HttpCallBackListener<FxMyGroupData>() {
            @Override
            public void onBack(HttpResult<FxMyGroupData> httpResult) {
                cancelProgressDialog();
                // On a non-zero errcode the progress dialog still closes and the zero placeholders
                // stay.
                if(httpResult.errcode==0){
                    FxMyGroupData info = httpResult.data;
                    tvLevel1.setText("一级：" + info.usercount.lv1);
                    tvLevel2.setText("二级：" + info.usercount.lv2);
                    tvLevel3.setText("三级：" + info.usercount.lv3);
                    tvPayLevel1.setText("一级：" + info.paycount.lv1);
                    tvPayLevel2.setText("二级：" + info.paycount.lv2);
                    tvPayLevel3.setText("三级：" + info.paycount.lv3);
                }
            }
        });
    }



    /**
     * Response body: usercount holds member counts per level and paycount holds paying member
     * counts per level.
     */
    static public class FxMyGroupData{
        public FxLevel usercount;
        public FxLevel paycount;
    }

    /**
     * The level counts are strings, added to the labels as received.
     */
    static public class FxLevel{
        public String lv1;
        public String lv2;
        public String lv3;
    }
}
