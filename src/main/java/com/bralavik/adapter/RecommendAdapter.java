/*
 * Shows recommended goods through BaseQuickAdapter, which inflates item_recommend_goods for each
 * row and calls convert to bind one ItemsBean into it, with the image loaded by Glide.
 */
package com.bralavik.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemsBean;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<ItemsBean,BaseViewHolder>
{

    public RecommendAdapter(@Nullable List<ItemsBean> data) {
        super(R.layout.item_recommend_goods, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, ItemsBean bean){
        Glide.with(mContext).load(bean.getMaster_image())
         .into((ImageView) holder.getView(R.id.recommend_goods_image));
        //商品名称
        holder.setText(R.id.recommend_goods_title,bean.getTitle());
        //新价格
        holder.setText(R.id.recommend_goods_newprice,"￥"+bean.getEnd_price());
        //老价格
        holder.setText(R.id.recommend_goods_oldprice,"￥"+bean.getOld_price());
        TextView oldprice = holder.getView(R.id.recommend_goods_oldprice);
        // setFlags replaces the paint's whole flag set, keeping only strike-through and
        // anti-aliasing so the old price is crossed out; repeating it on every bind gives recycled
        // rows the same look.
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The coupon amount gets the same currency sign prefix as the new and old prices.
        holder.setText(R.id.recommend_goods_coupons,"￥"+bean.getCoupon_price());
    }
}
