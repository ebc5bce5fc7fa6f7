// Stand-in for Play services Analytics' HitBuilders (obfuscated d): event and screen-view hit builders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {
    private d() {
    }

    /** HitBuilders.EventBuilder. */
    public static class a_2 {
        private final Map<String, String> params = new HashMap<String, String>();

        public a_2() {
            params.put("&t", "event");
        }

        /** setCategory(String). */
        public a_2 a(String category) {
            params.put("&ec", category);
            return this;
        }

        /** setAction(String). */
        public a_2 b(String action) {
            params.put("&ea", action);
            return this;
        }

        /** setLabel(String). */
        public a_2 c(String label) {
            params.put("&el", label);
            return this;
        }

        /** build(). */
        public Map<String, String> a() {
            return new HashMap<String, String>(params);
        }
    }

    /** HitBuilders.ScreenViewBuilder. */
    public static class d_2 {
        public d_2() {
        }

        /** build(). */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
