/*
 * Singleton that reads phone-number rows from the contacts provider, adds pinyin and a sort letter
 * to each, sorts them, and keeps two lists: all contacts and one page. Each query runs load on a
 * new thread, swaps in the new list and broadcasts MY_ACTION so listeners can read the lists
 * through the getters. The two queries run independently, so either broadcast can come first.
 */
package com.bralevo.service;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bralevo.activity.contact.CharacterParser;
import com.bralevo.activity.contact.PinyinComparator;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.lib.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取手机通讯录（带拼音和排序字母），读完后广播"MY_ACTION"
 */
public class T9Service {
    private static T9Service instance;
    private List<ContactInfo> contactList = new ArrayList<>();
    private List<ContactInfo> contactListAll = new ArrayList<>();

    public static T9Service getInstance() {
        if (instance == null) {
            instance = new T9Service();
        }
        return instance;
    }

    /**
     * 分页读取的联系人
     */
    public List<ContactInfo> getContactList() {
        return contactList;
    }

    public List<ContactInfo> getContactListAll() {
        return contactListAll;
    }

    /**
     * 后台读取第page页（从1开始）的size个联系人
     */
    public void queryContact(final int page, final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactInfo> all = load();
                // The start is clamped to the list size, so a page past the end is empty; e.g. 250
                // contacts, page 3, size 100 gives items 200 to 249.
                int from = Math.min((page - 1) * size, all.size());
                // The sublist is copied so the page does not depend on the loaded list.
                contactList = new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
                BaseApplication.appContext.sendBroadcast(new Intent("MY_ACTION"));
            }
        }).start();
    }

    public void queryContactAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reference is replaced instead of changing the old list, so a list a caller
                // already holds stays as it was.
                contactListAll = load();
                BaseApplication.appContext.sendBroadcast(new Intent("MY_ACTION"));
            }
        }).start();
    }

    private List<ContactInfo> load() {
        List<ContactInfo> list = new ArrayList<>();
        // Rows are phone numbers, so a contact with several numbers appears once per number.
        Cursor cursor = BaseApplication.appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
        if (cursor == null) {
            return list;
        }
        CharacterParser parser = CharacterParser.getInstance();
        while (cursor.moveToNext()) {
            ContactInfo info = new ContactInfo();
            info.contact_id = cursor.getLong(0);
            info.name = cursor.getString(1) == null ? "" : cursor.getString(1);
            // Spaces and hyphens are stripped, so 12-34 5 becomes 12345.
            info.number = cursor.getString(2) == null ? "" : cursor.getString(2).replaceAll("[ -]", "");
            info.phone = info.number;
            info.type = cursor.getInt(3);
            info.numberList.add(info.number);
            info.allpinyin = parser.getSpelling(info.name).toLowerCase();
            info.pinyin = parser.getInitials(info.name).toLowerCase();
            // The sort letter is the uppercase first pinyin letter, with # for an empty spelling
            // or any character outside A-Z.
            String letter = info.allpinyin.length() > 0 ? info.allpinyin.substring(0, 1).toUpperCase() : "#";
            info.sortLetters = letter.matches("[A-Z]") ? letter : "#";
            info.sortKey = info.allpinyin;
            list.add(info);
        }
        cursor.close();
        // Sorting with PinyinComparator happens after all rows are read and the cursor is closed.
        Collections.sort(list, new PinyinComparator());
        return list;
    }
}
