/*
 * Keeps the received push messages and an unread count, backed by a private preferences file in
 * which each message is stored as JSON under its id as key. The single instance loads the file
 * once when created, and afterwards the in-memory list is kept newest-first and updated alongside
 * each write. getAllPushMsg hands out that same list object, so callers see later additions.
 */
package com.bralevo.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bralevo.lib.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class PushMsg {
    private static final String FILE_NAME = "push_msg";
    private static PushMsg instance;
    private static SharedPreferences cache;
    private List<PushMsgInfo> pushList = new ArrayList<>();
    /**
     * Number of messages with read == 0, adjusted by loading, addPushMsg, readMsg,
     * updatePushMsgInfo and clearAll.
     */
    private int unread;

    public static PushMsg getSingle() {
        if (instance == null) {
            instance = new PushMsg(BaseApplication.appContext);
        }
        return instance;
    }

    private PushMsg(Context context) {
        cache = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        getAllPushMsg();
    }

    public List<PushMsgInfo> getAllPushMsg() {
        // Reads the file only while the list is empty, so later calls return the cached list
        // without rereading.
        if (pushList.size() == 0) {
            Set<String> keys = cache.getAll().keySet();
            for (String key : keys) {
                String json = cache.getString(key, "");
                if (!TextUtils.isEmpty(json)) {
                    PushMsgInfo info = JSON.parseObject(json, PushMsgInfo.class);
                    pushList.add(info);
                    if(info.read == 0) {
                        unread++;
                    }
                }
            }
            // Map key order is unspecified, so loaded entries are sorted by id descending, e.g.
            // ids 1, 3, 2 become 3, 2, 1.
            if(keys.size() > 1) {
                Collections.sort(pushList, new Comparator<PushMsgInfo>() {
                    @Override
                    public int compare(PushMsgInfo info1, PushMsgInfo info2) {
                        return info2.id - info1.id;// 按id降序排
                    }
                });
            }
        }
        return pushList;
    }

    public void addPushMsg(PushMsgInfo info) {
        // Given the descending order, the first entry holds the highest id, so the new id is one
        // more, e.g. 3 becomes 4; an empty list gives id 1.
        int id = 0;
        if (pushList.size() > 0) {
            id = pushList.get(0).id;
        }
        info.id = ++id;
        cache.edit().putString(String.valueOf(info.id), JSON.toJSONString(info)).commit();
        // Inserting at index 0 keeps the list newest-first without sorting again.
        pushList.add(0, info);
        if(info.read == 0) {
            unread ++;
        }
    }

    public void updatePushMsgInfo(PushMsgInfo info) {
        // Every call with read == 1 lowers the count again, so the list screen calls this only
        // when a flag turns from 0 to 1.
        if(info.read == 1) {
            readMsg();
        }
        cache.edit().putString(String.valueOf(info.id), JSON.toJSONString(info)).commit();
    }

    public void clearAll() {
        cache.edit().clear().commit();
        pushList.clear();
        unread = 0;
    }

    public int getUnread() {
        return unread;
    }

    public int readMsg() {
        return --unread;
    }
}
