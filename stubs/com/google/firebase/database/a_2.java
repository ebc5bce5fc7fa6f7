// Stand-in for Firebase Realtime Database's ChildEventListener under its obfuscated name a_2 (extends the real name, so it is one type).
package com.google.firebase.database;

public interface a_2 extends ChildEventListener {
    /** onChildAdded. */
    void a(b_2 snapshot, String previousChildName);

    /** onChildChanged. */
    void b(b_2 snapshot, String previousChildName);

    /** onChildMoved. */
    void c(b_2 snapshot, String previousChildName);

    /** onChildRemoved. */
    void a(b_2 snapshot);

    /** onCancelled. */
    void a(c_2 error);

    @Override
    default void a(DataSnapshot snapshot, String previousChildName) {
        a((b_2) snapshot, previousChildName);
    }

    @Override
    default void b(DataSnapshot snapshot, String previousChildName) {
        b((b_2) snapshot, previousChildName);
    }

    @Override
    default void c(DataSnapshot snapshot, String previousChildName) {
        c((b_2) snapshot, previousChildName);
    }

    @Override
    default void onChildRemoved(DataSnapshot snapshot) {
        a((b_2) snapshot);
    }

    @Override
    default void onCancelled(DatabaseError error) {
        a((c_2) error);
    }
}
