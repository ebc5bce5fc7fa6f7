// Stand-in for Tag Manager's DataLayer (obfuscated c_2): pushed values are kept in memory; no tags fire.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private final Map<String, Object> model = new HashMap<String, Object>();

    c_2() {
    }

    /** mapOf(Object... keysAndValues): alternating String keys and values. */
    public static Map<String, Object> a(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (!(keysAndValues[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + keysAndValues[i]);
            }
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** push(String key, Object value). */
    public synchronized void a(String key, Object value) {
        model.put(key, value);
    }

    /** pushEvent(String eventName, Map update). */
    public synchronized void a(String eventName, Map<String, Object> update) {
        model.putAll(update);
        model.put("event", eventName);
    }
}
