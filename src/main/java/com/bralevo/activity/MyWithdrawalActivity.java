/*
 * Lets the user pick one of their saved payout accounts and ask to withdraw an amount to it. The
 * account list comes from a /share/banklist post in onCreate and again on every resume, so changes
 * made in the management screen behind the right button show on return. Each reload finds the
 * chosen account again by id. A row tap stores the item in info and marks it through the adapter's
 * selectedPosition. Submit checks the account and the amount, then posts /share/applywithdraw and
 * closes the screen when errcode is 0.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWithdrawalActivity extends BaseActivity {

    private EditText etMoney;
    private MyListView lvAccount;
    private ListViewAdapter adapter;
    private TextView tvNoData;
    /**
     * Account picked by tapping a row. It stays null until the first tap, and again once a reload
     * no longer lists it; submit stops at the prompt while it is null.
     */
    private RecomdSetActivity.FxBankInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywithdrawal);
        addBackListener();
        setMidTitle("兑现");

        // The adapter is built before requestData runs because the reply callback writes the list
        // and the selection into it.
        adapter = new ListViewAdapter(context);
        requestData();
        // The management screen edits the same accounts; when it closes, onResume reloads the list
        // here.
        setRightButton("管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RecomdSetActivity.class));
            }
        });
        etMoney = (EditText) findViewById(R.id.etMoney);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        lvAccount = (MyListView) findViewById(R.id.lv_account);
        lvAccount.setAdapter(adapter);

        findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account is checked before the amount, so with both missing only the account
                // prompt shows.
                if (info == null) {
                    ToastUtil.show("请选择兑现方式。");
                    return;
                }

                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtil.show("请输入兑换金额（元）。");
                    return;
                }

                Double money = null;
                try {
                    // Double.valueOf turns text such as "12.5" into 12.5; text it cannot parse
                    // leaves money null.
                    money = Double.valueOf(etMoney.getText().toString());
                } catch (NumberFormatException e) {
                }

                // Zero, negative and unreadable amounts, such as "0", "-5" or ".", get the same
                // prompt as an empty field.
                if (money == null || money <= 0) {
                    ToastUtil.show("请输入兑换金额（元）。");
                    return;
                }

                // The chosen account's id goes out as bind_payment_id.
                submitData(money, info.id);

            }
        });

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is read from the adapter, so info holds the same object the list
                // shows.
                info = (RecomdSetActivity.FxBankInfo) parent.getAdapter().getItem(position);
                adapter.setSelectedPosition(position);
                // getView draws the mark from selectedPosition, so the rows are redrawn here to
                // move it to the tapped row.
                adapter.notifyDataSetInvalidated();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first show this follows onCreate, so the list is requested a second time; later it
        // runs each time the screen returns to the front.
        requestData();
    }

    private void requestData() {

        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        // Only this single request with these fixed paging values is made, so the list holds just
        // what one reply returns.
        ps.put("pagesize", "10");
        ps.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", ps, RecomdSetActivity.FxBankInfo.class, new HttpCallBackListener<RecomdSetActivity.FxBankInfo>() {
            @Override
            public void onBack(HttpResult<RecomdSetActivity.FxBankInfo> httpResult) {

                // The dialog closes before errcode is checked, so it also goes away on failure; a
                // nonzero errcode leaves the list and selection unchanged.
                cancelProgressDialog();

                if (httpResult.errcode == 0) {

                    List<RecomdSetActivity.FxBankInfo> list = (List<RecomdSetActivity.FxBankInfo>) httpResult.data;
                    // The chosen account is found again by id; if it is gone, nothing is chosen.
                    int selected = -1;
                    // The loop ends at once when info or list is null, and if ids repeat the last
                    // match wins. Example: the chosen id now sits at index 2, so selected becomes
                    // 2.
                    for (int i = 0; info != null && list != null && i < list.size(); i++) {
                        if (TextUtils.equals(info.id, list.get(i).id)) {
                            selected = i;
                        }
                    }
                    // list.get is reached only when selected is 0 or more, which the loop allows
                    // only with a non-null list; info then points to the fresh object from the
                    // reply.
                    info = selected < 0 ? null : list.get(selected);
                    adapter.setSelectedPosition(selected);
                    adapter.setList(list);
                    tvNoData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }

            }
        });

    }

    private void submitData(Double money, String bankId) {

        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        // String.valueOf on a Double always adds a decimal part, so an entry of "50" is sent as
        // "50.0", and 10000000 or more is sent in exponent form such as "1.0E7".
        ps.put("withdraw_money", String.valueOf(money));
        ps.put("bind_payment_id", bankId);
        HttpRequest.getSingle().post("/share/applywithdraw", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {

                cancelProgressDialog();

                // errmsg is shown whether the request succeeded or failed.
                ToastUtil.show(httpResult.errmsg);

                if (httpResult.errcode == 0) {
                    // The screen stays open on failure, so the user can change the amount and
                    // submit again.
                    finish();
                }

            }
        });

    }

    /**
     * Draws the same account rows as the management screen, plus a check mark on the chosen row.
     */
    private class ListViewAdapter extends com.bralevo.lib.BaseAdapter<RecomdSetActivity.FxBankInfo> {

        /**
         * The value -1 means no row is chosen, so no mark shows. After a reload the chosen
         * account's new index is set again.
         */
        private int selectedPosition = -1;

        public ListViewAdapter(Context context) {
            super(context);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_account, null);
            }

            ImageView bankImg = (ImageView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.iv_bank_image);
            TextView tvName = (TextView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.tv_bankname);
            TextView tvAccount = (TextView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.tv_account);
            ImageView img_right = (ImageView) com.bralevo.lib.BaseAdapter.ViewHolder.getViewID(convertView, R.id.img_right);

            RecomdSetActivity.FxBankInfo info = list.get(position);

            if ("支付宝".equals(info.bank_openadd)) {
                bankImg.setImageResource(R.drawable.ic_alipay_image);
            } else {
                bankImg.setImageResource(R.drawable.ic_bank_image);
            }
            tvAccount.setText(info.bank_card);
            tvName.setText(info.bank_account);

            // The default -1 never equals a position. Both branches set visibility, so a recycled
            // row does not keep an old mark.
            if (selectedPosition == position) {
                img_right.setImageResource(R.drawable.chose_02_active);
                img_right.setVisibility(View.VISIBLE);
            } else {
                img_right.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
