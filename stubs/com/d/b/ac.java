// Stand-in for Picasso 2.5.2's Target under its obfuscated name ac: implements the served Target and forwards to the obfuscated callbacks.
package com.d.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class ac implements Target {

    /** onBitmapLoaded(Bitmap, LoadedFrom). */
    public abstract void a(Bitmap bitmap, t.d from);

    /** onBitmapFailed(Drawable). */
    public abstract void a(Drawable errorDrawable);

    /** onPrepareLoad(Drawable). */
    public abstract void b(Drawable placeHolderDrawable);

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        a(bitmap, from == null ? null : t.d.valueOf(from.name()));
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        a(errorDrawable);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        b(placeHolderDrawable);
    }
}
