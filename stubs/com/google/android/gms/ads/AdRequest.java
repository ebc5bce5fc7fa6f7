// Stand-in for Play services AdMob's AdRequest (real name); requests built by the obfuscated builder are its subclass c_2.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code ad views report: no ad to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }
}
