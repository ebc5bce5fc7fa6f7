// Stand-in for Firebase Realtime Database's ChildEventListener, with the obfuscated member names the code overrides; the obfuscated a_2 extends it.
package com.google.firebase.database;

public interface ChildEventListener {
    /** onChildAdded(snapshot, previousChildName). */
    void a(DataSnapshot snapshot, String previousChildName);

    /** onChildChanged(snapshot, previousChildName). */
    void b(DataSnapshot snapshot, String previousChildName);

    /** onChildMoved(snapshot, previousChildName); the replacement does not raise it. */
    void c(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
