// Stand-in for Firebase Realtime Database's Query under its obfuscated name k; Query extends it, so both names are one object.
package com.google.firebase.database;

public abstract class k {
    /** addValueEventListener. */
    public abstract ValueEventListener a(ValueEventListener listener);

    /** removeEventListener(ValueEventListener). */
    public abstract void b(ValueEventListener listener);

    /** addChildEventListener. */
    public abstract ChildEventListener a(ChildEventListener listener);

    /** removeEventListener(ChildEventListener). */
    public abstract void b(ChildEventListener listener);
}
