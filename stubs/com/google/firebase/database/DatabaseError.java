// Stand-in for Firebase Realtime Database's DatabaseError (real name; extends the obfuscated c_2). The replacement raises none.
package com.google.firebase.database;

public class DatabaseError extends c_2 {
    DatabaseError() {
    }
}
