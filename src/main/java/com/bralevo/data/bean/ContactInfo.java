/*
 * Carries one contact's data in public fields that callers fill and read directly, plus two
 * helpers. One maps the Android phone-type constant held in type to a fixed Chinese label. The
 * other loads the contact's photo from the system contacts provider, using id to build the contact
 * URI and avator as a switch.
 */
package com.bralevo.data.bean;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Bean，同时也会作为拨打电话的bean
 */
public class ContactInfo {

    public int status = 0;//状态 0:常规 1:新增 2:修改 3:删除

    public Long id; // 本地ID

    public String name; //联系人姓名
    public String number;//电话号码
    public String nickName;
    public int iscollect = 0;//是否已收藏
    public Long contact_id; //api id
    public String[] hotcall;

    public String formattedNumber = "";
    public int avator;
    public String phone;
    public String sortKey;
    public String sortLetters;
    public String pinyin;
    public String allpinyin;
    public int type; // 号码类型

    /**
     * Starts as an empty list, so it can be iterated or appended to without a null check.
     */
    public List<String> numberList = new ArrayList<>();

    /**
     * 根据电话类型的id,返回电话类型的名称
     */
    public String getPhoneTypeNameById() {
        String result;
        // A fresh object has type 0, which equals TYPE_CUSTOM, so it yields the custom label
        // rather than the unknown one; any value outside the eight listed constants falls to the
        // default branch.
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                result = "自定义";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                result = "家庭";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                result = "手机";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                result = "工作";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                result = "工作传真";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                result = "家庭传真";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                result = "寻呼机";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                result = "其它";
                break;
            default:
                result = "未知";
                break;
        }
        return result;
    }

    /**
     * 获取联系人头像
     */
    public Bitmap getAvator(Context context) {
        Bitmap src = null;
        // avator works only as a flag here: zero skips the lookup and returns null without
        // touching the content resolver.
        if (this.avator != 0) {
            try {
                // withAppendedId takes a primitive long, so id is unboxed here; a null id throws,
                // and the catch below turns that into a null result.
                Uri uri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI,
                        this.id);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        uri);
                // openContactPhotoInputStream gives null when the contact has no photo, and in
                // that case src stays null.
                if (input != null) {
                    src = BitmapFactory.decodeStream(input);
                    input.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return src;
    }

}
