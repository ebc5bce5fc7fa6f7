// Stand-in for Facebook Audience Network's AdSettings: test-device registration, which has no effect here.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
