/*
 * Lists reward records from /share/RewardLog in pages of 20 inside a pull-to-refresh list.
 * requestData takes a cursor: 0 loads the first page and replaces the list, and any other value
 * appends the next page. Refresh calls it with 0, and load-more passes the id of the last shown
 * record as the cursor. Each row shows the payer name, the date, the paid amount and the reward
 * amount.
 */
package com.bralevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.EarningsInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxListAcitvity extends BaseActivity {
    private XListView xListView;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxlist);
        setMidTitle("收益统计");
        addBackListener();

        xListView = (XListView) findViewById(R.id.listFx);
        xListView.setXListViewListener(new XListViewListenner(xListView));

        adapter = new ListViewAdapter(context);
        xListView.setAdapter(adapter);

        requestData(0);
    }

    /**
     * Sends minId as minid and asks the server for at most 20 records per call.
     */
    private void requestData(final int minId) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("pagesize", String.valueOf(20));
        map.put("minid", "" + minId);

        HttpRequest.getSingle().post("/share/RewardLog", map, EarningsInfo.class, new HttpCallBackListener<ArrayList<EarningsInfo>>() {
            @Override
            public void onBack(HttpResult<ArrayList<EarningsInfo>> result) {
                if (result.errcode == 0) {
                    List<EarningsInfo> list = result.data;
                    // A cursor of 0 marks a fresh load, so the list is replaced instead of
                    // appended to.
                    if (minId == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.addList(list);
                    }
                    // Load-more stays enabled only when a full page of 20 arrived; a page of 13
                    // means there are no further pages and disables it.
                    xListView.setPullLoadEnable(list.size() == 20);
                }
                // Runs after success and after an error code alike, so the list's loading state
                // always ends.
                xListView.onLoadComplete();
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<EarningsInfo> {

        public ListViewAdapter(Context context) {
            super(context);
        }

        /**
         * Created once per adapter and reused to format every row's date.
         */
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fx, null);
            }
            TextView textViewName = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvUser);
            TextView textViewTime = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvTime);

            TextView tvMoney1 = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvMoney1);
            TextView tvMoney2 = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvMoney2);

            EarningsInfo info = list.get(position);

            textViewName.setText(info.pay_username);
            // Converts the seconds in created to milliseconds before formatting them as
            // year-month-day; for example, 86400 becomes 86400000.
            String time = TimeUtil.getTime(Long.valueOf(info.created) * 1000, FORMAT);
            textViewTime.setText(time);

            tvMoney1.setText(info.pay_money);
            tvMoney2.setText(info.reward_money);

            return convertView;
        }
    }


    private class XListViewListenner implements XListView.IXListViewListener {

        private XListView listView;

        XListViewListenner(XListView xlistView) {
            listView = xlistView;
        }

        @Override
        public void onRefresh() {
            requestData(0);
        }

        @Override
        public void onLoadMore() {
            // The cursor is the id of the last loaded record, so the next request continues after
            // it; at least one record must already be loaded.
            List<EarningsInfo> list = ((ListViewAdapter) listView.getAdapter()).getList();
            Integer id = list.get(list.size() - 1).id;
            requestData(id);
        }
    }


}
