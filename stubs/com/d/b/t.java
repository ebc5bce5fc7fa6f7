// Stand-in for Picasso 2.5.2's Picasso under its obfuscated name t: wraps the served com.squareup.picasso.Picasso.
package com.d.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(Context). */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** Picasso.load(String). */
    public RequestCreatorWrapper a(String path) {
        return new RequestCreatorWrapper(picasso.load(path));
    }

    /** Picasso.LoadedFrom (the served enum cannot be extended; ac converts it by name). */
    public enum d {
        MEMORY,
        DISK,
        NETWORK
    }
}
