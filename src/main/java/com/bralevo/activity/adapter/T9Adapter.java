/*
 * Filters the dialer's contact list as the user types digits. assignment stores the full list in
 * all and shows it. The Filter checks each contact against the typed key and publishes the matches
 * through setList. A contact matches if the key is empty, its number contains the key, or the T9
 * form of its pinyin or allpinyin starts with the key.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.lib.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘联系人搜索：按号码或拼音的T9键（2=abc ... 9=wxyz）过滤
 */
public class T9Adapter extends BaseAdapter<ContactInfo> implements Filterable {
    /**
     * Indexed by letter minus 'a': 'a' gives '2', 's' gives '7', 'z' (index 25) gives '9'.
     */
    private static final String KEYS = "22233344455566677778889999";
    private List<ContactInfo> all = new ArrayList<>();

    public T9Adapter(Context context) {
        super(context);
    }

    public void assignment(List<ContactInfo> list) {
        // all is a copy of the given list, and every filter pass starts from this full set rather
        // than from the list currently shown.
        all = new ArrayList<>(list);
        setList(all);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_t9, parent, false);
        }
        ContactInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.TvName)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.TvNumAddr)).setText(info.number);
        return convertView;
    }

    /**
     * 拼音转成T9数字串，例如"zhang"为"94264"
     */
    private static String t9(String pinyin) {
        StringBuilder sb = new StringBuilder();
        // Null becomes empty, case is folded, and anything outside a–z is dropped: "Li Na" gives
        // "5462".
        for (char c : (pinyin == null ? "" : pinyin.toLowerCase()).toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append(KEYS.charAt(c - 'a'));
            }
        }
        return sb.toString();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes an empty key, which lets every contact through.
                String key = constraint == null ? "" : constraint.toString();
                List<ContactInfo> list = new ArrayList<>();
                for (ContactInfo info : all) {
                    // Numbers match anywhere inside, while pinyin must match as a prefix: key "94"
                    // finds "zhang" (94264) and also any number containing "94".
                    if (key.isEmpty() || (info.number != null && info.number.contains(key))
                            || t9(info.pinyin).startsWith(key) || t9(info.allpinyin).startsWith(key)) {
                        list.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread with the list built in performFiltering, and
                // setList shows it.
                setList((List<ContactInfo>) results.values);
            }
        };
    }
}
