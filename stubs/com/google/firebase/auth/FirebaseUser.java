// Stand-in for Firebase Auth's FirebaseUser (the code only reaches it through FirebaseAuth.getCurrentUser(), which is always null).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    protected FirebaseUser() {
    }

    /** Taken as getUid(): it keys a database path, where an e-mail's dots are not allowed; getEmail() is the other reading. */
    public abstract String getUid();
}
