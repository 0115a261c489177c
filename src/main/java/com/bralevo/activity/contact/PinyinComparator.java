package com.bralevo.activity.contact;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactInfo> {

	@Override
	public int compare(ContactInfo o1, ContactInfo o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if ("@".equals(o1.sortLetters) || "#".equals(o2.sortLetters)) {
			return -1;
		} else if ("#".equals(o1.sortLetters) || "@".equals(o2.sortLetters)) {
			return 1;
		} else {
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
	}
}
