// Stand-in for Firebase Auth's FirebaseUser (the code only reaches it through FirebaseAuth.getCurrentUser(), which is always null).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    protected FirebaseUser() {
    }

    public abstract String getUid();
}
