/*
 * Manages the user's saved payout accounts. It lists them from /share/banklist and opens the
 * wallet or bank editor, either to add a new account or to edit a tapped row. A long-pressed row
 * is deleted after a confirm dialog. The list reloads on every resume, so changes from the editors
 * show on return, and again after each successful delete. FxBankInfo is the row type, also used by
 * the withdrawal screen; it is Serializable, so a whole record can be passed to an editor as the
 * "info" extra.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomdSetActivity extends BaseActivity {

    private MyListView lvAccount;
    private ListViewAdapter adapter;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomd_set);
        addBackListener();
        setMidTitle("选择银行卡");

        // The adapter must exist before requestData, because the reply callback fills it.
        adapter = new ListViewAdapter(context);
        requestData();

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        lvAccount = (MyListView) findViewById(R.id.lv_account);
        lvAccount.setAdapter(adapter);

        // The add buttons pass no "info" extra; a row tap does.
        findViewById(R.id.rl_add_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AlipayEditActivity.class));
            }
        });

        findViewById(R.id.rl_add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BankEditActivity.class));
            }
        });

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FxBankInfo info = (FxBankInfo) parent.getAdapter().getItem(position);

                // The fixed label in bank_openadd picks the wallet editor; any other value, null
                // included, opens the bank editor.
                if ("支付宝".equals(info.bank_openadd)) {
                    Intent intent = new Intent(context, AlipayEditActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BankEditActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            }
        });

        lvAccount.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                final FxBankInfo info = (FxBankInfo) parent.getAdapter().getItem(position);

                // String.format puts the account holder's name into the question; a null name
                // shows as "null".
                showAlertDialog("提示", String.format("是否删除%s？", info.bank_account), "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion happens only from the dialog's confirm button. info is final so
                        // this listener can reach its id.
                        requestDelData(info.id);
                    }
                });

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void requestData() {

        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("pagesize", "10");
        ps.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", ps, FxBankInfo.class, new HttpCallBackListener<FxBankInfo>() {
            @Override
            public void onBack(HttpResult<FxBankInfo> httpResult) {

                cancelProgressDialog();

                // A nonzero errcode leaves the old list in place and shows no message, unlike the
                // delete reply.
                if (httpResult.errcode == 0) {

                    List<FxBankInfo> list = (List<FxBankInfo>) httpResult.data;
                    adapter.setList(list);
                    tvNoData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }

            }
        });

    }

    private void requestDelData(String payment_id) {

        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        // The row's id is sent as payment_id.
        ps.put("payment_id", payment_id);
        HttpRequest.getSingle().post("/share/delbank", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {

                cancelProgressDialog();

                if (httpResult.errcode == 0) {

                    ToastUtil.show("删除成功。");
                    // A full reload follows a delete instead of dropping the row locally, so the
                    // list matches the server's reply.
                    requestData();
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }

            }
        });

    }

    /**
     * Draws each account with a wallet or bank icon from bank_openadd, its account number and its
     * holder name; it has no selection state.
     */
    private class ListViewAdapter extends com.bralevo.lib.BaseAdapter<FxBankInfo> {

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_account, null);
            }

            ImageView bankImg = (ImageView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.iv_bank_image);
            TextView tvName = (TextView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.tv_bankname);
            TextView tvAccount = (TextView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.tv_account);

            FxBankInfo info = list.get(position);

            if ("支付宝".equals(info.bank_openadd)) {
                bankImg.setImageResource(R.drawable.ic_alipay_image);
            } else {
                bankImg.setImageResource(R.drawable.ic_bank_image);
            }
            tvAccount.setText(info.bank_card);
            tvName.setText(info.bank_account);

            return convertView;
        }
    }

    /**
     * The withdrawal screen compares id to find its chosen account again after a reload.
     */
    public static class FxBankInfo implements Serializable {
        public String id;
        public String bank_openadd;//支付宝
        public String bank_card;//收款帐号
        public String bank_account;//收款人姓名
        public String created;
    }
}
