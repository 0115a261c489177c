/*
 * Fills a list view from NewShopBean.ItemBean entries with the newshop_item layout, binding the
 * same fields the same way as the result list. Rows are reused: a fresh row is inflated and its
 * child views cached in a ViewHolder set as the tag, while a reused row gets its holder back from
 * the tag. Each bind also reloads the button label from the "userInfo" preference through Gson.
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
import com.bralavik.bean.NewShopBean;

import java.util.List;

public class NewShopAdapter extends BaseAdapter {

    /**
     * Read directly by getCount and getView; the adapter keeps no copy, so the caller's list must
     * stay non-null.
     */
    private List<NewShopBean.ItemBean> items;
    private Context context;

    public NewShopAdapter(List<NewShopBean.ItemBean> items, Context context) {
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
        // The id is the position itself, so it carries no identity from the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Inflation and the six findViewById lookups happen only for new rows; recycled rows reuse
        // the cached views.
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
        NewShopBean.ItemBean itemBean = items.get(position);
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        // For example, with userInfo saved as "" the label is left untouched; with JSON present it
        // is parsed again on each call, once per bound row.
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean appConfigBean = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
            holder.away_buy.setText(appConfigBean.getBtn_label());
        }

        holder.title_product.setText(itemBean.getTitle());
        holder.taobao_xiaoliang.setText("销量："+itemBean.getSales()+"件");
        holder.taobao_price.setText("淘宝价："+itemBean.getOld_price()+"元");
        holder.dikou.setText("可抵扣："+itemBean.getCoupon_price()+"元");
        // Picasso cancels any earlier request on this ImageView, so a reused row does not end up
        // with the previous entry's image.
        Picasso.with(context).load(itemBean.getMaster_image()).into(holder.product_img);
        return convertView;
    }
    /**
     * Plain field holder; getView fills it once per inflated row and reads it back from the tag on
     * reuse.
     */
    public class ViewHolder{
        private ImageView product_img;
        private TextView title_product;
        private TextView dikou;
        private TextView taobao_price;
        private TextView taobao_xiaoliang;
        private TextView away_buy;
    }
}
