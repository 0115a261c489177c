package com.bralevo.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：重新读取、添加联系人
 */
public class SystemContactUtils {

    /**
     * 后台重新读取全部联系人，读完广播"MY_ACTION"
     */
    public static void refreshContectList(Context context) {
        T9Service.getInstance().queryContactAll();
    }

    public static boolean addToSystemContacts(Context context, List<ContactInfo> list) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (ContactInfo info : list) {
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info.name).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
