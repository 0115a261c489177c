/*
 * Shows the device's contacts in a list sorted by PinyinComparator, with a letter side bar for
 * jumping, a search box that filters the adapter, and a tap that places a call through
 * LinphoneHelper.call. initData loads contacts from T9Service. The list is rebuilt from T9Service
 * when a "MY_ACTION" broadcast arrives or the handler gets message 200. onResume and message 200
 * also merge in favourites stored as JSON under the "collectContact" preference, at the top or
 * just below a pinned service contact. The receiver registered in initView is unregistered in
 * onDestroyView. addToSystemContact writes a name, mobile number and email into the system
 * contacts provider.
 */
package com.bralevo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevo.R;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.activity.contact.PinyinComparator;
import com.bralevo.activity.contact.SideBar;
import com.bralevo.data.bean.AdBean;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MailListFragment extends BaseFragment implements View.OnClickListener {

    private SideBar sideBar;
    private static final String TAG = MailListFragment.class.getName();
    /**
     * The list the adapter shows; every reload clears and refills this same instance, then hands
     * it to updateListView.
     */
    private List<ContactInfo> contactList = new ArrayList<ContactInfo>();//成员数据的初始化
    /**
     * Favourites decoded from the "collectContact" preference; refilled on each onResume or
     * message 200 and inserted into contactList as one block.
     */
    private List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
    private SortAdapter contactAdapter;
    private PinyinComparator pinyinComparator;    // 汉语2拼音比较器
    private ListView contactListView;
    private EditText searchContact;//通讯录搜索栏
    /**
     * Supplies the pinned service contact for message 200; when it is null or its service number
     * is empty, nothing is pinned.
     */
    private AdBean adBean;
    /**
     * Runs on each "MY_ACTION" broadcast while registered: it reloads all contacts from T9Service,
     * re-sorts them and updates the hint with the new count. Unlike message 200, it neither pins a
     * service contact nor merges favourites.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contactList.clear();
            contactList.addAll(T9Service.getInstance().getContactListAll());
            Collections.sort(contactList, pinyinComparator);
            contactAdapter.updateListView(contactList);
            contactAdapter.notifyDataSetChanged();
            Log.i(TAG, "联系人总数为:=== " + contactList.size());
            searchContact.setHint("搜索|全部联系人" + contactList.size());
            // Catches any exception from showing the toast, such as getActivity() returning null
            // after the fragment is detached.
            try{
                Toast.makeText(getActivity(), "联系人加载完毕", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in initView, so each view creation registers once
        // and each destruction unregisters once.
        getActivity().unregisterReceiver(receiver);
    }

    private Handler handler = new Handler() {

        // Only message 200 has an effect. It rebuilds contactList from T9Service, then applies the
        // pinned service contact and then the stored favourites, so the favourites land below the
        // pinned entry.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 200:

                    contactList.clear();
                    contactList.addAll(T9Service.getInstance().getContactListAll());
                    Collections.sort(contactList, pinyinComparator);
                    contactAdapter.updateListView(contactList);

                    if (adBean != null && !TextUtils.isEmpty(adBean.getContact_service())) {
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.phone = adBean.getContact_service();
                        contactInfo.name = adBean.getContact_name();
                        contactInfo.status = 1;
                        // Any earlier status 1 entry is dropped first, so after the insert exactly
                        // one pinned entry sits at index 0.
                        for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                            ContactInfo content = iterator.next();
                            if (content.status == 1) {
                                iterator.remove();
                            }
                        }
                        contactList.add(0, contactInfo);
                    }

                    String collectContact = PreferenceUtils.getPrefString(getActivity(), "collectContact", "");
                    if (!TextUtils.isEmpty(collectContact)) {
                        Gson g = new Gson();
                        List<ContactInfo> cinfo = g.fromJson(collectContact, new TypeToken<List<ContactInfo>>() {
                        }.getType());

                        contactInfoList.clear();
                        contactInfoList.addAll(cinfo);
                        // Entries flagged iscollect 1 or status 2 are removed before the stored
                        // favourites go in, so the favourites block is rebuilt from the preference
                        // each time.
                        for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                            ContactInfo content = iterator.next();
                            if (content.iscollect == 1 || content.status == 2) {
                                iterator.remove();
                            }
                        }
                        // Favourites go after index 0 when that slot holds the pinned status 1
                        // entry, otherwise at the very top. Example: [S(status 1), A, C] with
                        // favourites [B, D] becomes [S, B, D, A, C].
                        if (contactList.isEmpty() || contactList.get(0).status != 1) {
                            contactList.addAll(0, contactInfoList);
                        } else {
                            contactList.addAll(1, contactInfoList);
                        }
                        if (contactInfoList.size() == 0) {
                            for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                                ContactInfo content = iterator.next();
                            }
                        }

                    } else {
                        // With nothing stored and no favourites held in memory, entries with
                        // status 2 are removed.
                        if (contactInfoList.size() == 0) {
                            for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                                ContactInfo content = iterator.next();
                                if (content.status == 2) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // The adapter gets the list only after all merging, so it shows the final
                    // order.
                    contactAdapter.updateListView(contactList);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_mail_list;
    }

    @Override
    public void initView() {
        sideBar = findView(R.id.sideBar);
        contactListView = findView(R.id.contactListView);
        searchContact = findView(R.id.searchContact);
        // Registered on the activity rather than the fragment, which is why onDestroyView must
        // unregister it through getActivity().
        getActivity().registerReceiver(receiver, new IntentFilter("MY_ACTION"));
    }

    @Override
    public void initData() {


        //读取本地通讯录,更新listview
        SystemContactUtils.refreshContectList(getActivity());


        // 实例化拼音比较器
        pinyinComparator = new PinyinComparator();


        // 根据a-z进行排序源数据
        contactList.addAll(T9Service.getInstance().getContactListAll());
        Log.i(TAG, "联系人总数为: " + contactList.size());
        // Sorted once here; each later reload sorts again before calling updateListView.
        Collections.sort(contactList, pinyinComparator);
        contactAdapter = new SortAdapter(getActivity());
        contactAdapter.updateListView(contactList);
        contactListView.setAdapter(contactAdapter);


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. A result of -1
                // leaves the list where it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });
        // The hint shows the count only when at least one contact loaded; otherwise the layout's
        // own hint stays.
        if (contactList.size() > 0) {
            searchContact.setHint("搜索|全部联系人" + contactList.size());
        }


        //输入搜索关键词,返回结果
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's filter, so clearing
                // the box filters with an empty sequence.
                contactAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //点击联系人 拨打电话
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                getActivity().getIntent();
                // The phone and name come from contactAdapter.list at the tapped position, not
                // from contactList.
                LinphoneHelper.call(contactListView, contactAdapter.list.get(position).phone, contactAdapter.list.get(position).name);
            }
        });
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies stored favourites on every resume. It uses the same removal and insertion
        // rules as message 200, but does not reload from T9Service or pin a service contact.
        String collectContact = PreferenceUtils.getPrefString(getActivity(), "collectContact", "");
        if (!TextUtils.isEmpty(collectContact)) {
            Gson g = new Gson();
            List<ContactInfo> cinfo = g.fromJson(collectContact, new TypeToken<List<ContactInfo>>() {
            }.getType());

            contactInfoList.clear();
            contactInfoList.addAll(cinfo);

            for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                ContactInfo content = iterator.next();

                if (content.iscollect == 1 || content.status == 2) {
                    iterator.remove();
                }
            }
            // If removal empties the list, the method returns before inserting favourites and
            // before updating the adapter.
            if (contactList.size() == 0) {
                return;
            }
            if (contactList.get(0).status != 1) {
                contactList.addAll(0, contactInfoList);
            } else {
                contactList.addAll(1, contactInfoList);
            }
            if (contactInfoList.size() == 0) {
                for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                    ContactInfo content = iterator.next();
                    if (content.status == 2) {
                        iterator.remove();
                    }
                }
            }

        } else {
            if (contactInfoList.size() == 0) {
                for (Iterator<ContactInfo> iterator = contactList.iterator(); iterator.hasNext(); ) {
                    ContactInfo content = iterator.next();
                    if (content.status == 2) {
                        iterator.remove();
                    }
                }
            }
        }
        // These null checks let onResume run before initData has created the adapter or initView
        // has found the list view.
        if (contactAdapter != null)
            contactAdapter.updateListView(contactList);
        if (contactListView != null)
            contactListView.setAdapter(contactAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("this", "onActivityResult:----- " + resultCode);
        // The list is emptied on screen and T9Service is asked to query all contacts again.
        if (resultCode == Activity.RESULT_OK) {
            Log.i("this", "onActivityResult: " + resultCode);
            // contactAdapter is used without a null check, so this relies on initData having
            // already run.
            contactList.clear();
            contactAdapter.updateListView(contactList);
            T9Service.getInstance().queryContactAll();
        }
    }

    /**
     * Inserts an empty raw contact to obtain its id, then attaches name, phone and email data rows
     * to it; the provider requires the WRITE_CONTACTS permission for these inserts.
     */
    public void addToSystemContact(Context mContext, String name,
                                   String strPhone) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        Uri uri = resolver.insert(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, values);

        // parseId reads the numeric id at the end of the returned row URI; every following data
        // row is tied to that id.
        long rawContactsId = ContentUris.parseId(uri);
        // values is reused, so it is cleared before each row to keep one row's columns out of the
        // next.
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, strPhone);
        // The number is stored with the mobile phone type.
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        // Every contact written here gets the same fixed email address, with type TYPE_OTHER.
        values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, "add@news");
        values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

    }


}
