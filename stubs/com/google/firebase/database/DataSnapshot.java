// Stand-in for Firebase Realtime Database's DataSnapshot (real name; extends the obfuscated b_2, which carries the members).
package com.google.firebase.database;

public class DataSnapshot extends b_2 {

    DataSnapshot(String key, Object value) {
        super(key, value);
    }

    public <T> T getValue(Class<T> type) {
        return a(type);
    }
}
