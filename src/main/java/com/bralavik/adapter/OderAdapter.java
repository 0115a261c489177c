/*
 * Binds one OderListBean per row of an order list through the CommonAdapter base, with the layout
 * id chosen by the caller. Each row shows the order id, prices, the formatted order time, the
 * balance and an image loaded by Picasso.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.OderListBean;
import com.bralavik.utils.DateUtils;

import java.util.List;

/**
 * 功能描述：订单的adapter
 */

public class OderAdapter extends CommonAdapter<OderListBean> {


    public OderAdapter(Context context, List<OderListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, OderListBean item) {
        // The title view shows the order id; the layout passed in must hold every id set here,
        // including phone_money.
        helper.setText(R.id.title_product,item.getOrder_id());
        helper.setText(R.id.taobao_price,"淘宝价："+item.getOld_price()+"元");
        // The created value becomes display text through DateUtils.timedate before being shown as
        // the order time.
        String timedate = DateUtils.timedate(item.getCreated());


        helper.setText(R.id.taobao_xiaoliang,"订单时间："+timedate);
        helper.setText(R.id.dikou,"已折扣："+item.getCoupon_price()+"元");
        helper.setText(R.id.phone_money,"余额："+item.getNts_balance()+"元");
        ImageView product_img = helper.getView(R.id.product_img);
        Picasso.with(mContext).load(item.getPic()).into(product_img);
       }
}
