/*
 * Static accessors that return two constant strings, one the package name.
 */
package com.brasatia.kalimat.net;

public class AppConstants {

    public static String getEmptyString() {
        return "";
    }

    public static String getPackageName() {
        return "com.brasatia.kalimat";
    }
}
