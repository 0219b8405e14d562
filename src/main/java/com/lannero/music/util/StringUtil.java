package com.lannero.music.util;

public class StringUtil {

    /**
     * Whitespace counts as content here; isBlank treats it as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
