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

    public String getKey() {
        return key();
    }

    /** A child under a new time-ordered unique key. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public void setValue(Object value) {
        db.set(path, value);
    }

    public void removeValue() {
        db.set(path, null);
    }

    /**
     * Handled on the main looper; the library runs doTransaction on a background thread.
     */
    public void runTransaction(Transaction.Handler handler) {
        db.transaction(this, handler);
    }
}
