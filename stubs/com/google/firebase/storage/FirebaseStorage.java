// Stand-in for Firebase Storage's FirebaseStorage: the bucket is a folder on this machine,
// "<file>.storage" beside the JSON file that the system property "kalimat.firebase" names (the temp folder's "firebase-storage" when unset).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        // This returns a new object on each call, unlike Firebase's cached instance.
        return new FirebaseStorage();
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        String db = System.getProperty("kalimat.firebase");
        return new StorageReference(db != null ? new File(db + ".storage") : new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    }
}
