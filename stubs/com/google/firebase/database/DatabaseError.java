// Stand-in for Firebase Realtime Database's DatabaseError. The replacement raises none.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
