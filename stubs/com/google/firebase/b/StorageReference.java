// Stand-in for Firebase Storage's StorageReference (the code never names it): a file in the bucket's folder.
package com.google.firebase.b;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** child(String). */
    public StorageReference a(String path) {
        return new StorageReference(new File(file, path));
    }

    /** putFile(Uri). */
    public j a(Uri uri) {
        return new j(uri, file);
    }
}
