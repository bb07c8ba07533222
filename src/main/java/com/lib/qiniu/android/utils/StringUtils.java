package com.lib.qiniu.android.utils;

/**
 * String helpers for the vendored qiniu utilities.
 */
public final class StringUtils {

    /**
     * Joins the items with the separator between them: {"a", "b"} and ";" give "a;b", and an empty
     * array gives "".
     */
    public static String join(String[] array, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
