/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, either as full spelling or as
 * initials. A lazily created shared instance holds the output format.
 */
package com.bralevo.activity.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 每个汉字的拼音连在一起，其它字符原样保留
     */
    public String getSpelling(String chs) {
        // For characters with several readings, the first one is used. Characters pinyin4j cannot
        // convert are kept as they are, so "张a" gives "zhanga".
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // 非汉字
            }
            sb.append(py == null || py.length == 0 ? String.valueOf(c) : py[0]);
        }
        return sb.toString();
    }

    /**
     * 每个汉字拼音的首字母
     */
    public String getInitials(String chs) {
        // Each character is run through getSpelling and its first letter kept: "张三" gives "zs",
        // and a non-Chinese character stays itself, so "A张" gives "Az".
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String s = getSpelling(String.valueOf(c));
            if (s.length() > 0) {
                sb.append(s.charAt(0));
            }
        }
        return sb.toString();
    }
}
