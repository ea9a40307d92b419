/*
 * Stand-in for the woozzu IndexableListView sample's matcher (never published to a registry):
 * match(value, keyword) is true when value starts with keyword, ignoring case, or, for a Chinese
 * value and a one-letter keyword, when the value's first character has that letter as its pinyin
 * initial (found with the Chinese collator, which orders common characters by pinyin).
 */
package com.woozzu.android.util;

import java.text.Collator;
import java.util.Locale;

public class StringMatcher {

    /** The first common character of each pinyin initial, and the initials (no I, U, V). */
    private static final String FIRSTS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final String LAST = "座";

    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() > value.length()) {
            return false;
        }
        if (value.regionMatches(true, 0, keyword, 0, keyword.length())) {
            return true;
        }
        return keyword.length() == 1 && Character.toUpperCase(keyword.charAt(0)) == initial(value.charAt(0));
    }

    private static char initial(char c) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        String s = String.valueOf(c);
        if (collator.compare(s, FIRSTS.substring(0, 1)) < 0 || collator.compare(s, LAST) > 0) {
            return 0;
        }
        int i = FIRSTS.length() - 1;
        while (collator.compare(s, FIRSTS.substring(i, i + 1)) < 0) {
            i--;
        }
        return INITIALS.charAt(i);
    }
}
