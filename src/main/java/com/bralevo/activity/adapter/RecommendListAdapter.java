/*
 * RecyclerView adapter for goods_recommend_list_item rows built from NewResultBean.ItemBean. Each
 * bind fills the title, end price, sales, coupon value and image, picks a shop badge by item type,
 * and tags the row with its position. The adapter is itself the click listener of every row and
 * passes the tagged position to the listener given to setListener.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralavik.bean.NewResultBean;

import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.RecyclerViewHolder> implements View.OnClickListener {
    private Context context;
    private List<NewResultBean.ItemBean> itemBeans;


    public RecommendListAdapter(Context context, List<NewResultBean.ItemBean> itemBeans) {
        this.context = context;
        this.itemBeans = itemBeans;
    }

    /**
     * This must be set before any row is clicked, because onClick uses it without a null check.
     */
    private MyRecyclerItemClickListener listener;

    public void setListener(MyRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.goods_recommend_list_item, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        NewResultBean.ItemBean itemBean = itemBeans.get(position);

        holder.goods_title.setText(itemBean.getTitle());
        // This slot shows getEnd_price, as RecommendListAdapterTwo does.
        holder.goods_newprice.setText("¥" + itemBean.getEnd_price());
        holder.goods_sales.setText("销量 " + itemBean.getSales());
        holder.goods_coupons.setText("¥" + itemBean.getCoupon_price());
        // Glide shows home_product_default until the image has loaded.
        Glide.with(context).load(itemBean.getMaster_image()).placeholder(R.drawable.home_product_default).into(holder.goods_image);
        // The position stored here is what onClick reports, so it is the position the row had when
        // it was last bound.
        holder.itemView.setTag(position);

        // Only codes 0 to 3 set a badge. Any other code leaves shop_iv as it was, which on a
        // recycled holder is the previous row's badge.
        switch (itemBean.getItem_type()) {
            case 0:   // 淘宝

                holder.shop_iv.setImageResource(R.drawable.shop_tao);
                break;
            case 1:  // 天猫

                holder.shop_iv.setImageResource(R.drawable.shop_cat);
                break;
            case 2:   //京东  
                holder.shop_iv.setImageResource(R.drawable.shop_jd);
                break;
            case 3:  //拼多多 
                holder.shop_iv.setImageResource(R.drawable.shop_pdd);
                break;
        }

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null.
        return itemBeans.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView goods_image;
        ImageView shop_iv;

        TextView goods_title;
        TextView goods_newprice;
        TextView goods_sales;
        TextView goods_coupons;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
            shop_iv = (ImageView) itemView.findViewById(R.id.shop_iv);

            goods_title = (TextView) itemView.findViewById(R.id.goods_title);
            goods_newprice = (TextView) itemView.findViewById(R.id.goods_newprice);
            // The sales text goes into the view with id goods_number.
            goods_sales = (TextView) itemView.findViewById(R.id.goods_number);
            goods_coupons = (TextView) itemView.findViewById(R.id.goods_coupons);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer stored by onBindViewHolder.
        listener.onItemClick(v, (int) v.getTag());
    }
}
