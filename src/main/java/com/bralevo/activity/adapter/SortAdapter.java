/*
 * Backs a contact list that is grouped under letter headers and can be searched. updateListView
 * loads both list, the rows on screen, and copyList, the full set. The filter searches copyList
 * and writes its matches into list, so a search never narrows the set the next search starts from.
 * getView picks each row's avatar text and background, and shows a header only on the first row of
 * a letter group or for the 收藏的联系人 rows near the top. Rows with status 1 get a service icon
 * instead. getSectionForPosition and getPositionForSection tie rows to groups by the first
 * character of sortLetters.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer, Filterable {
    /**
     * The rows currently shown; publishResults replaces its contents.
     */
    public List<ContactInfo> list = new ArrayList<>();
    /**
     * The full set from the last updateListView, which every search reads.
     */
    public List<ContactInfo> copyList = new ArrayList<>();
    private Context mContext;
    private ConversationFilter conversationFilter;
    /**
     * Avatar backgrounds, chosen by position modulo 5.
     */
    private int[] imageList = {R.drawable.contact_head_img_one,R.drawable.contact_head_img_two,R.drawable.contact_head_img_three,R.drawable.contact_head_img_four,R.drawable.contact_head_img_five};

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The elements are copied into both lists, so later changes to the caller's list do not show
     * until the next call. Null or empty input clears both lists.
     */
    public void updateListView(List<ContactInfo> list) {
        this.list.clear();
        copyList.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            copyList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final ContactInfo mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
            viewHolder.photo = (TextView) view.findViewById(R.id.photo);
            viewHolder.title_name = (TextView) view.findViewById(R.id.title_name);
            viewHolder.title_phone = (TextView) view.findViewById(R.id.title_number);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.cataView = view.findViewById(R.id.cataView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.photo.setVisibility(View.VISIBLE);

        // phone must be non-null. With fewer than 3 characters, the photo text is not set, so a
        // recycled view keeps the previous row's text.
        if (mContent.phone.length() >= 3) {
            if (!TextUtils.isEmpty(mContent.name))
            {
                if (mContent.name.length() >= 1)
                {
                    // For example, name "Wang" gives "W"; with no name, phone "13800" gives "13".
                    viewHolder.photo.setText(mContent.name.substring(0, 1));
                }
            }
            else
            {
                viewHolder.photo.setText(mContent.phone.substring(0, 2));
            }
        }
        // For example, position 7 gives 7 % 5 = 2, which is the third background.
        viewHolder.photo.setBackgroundResource(imageList[position % imageList.length]);
        // 最后显示标题文本信息
        final int section = getSectionForPosition(position);

        // True only for the first row of its group. With sortLetters A, A, B, row 1 maps to 'A',
        // whose first row is 0, so its header is hidden; row 2 maps to 'B', whose first row is 2,
        // so its header is shown.
        if (position == getPositionForSection(section)) {
            viewHolder.cataView.setVisibility(View.VISIBLE);
            // At the start of a group, a contact with iscollect 1 or status 2 shows the 收藏的联系人
            // header instead of the letter.
            if (mContent.iscollect == 1 || mContent.status == 2) {
                viewHolder.cataView.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText("收藏的联系人");
            } else {
                viewHolder.tvLetter.setText(mContent.sortLetters);
            }
        } else {
            viewHolder.cataView.setVisibility(View.GONE);
            // Rows 0 and 1 can still show the 收藏的联系人 header when they do not start a group.
            if (position == 0) {
                if (mContent.status == 2) {
                    viewHolder.cataView.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText("收藏的联系人");
                } else {
                    viewHolder.cataView.setVisibility(View.GONE);
                    viewHolder.tvLetter.setText(mContent.sortLetters);
                }
            } else if (position == 1) {
                if (mContent.iscollect == 1 || mContent.status == 2) {
                    viewHolder.cataView.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText("收藏的联系人");
                }
            }
        }

        // This check comes last so that it overrides the avatar and header set above.
        if (list.get(position).status == 1) {
            viewHolder.photo.setBackgroundResource(R.mipmap.call_addressbook_serviceicon);
            viewHolder.photo.setText("");
            viewHolder.cataView.setVisibility(View.GONE);
        }

        viewHolder.title_name.setText(list.get(position).name);
        viewHolder.title_phone.setText(list.get(position).phone);
        return view;

    }

    // 根据ListView的当前位置获取分类的首字母的Char ascii值
    public int getSectionForPosition(int position) {
        if (!TextUtils.isEmpty(list.get(position).sortLetters) && list.get(position).sortLetters.length() > 0)
        {
            // Returns the character code as it is, without uppercasing; for example, "B" gives 66.
            return list.get(position).sortLetters.charAt(0);
        }
        else
        {
            return 0;
        }
    }

    // 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
    public int getPositionForSection(int section) {
        // A linear scan over the shown rows, which compares the uppercased first character with
        // section. With no match, it returns 0.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return 0;
    }

    private String getAlpha(String str) {
        // For example, " bob" gives "B" and "3x" gives "#". A string that is empty after trimming
        // throws StringIndexOutOfBoundsException.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static final class ViewHolder {
        TextView photo;
        TextView title_name;
        TextView title_phone;
        TextView tvLetter;
        View cataView;
    }

    @Override
    public Filter getFilter() {
        // Built once. Each query searches the full set from the last updateListView (copyList),
        // and an empty query restores it.
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(list);
        }
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {
        List<ContactInfo> mOriginalValues = null;

        public ConversationFilter(List<ContactInfo> mList) {
            // This copy is replaced by copyList on every non-empty query.
            mOriginalValues = new ArrayList<ContactInfo>(mList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (TextUtils.isEmpty(prefix)) {
                List<ContactInfo> list = new ArrayList<ContactInfo>(copyList);
                results.values = list;
                results.count = list.size();
            } else {
                List<ContactInfo> newValues = new ArrayList<ContactInfo>();
                mOriginalValues = new ArrayList<ContactInfo>(copyList);
                for (final ContactInfo sortModel : mOriginalValues) {
                    // The fields are joined with no separator and lowercased, so a match can span
                    // two fields: name "li" and phone "138" match the query "i1".
                    String str = sortModel.name + sortModel.phone + sortModel.pinyin + sortModel.allpinyin;
                    str = str.toLowerCase();
                    if (str.contains(prefix.toString().toLowerCase())) {
                        newValues.add(sortModel);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Only list is cleared; copyList stays whole for the next query.
            if (list.size() > 0) {
                list.clear();
            }
            if (filterResults.values instanceof Collection) {
                Collection<ContactInfo> c = (Collection<ContactInfo>) filterResults.values;
                // An empty result leaves the shown list empty.
                if (c.size() > 0) {
                    list.addAll((List<ContactInfo>) filterResults.values);
                }
            }

            notifyDataSetChanged();
        }
    }
}
