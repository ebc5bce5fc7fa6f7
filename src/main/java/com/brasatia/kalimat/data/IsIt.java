/*
 * Compares the context's package name with one fixed string, throws ClassCastException on any
 * difference and otherwise returns normally.
 */
package com.brasatia.kalimat.data;

import android.content.Context;

/**
 * The package check that AppInit runs first: like AppLinks, it fails under any other package.
 */
public class IsIt {

    public static void isIt(Context context) {
        if (!context.getPackageName().equals("com.brasatia.kalimat")) {
            throw new ClassCastException("Activity must be active.");
        }
    }
}
