/*
 * BaseQuickAdapter that binds ItemsBean goods to goods_list_item_layout rows. Each row gets an
 * image, title, end price, old price, sales, coupon value and a shop badge chosen by item type.
 */
package com.bralevo.activity.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemsBean;

import java.util.List;

public class TaoShopListAdapter extends BaseQuickAdapter<ItemsBean, BaseViewHolder> {

    public TaoShopListAdapter(@Nullable List<ItemsBean> data) {
        super(R.layout.goods_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemsBean item) {
        // mContext is supplied by BaseQuickAdapter; the image is loaded with no placeholder.
        Glide.with(mContext).load(item.getMaster_image()).into((ImageView) helper.getView(R.id.goods_image));

        helper.setText(R.id.goods_title, item.getTitle());
        // The new-price slot shows the price after the coupon, the old-price slot the price before it.
        helper.setText(R.id.goods_newprice, "¥" + item.getEnd_price());
        helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());     // 原价
        TextView oldprice = (TextView) helper.getView(R.id.goods_oldprice);
        // setFlags replaces the paint's flags with strikethrough plus anti-aliasing. The next line
        // then hides the view on every bind, so the old price is set but not shown.
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        oldprice.setVisibility(View.GONE);
        // The sales label has no space before the number, unlike the recommend list adapters.
        helper.setText(R.id.goods_number, "销量" + item.getSales());
        helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());

        // Codes outside 0 to 3 leave shop_iv untouched, so a recycled row keeps its earlier badge.
        switch (item.getItem_type()) {
            case 0:   // 淘宝

                helper.setImageResource(R.id.shop_iv, R.drawable.shop_tao);
                break;
            case 1:  // 天猫

                helper.setImageResource(R.id.shop_iv, R.drawable.shop_cat);
                break;
            case 2:   //京东  
                helper.setImageResource(R.id.shop_iv, R.drawable.shop_jd);
                break;
            case 3:  //拼多多 
                helper.setImageResource(R.id.shop_iv, R.drawable.shop_pdd);
                break;
        }

    }

}
