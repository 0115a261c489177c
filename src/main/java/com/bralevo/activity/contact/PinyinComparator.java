/*
 * Orders contacts by their sortLetters string, placing "@" before every other value and "#" after
 * every other value; any two other values fall back to plain string comparison, so "A" sorts
 * before "B".
 */
package com.bralevo.activity.contact;

import com.bralevo.data.bean.ContactInfo;

import java.util.Comparator;
import java.util.Objects;

public class PinyinComparator implements Comparator<ContactInfo> {

	@Override
	public int compare(ContactInfo o1, ContactInfo o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (Objects.equals(o1.sortLetters, o2.sortLetters)) {
			return 0;
		} else if ("@".equals(o1.sortLetters) || "#".equals(o2.sortLetters)) {
			return -1;
		} else if ("#".equals(o1.sortLetters) || "@".equals(o2.sortLetters)) {
			return 1;
		} else {
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
	}
}
