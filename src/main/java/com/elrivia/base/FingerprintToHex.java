/*
 * Prints the given colon-separated fingerprint as lowercase hex with its colons removed.
 */
package com.elrivia.base;

public class FingerprintToHex {
    public static void main(String[] args) {
        String s = "52:7C:60:D3:B1:46:D1:BF:71:3C:DA:82:38:5A:5F:D8";
        s = s.toLowerCase();
        s = s.replace(":","");
        System.out.print(s);
    }
}
