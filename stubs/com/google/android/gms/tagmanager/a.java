// Stand-in for Tag Manager's Container (obfuscated a): values come from a Map; a missing key reads as the default.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class a {
    private final Map<String, Object> values;

    a(Map<String, Object> values) {
        this.values = new HashMap<String, Object>(values);
    }

    /** getString(key): "" when the key is absent, as in the real Container. */
    public String b(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
