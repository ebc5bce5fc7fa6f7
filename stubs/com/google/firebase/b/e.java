// Stand-in for Firebase Storage's OnProgressListener under its obfuscated name e.
package com.google.firebase.b;

public interface e<T> {
    /** onProgress. */
    void a(T snapshot);
}
