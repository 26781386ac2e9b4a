/*
 * Validates phone-number text with regular expressions; null or empty input is rejected before
 * matching, so it never reaches Pattern.matches.
 */
package com.velrotor.toc.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * 简单手机号：1 开头的 11 位数字
     */
    public static final String REGEX_MOBILE_SIMPLE = "^[1]\\d{10}$";

    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(REGEX_MOBILE_SIMPLE, input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
