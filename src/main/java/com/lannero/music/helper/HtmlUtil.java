package com.lannero.music.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

    private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

    /**
     * Turns HTML entities back into the characters they stand for: the named ones that pages use
     * for markup and spacing, and numeric ones in decimal or hex.
     */
    public static String htmlDecodeByRegExp(String str) {
        // Null and empty input both give an empty string, so callers never get null.
        if (str == null || str.length() == 0) {
            return "";
        }
        Matcher matcher = NUMERIC_ENTITY.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // An x selects hex, so &#x41; and &#65; both give 'A'. Digits that don't fit the radix
            // throw.
            int code = Integer.parseInt(matcher.group(2), matcher.group(1).isEmpty() ? 10 : 16);
            // quoteReplacement is needed because a decoded $ or \ would otherwise be read as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        matcher.appendTail(sb);
        // &amp; goes last, so "&amp;lt;" ends as "&lt;", not "<".
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ")
                .replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
