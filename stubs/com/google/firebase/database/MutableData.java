// Stand-in for Firebase Realtime Database's MutableData: the value a transaction reads and sets.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return Db.value(value, type);
    }

    public void setValue(Object value) {
        this.value = Db.tree(value);
    }
}
