package com.bralevo.activity.view.widgets;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;

/**
 * @ClassName: ContactItemComparator
 */
public class ContactItemComparator implements Comparator<ContactInfo> {

    /**
     * Orders contacts by pinyin using case-sensitive String.compareTo. Contacts with a null pinyin
     * come first.
     */
    @Override
    public int compare(ContactInfo lc, ContactInfo rc) {
        if (!isValidCompere(lc) || !isValidCompere(rc)) {
            return isValidCompere(lc) ? 1 : (isValidCompere(rc) ? -1 : 0);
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
