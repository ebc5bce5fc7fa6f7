// Stand-in for Play services Tasks' OnSuccessListener (obfuscated c_2).
package com.google.android.gms.d;

public interface c_2<TResult> {
    /** onSuccess(TResult). */
    void a(TResult result);
}
