// Stand-in for Firebase Realtime Database's DataSnapshot: a key and the value under it, as Db read it.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public <T> T getValue(Class<T> type) {
        // Only public fields are filled; the library also uses setters.
        return Db.value(value, type);
    }
}
