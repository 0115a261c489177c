/*
 * In-memory ContentProvider that serves as the phone's contacts and call log. Tests register an
 * instance under the contacts authority or under call_log. They seed rows with contact or call, or
 * let app code insert contacts as a raw contact, a name row and a phone row. Queries ignore the
 * URI and selection and return every stored row, projected onto the requested columns.
 */
package com.bralevo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call log for tests: rows in memory, queried with any projection, newest first for "date DESC".
 */
public class PhoneProvider extends ContentProvider {
    /**
     * Each registered instance has its own list: a call log instance holds call rows, a contacts
     * instance contact rows.
     */
    public final List<ContentValues> rows = new ArrayList<>();
    /**
     * Maps a raw contact id to the name from its name row; insert reads it when that contact's
     * phone row arrives.
     */
    private final Map<Long, String> names = new HashMap<>();
    /**
     * One counter, starting at 1, supplies ids for both contact() and raw contact inserts.
     */
    private long nextId = 1;

    public static PhoneProvider contacts() {
        return Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
    }

    public static PhoneProvider callLog() {
        return Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
    }

    public void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("contact_id", nextId++);
        v.put("display_name", name);
        v.put("data1", number);
        // 2 is Phone.TYPE_MOBILE in the platform's contacts contract.
        v.put("data2", 2);
        rows.add(v);
    }

    public void call(String number, String name, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("name", name);
        v.put("type", type);
        v.put("date", date);
        v.put("duration", 30);
        rows.add(v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The copy keeps sorting from reordering the stored list. uri, selection and args are not
        // read, so every row comes back.
        List<ContentValues> list = new ArrayList<>(rows);
        if ("date DESC".equals(sortOrder)) {
            // The reversed compare puts the newest first; any other sortOrder keeps insertion
            // order.
            list.sort((a, b) -> Long.compare(b.getAsLong("date"), a.getAsLong("date")));
        }
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues v : list) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // A column that a row lacks comes back as null.
                row[i] = v.get(projection[i]);
            }
            c.addRow(row);
        }
        return c;
    }

    /** RawContacts give an id; a name row then a phone row of that id make one contact. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A raw contact insert only hands out the next id; nothing is stored until its data rows
        // arrive.
        if (uri.getPath().contains("raw_contacts")) {
            return ContentUris.withAppendedId(uri, nextId++);
        }
        long raw = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        // The name row must come before the phone row with the same raw id, or display_name comes
        // out null.
        if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            names.put(raw, values.getAsString("data1"));
        } else {
            ContentValues v = new ContentValues(values);
            v.put("contact_id", raw);
            v.put("display_name", names.get(raw));
            rows.add(v);
        }
        return ContentUris.withAppendedId(uri, raw);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = rows.size();
        // Every row is removed whatever the selection, and observers of uri are told. The names
        // map is kept.
        rows.clear();
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
