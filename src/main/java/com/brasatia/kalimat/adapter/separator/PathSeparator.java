/*
 * Supplies a fixed "." separator string through a static getter.
 */
package com.brasatia.kalimat.adapter.separator;

public class PathSeparator {
    public static String getSeparator() {
        return ".";
    }
}
