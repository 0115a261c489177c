/*
 * Supplies the manager menu grid: twelve cells, each an icon from images paired by index with a
 * label from sailsStr. getView inflates sails_grid_item only when no recycled view is given,
 * caches its two child views in a ViewHolder tag, and sets each cell height to a quarter of the
 * screen width.
 */
package com.bralevo.activity.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.util.ScreenUtility;

public class SailsAdapter extends BaseAdapter {

    /**
     * Drawable ids in menu order; sailsStr must keep the same length and order, because getView
     * indexes both arrays with the same position.
     */
    private int[] images = {R.drawable.sails_user_manager, R.drawable.sails_info, R.drawable.sails_allsend, R.drawable.sails_querylist,
            R.drawable.sails_querylist, R.drawable.sails_cardpsw, R.drawable.sails_cardpay, R.drawable.sails_addproxy, R.drawable.sails_cardpsw,
            R.drawable.sails_cardcall, R.drawable.sails_calllog, R.drawable.sails_editpsw};
    private Context context;

    public SailsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The check cannot change the result, since a length is never negative; this is
        // images.length, 12 here.
        return (images.length > 0) ? images.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable id as a boxed Integer, not a view or a label.
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sails_grid_item, null);
            holder = new ViewHolder();
            holder.sailsImg = (ImageView) view.findViewById(R.id.img_sails_manager);
            holder.sailsTv = (TextView) view.findViewById(R.id.tv_sails_manager);
            // Cell height is screen width / 4, so a 1080 px wide screen gives 270 px cells; it is
            // set only on inflation, and recycled views keep it.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, (ScreenUtility.getInstance().getScreenWidth() / 4));
            view.setLayoutParams(param);

            view.setTag(holder);
        } else {
            // A recycled view already holds its ViewHolder, so lookups by id are skipped and only
            // image and text are rebound.
            holder = (ViewHolder) view.getTag();
        }

        holder.sailsImg.setImageResource(images[i]);
        holder.sailsTv.setText(sailsStr[i]);
        return view;
    }

    private static class ViewHolder {
        ImageView sailsImg;
        TextView sailsTv;
    }

    public static int[] sailsStr = {R.string.user_manager, R.string.sails_edit_info, R.string.sails_all_send, R.string.sails_query_list,
            R.string.sails_query_card, R.string.sails_card_psw, R.string.sails_card_pay, R.string.sails_add_porxy, R.string.sails_porxy_list,
            R.string.sails_card_call, R.string.sails_call_log, R.string.sails_edit_psw};

}
