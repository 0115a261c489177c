/*
 * Lists stored push messages, opens a detail screen for a tapped message and marks it read, and
 * offers a button that clears all messages after a confirmation dialog. Reads and writes go
 * through the PushMsg instance, and the adapter is redrawn after each change so the rows match.
 */
package com.bralevo.push;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.lib.BaseActivity;
import com.bralevo.lib.BaseAdapter;

import java.util.List;

public class PushMsgListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg_list);

        addBackListener();
        setMidTitle("系统消息");

        ListView listView = (ListView) findViewById(R.id.pushMsgList);
        // This is PushMsg's own list, not a fresh load, so messages added earlier in the session
        // are included.
        final List<PushMsgInfo> list = PushMsg.getSingle().getAllPushMsg();
        final ListViewAdapter adapter = new ListViewAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PushMsgInfo info = (PushMsgInfo) adapter.getItem(position);
                Intent intent = new Intent(context, PushDetailAcitivty.class);
                intent.putExtra(PushDetailAcitivty.KEY_PUSHMSGINFO, info);
                startActivity(intent);

                // Only the first open of an unread message sets the flag, saves it and lowers the
                // unread count; the rows are then redrawn to hide the unread icon.
                if (info.read == 0) {
                    info.read = 1;
                    PushMsg.getSingle().updatePushMsgInfo(info);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        setRightButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog("提示", "确认清除消息？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the file, PushMsg's list and its count, then empties the
                        // adapter's list before redrawing so no rows remain.
                        PushMsg.getSingle().clearAll();
                        adapter.getList().clear();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    static class ListViewAdapter extends BaseAdapter<PushMsgInfo> {

        public ListViewAdapter(Context context, List<PushMsgInfo> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; a reused row has every
            // field reset below, including the icon's visibility, so state from another message
            // doesn't carry over.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.push_msg_item, null);
            }

            ImageView imageView = (ImageView) ViewHolder.getViewID(convertView, R.id.isReadIcon);
            TextView textViewTitle = (TextView) ViewHolder.getViewID(convertView, R.id.title);
            TextView textViewDes = (TextView) ViewHolder.getViewID(convertView, R.id.des);
            TextView time = (TextView) ViewHolder.getViewID(convertView, R.id.time);
            PushMsgInfo info = list.get(position);
            // The unread icon is shown only for read == 0 and removed from layout otherwise.
            if (info.read == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            textViewTitle.setText(info.title);
            textViewDes.setText(info.description);
            time.setText(info.time);
            return convertView;
        }
    }
}
