// Stand-in for Firebase Realtime Database's ValueEventListener; the obfuscated o extends it.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
