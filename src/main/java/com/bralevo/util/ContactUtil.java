/*
 * Looks up a contact name by scanning every phone row and comparing each number, with spaces and
 * hyphens removed, to the given number.
 */
package com.bralevo.util;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bralevo.lib.BaseApplication;

/**
 * 通讯录查询
 */
public class ContactUtil {

    /**
     * 号码对应的联系人姓名（忽略空格和"-"），没有时为""
     */
    public static String getContactNameByNumber(String number) {
        Cursor cursor = null;
        try {
            cursor = BaseApplication.appContext.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String n = cursor.getString(1);
                // The given number is compared as is, so it must already lack spaces and hyphens
                // to match; the first matching row wins.
                if (n != null && n.replaceAll("[ -]", "").equals(number)) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            // A query error is printed and ends in the empty result below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
