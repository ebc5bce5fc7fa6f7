// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the tree kept by Db.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(Db db, List<String> path) {
        super(db, path, null, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) childPath.add(segment);
        }
        return new DatabaseReference(db, childPath);
    }

    /** child(String). */
    public DatabaseReference a(String pathString) {
        return child(pathString);
    }

    public String getKey() {
        return key();
    }

    /** push(): a child under a new time-ordered unique key. */
    public DatabaseReference a() {
        return child(db.pushKey());
    }

    /** setValue(Object). */
    public void a(Object value) {
        db.set(path, value);
    }

    /** removeValue(). */
    public void b() {
        db.set(path, null);
    }

    public void runTransaction(Transaction.Handler handler) {
        db.transaction(this, handler);
    }
}
