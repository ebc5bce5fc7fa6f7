// Stand-in for Firebase Realtime Database's FirebaseDatabase: the tree lives on this machine (see Db for the setting).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Db db;

    private FirebaseDatabase(Db db) {
        this.db = db;
    }

    /** The one database; read again from its file when the setting names another file. */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty(Db.SETTING);
        // Unlike Firebase's single instance, this builds a new Db whenever the Db.SETTING property
        // names another file.
        if (instance == null || !Objects.equals(file, instance.db.file)) {
            instance = new FirebaseDatabase(new Db(file));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(db, new ArrayList<String>());
    }
}
