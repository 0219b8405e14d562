/*
 * Checks characters and strings for letters or ASCII digits; the string checks return false for
 * input StringUtil.isEmpty reports as empty, and otherwise pass only when every character passes.
 */
package com.lannero.music.util;

/**
 * 验证工具类
 */

public class ValidateUtil {
    public static boolean isChar(String content) {
        if (StringUtil.isEmpty(content))
            return false;
        char[] chars = content.toCharArray();
        for (char c : chars) {
            if (!isChar(c))
                return false;
        }
        return true;
    }

    public static boolean isChar(char letter) {
        // Character.isLetter accepts any Unicode letter, so 音乐 passes, while digits and spaces
        // fail.
        return Character.isLetter(letter);
    }

    public static boolean isDigit(char number) {
        // Only ASCII 0 to 9 pass; full-width digits fail.
        return number >= '0' && number <= '9';
    }

    public static boolean isNotDigit(char number) {
        return !isDigit(number);
    }

    public static boolean isDigit(String content) {
        if (StringUtil.isEmpty(content))
            return false;
        char[] chars = content.toCharArray();

        for (char c : chars) {
            if (!isDigit(c))
                return false;
        }
        return true;
    }

    public static boolean isNotDigit(String content) {
        // Also returns true for empty input, since isDigit returns false there.
        return !isDigit(content);
    }

    public static void main(String[] args) {
        System.out.println(isDigit('a'));
    }
}
