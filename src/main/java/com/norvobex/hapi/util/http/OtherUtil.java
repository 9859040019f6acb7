/*
 * Returns true for null or zero-length strings; a string of only spaces counts as not empty.
 */
package com.norvobex.hapi.util.http;

public class OtherUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
