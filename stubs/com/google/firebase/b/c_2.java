// Stand-in for Firebase Storage's FirebaseStorage under its obfuscated name c_2: the bucket is a folder on this machine,
// "<file>.storage" beside the JSON file that the system property "kalimat.firebase" names (the temp folder's "firebase-storage" when unset).
package com.google.firebase.b;

import java.io.File;

public class c_2 {

    /** getInstance(). */
    public static c_2 a() {
        return new c_2();
    }

    /** getReference(): the bucket's root. */
    public StorageReference c() {
        String db = System.getProperty("kalimat.firebase");
        return new StorageReference(db != null ? new File(db + ".storage") : new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    }
}
