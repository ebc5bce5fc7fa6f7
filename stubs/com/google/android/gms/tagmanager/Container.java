// Stand-in for Tag Manager's Container: values come from a Map; a missing key reads as the default.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class Container {
    private final Map<String, Object> values;

    Container(Map<String, Object> values) {
        this.values = new HashMap<String, Object>(values);
    }

    /** "" when the key is absent, as in the real Container. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
