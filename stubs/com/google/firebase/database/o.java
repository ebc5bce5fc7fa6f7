// Stand-in for Firebase Realtime Database's ValueEventListener under its obfuscated name o (extends the real name, so it is one type).
package com.google.firebase.database;

public interface o extends ValueEventListener {
    /** onDataChange. */
    void a(b_2 snapshot);

    /** onCancelled. */
    void a(c_2 error);

    @Override
    default void onDataChange(DataSnapshot snapshot) {
        a((b_2) snapshot);
    }

    @Override
    default void onCancelled(DatabaseError error) {
        a((c_2) error);
    }
}
