// Stand-in for Facebook Audience Network's AdSettings (obfuscated e): test-device registration, which has no effect here.
package com.facebook.ads;

public class e {
    private e() {
    }

    /** addTestDevice(String deviceIdHash). */
    public static void a(String deviceIdHash) {
    }
}
