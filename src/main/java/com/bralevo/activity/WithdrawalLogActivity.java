/*
 * Shows the withdrawal records of the account held in UserDataCache in a pull-to-refresh list that
 * loads 14 records per page. onCreate wires an XListView to a refresh/load-more listener and an
 * adapter, then asks for the first page. requestData posts the cached account and password with a
 * minid cursor, and its callback either replaces the adapter's rows (cursor 0) or appends to them.
 * Refresh resets the cursor to 0, while load-more passes the id of the last row as the next
 * cursor. Each row shows the record's date, amount and status.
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
import com.bralevo.data.bean.WithdrawallogInfo;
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

/**
 * 提现记录页面
 */
public class WithdrawalLogActivity extends BaseActivity {
   
    private ListViewAdapter adapter;
    private XListView xListView;
	private int miniId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawallog);
        this.setMidTitle("提现记录");
        this.addBackListener();

        xListView = (XListView) findViewById(R.id.listFx);
        xListView.setXListViewListener(new XListViewListenner(xListView));		
        adapter = new ListViewAdapter(context);
        xListView.setAdapter(adapter);
        
        // A cursor of 0 loads the first page and replaces any rows already shown.
        requestData(0);
    }

    /**
	 * 请求提现记录
	 * @param miniId
	 */
	private void requestData(final int miniId) {
		Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("username", UserDataCache.getSingle().getAccount());
        queryMap.put("password", UserDataCache.getSingle().getPassword());
        queryMap.put("pagesize", String.valueOf(14));
        // minid is the paging cursor: 0 marks the first page, and any other value is the id of the
        // last record already shown.
        queryMap.put("minid", miniId + "");
        
        /**
         *根据minid（最小的ID）请求提现记录
         */
        HttpRequest.getSingle().post("/share/withdrawlog", queryMap, WithdrawallogInfo.class, new HttpCallBackListener<ArrayList<WithdrawallogInfo>>() {
            @Override
            public void onBack(HttpResult<ArrayList<WithdrawallogInfo>> httpResult) {
                if (httpResult.errcode == 0) {
                    List<WithdrawallogInfo> dataInfos = httpResult.data;
                    if (miniId == 0) {
                        adapter.setList(dataInfos);
                    } else {
                        adapter.addList(dataInfos);
                    }
                    // A full page of 14 means more may follow, so load-more stays on; if 9 records
                    // come back, it is turned off. This 14 must stay equal to pagesize above.
                    xListView.setPullLoadEnable(dataInfos.size() == 14);
                }
                // Runs even when errcode is non-zero, so the refresh or load-more indicator stops
                // after every response that reaches this callback.
                xListView.onLoadComplete();
            }
        });
		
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
            // The last row's id becomes the next minid, so each load-more continues after the rows
            // already shown.
            WithdrawallogInfo info = (WithdrawallogInfo) listView.getAdapter().getItem(
                    listView.getAdapter().getCount() - 1);
            requestData(info.id);
        }
    };

	private class ListViewAdapter extends BaseAdapter<WithdrawallogInfo> {
        public ListViewAdapter(Context context) {
			super(context);
		}
        /**
         * One formatter is shared by every row this adapter binds, and it gives year-month-day
         * with no time of day.
         */
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");
        
        /**
		 * 绑定数据
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawallog, null);
			}
			TextView tvTime = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvTime);
			TextView tvMoney = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvMoney);
			TextView tvStatus = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvStatus);
			
			WithdrawallogInfo info = list.get(position);
			// created holds seconds as a decimal string, and multiplying by 1000 gives
			// milliseconds, e.g. "86400" becomes 86400000. A non-numeric string makes Long.valueOf
			// throw NumberFormatException.
			String time= TimeUtil.getTime(Long.valueOf(info.created).longValue()*1000L, FORMAT);
			tvTime.setText(time);
			tvMoney.setText(info.withdraw_money);
			tvStatus.setText(info.apply_status);
			
			return convertView;
        }
	
    };

}
