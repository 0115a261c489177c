package com.bralevo.activity.view.widgets;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;

/**
 * @ClassName: ContactItemComparator
 */
public class ContactItemComparator implements Comparator<ContactInfo> {

    /**
     * Orders contacts by pinyin using case-sensitive String.compareTo. When either pinyin is null,
     * the result is -1.
     */
    @Override
    public int compare(ContactInfo lc, ContactInfo rc) {
        if (!isValidCompere(lc) || !isValidCompere(rc)) {
            return -1;
        }
        return lc.pinyin.compareTo(rc.pinyin);
    }

    private boolean isValidCompere(ContactInfo c)  {
        if (null == c.pinyin) {
            return false;
        }
        return true;
    }

}
