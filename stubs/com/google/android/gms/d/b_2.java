// Stand-in for Play services Tasks' OnFailureListener (obfuscated b_2).
package com.google.android.gms.d;

public interface b_2 {
    /** onFailure(Exception). */
    void a(Exception exception);
}
