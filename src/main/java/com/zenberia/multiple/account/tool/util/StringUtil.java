/*
 * Scans text one code point at a time to decide whether it contains ideographic or syllabic
 * scripts.
 */
package com.zenberia.multiple.account.tool.util;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * True when the text holds CJK, kana or hangul characters: each carries a word, so such a
     * comment gets the short length limit.
     */
    public static boolean needsShortLimit(String text) {
        // Advances by code point rather than by char, so a Han character outside the Basic
        // Multilingual Plane, stored as two chars, is tested as one. Example: "ok 日" returns true
        // at index 3; an empty string returns false and a null one throws.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
