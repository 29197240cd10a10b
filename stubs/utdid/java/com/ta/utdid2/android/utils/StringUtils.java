// Stand-in for utdid's StringUtils (com.ta.utdid2.android.utils): string checks.
package com.ta.utdid2.android.utils;

public class StringUtils {
    /** True for null and for the empty string. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
