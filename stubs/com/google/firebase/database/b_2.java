// Stand-in for Firebase Realtime Database's DataSnapshot under its obfuscated name b_2; DataSnapshot extends it, so both names are one object.
package com.google.firebase.database;

import java.util.Map;

public class b_2 {
    final String key;
    final Object value;

    b_2(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** exists(). */
    public boolean a() {
        return value != null;
    }

    /** getChildrenCount(). */
    public long b() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** getValue(Class). */
    public <T> T a(Class<T> type) {
        return Db.value(value, type);
    }
}
