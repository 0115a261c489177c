/*
 * Backs a list view with a list of NewResultBean.ItemBean entries, one newshop_item row per entry.
 * getView inflates a row only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the view's tag, then rebinds title, sales, old price, coupon price and
 * image from the entry at that position. The away_buy text is read again on every bind from the
 * "userInfo" preference, parsed with Gson as LoginBean.AppConfigBean.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.NewResultBean;

import java.util.List;

public class NewResultAdapter extends BaseAdapter {

    /**
     * Used by reference exactly as passed in, so getCount fails on a null list and any later edit
     * to this list is what the rows show.
     */
    private List<NewResultBean.ItemBean> items;
    private Context context;

    public NewResultAdapter(List<NewResultBean.ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
       return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a particular entry once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A non-null convertView was built by this method earlier and already carries its
        // ViewHolder tag, so the lookups are skipped.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.newshop_item,null);
            holder=new ViewHolder();
            holder.product_img= (ImageView) convertView.findViewById(R.id.product_img);
            holder.title_product= (TextView) convertView.findViewById(R.id.title_product);
            holder.dikou= (TextView) convertView.findViewById(R.id.dikou);
            holder.taobao_price= (TextView) convertView.findViewById(R.id.taobao_price);
            holder.taobao_xiaoliang= (TextView) convertView.findViewById(R.id.taobao_xiaoliang);
            holder.away_buy= (TextView) convertView.findViewById(R.id.away_buy);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        NewResultBean.ItemBean itemBean = items.get(position);
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        // With no saved user info the branch is skipped and away_buy keeps its layout text or, on
        // a recycled row, the text from an earlier bind.
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean appConfigBean = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
            holder.away_buy.setText(appConfigBean.getBtn_label());
        }
        // Writes the title to standard output on every bind, once per row shown or scrolled into
        // view.
        System.out.println("///222"+itemBean.getTitle());
        holder.title_product.setText(itemBean.getTitle());
        holder.taobao_xiaoliang.setText("销量："+itemBean.getSales()+"件");
        holder.taobao_price.setText("淘宝价："+itemBean.getOld_price()+"元");
        holder.dikou.setText("可抵扣："+itemBean.getCoupon_price()+"元");
        // Picasso ties the load to the ImageView, so a recycled row's earlier image request is
        // replaced by this one.
        Picasso.with(context).load(itemBean.getMaster_image()).into(holder.product_img);
        return convertView;
    }
    public class ViewHolder{
        private ImageView product_img;
        private TextView title_product;
        private TextView dikou;
        private TextView taobao_price;
        private TextView taobao_xiaoliang;
        private TextView away_buy;
    }
}
