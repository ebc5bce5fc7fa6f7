// Stand-in for Firebase Auth's FirebaseUser (the code only reaches it through FirebaseAuth.a(), which is always null).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    protected FirebaseUser() {
    }

    /** getUid() (or getEmail(); the notes are unsure which). */
    public abstract String d();
}
