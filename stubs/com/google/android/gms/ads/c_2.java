// Stand-in for Play services AdMob's AdRequest under its obfuscated name c_2 (extends AdRequest), with its Builder a_2.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 extends AdRequest {
    private final List<String> testDevices;

    c_2(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<String>(testDevices));
    }

    /** AdRequest.Builder. */
    public static class a_2 {
        private final List<String> testDevices = new ArrayList<String>();

        public a_2() {
        }

        /** addTestDevice(String deviceId). */
        public a_2 b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** build(). */
        public c_2 a() {
            return new c_2(testDevices);
        }
    }
}
