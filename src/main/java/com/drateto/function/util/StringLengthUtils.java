/*
 * Reports whether a string has ten or more characters.
 */
package com.drateto.function.util;

public class StringLengthUtils {
    // 判斷字串長度是否大於九
    public static boolean isLongerThanNine(String str) {
        return str.length() > 9;
    }
}
