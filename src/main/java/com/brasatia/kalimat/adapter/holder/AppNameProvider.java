/*
 * Supplies the fixed application name string "kalimat" through a static getter.
 */
package com.brasatia.kalimat.adapter.holder;

public class AppNameProvider {
    public static String getAppName() {
        return "kalimat";
    }
}
