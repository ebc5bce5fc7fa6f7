// Stand-in for Firebase Realtime Database's DatabaseError under its obfuscated name c_2; DatabaseError extends it. The replacement raises none.
package com.google.firebase.database;

public class c_2 {
    c_2() {
    }
}
