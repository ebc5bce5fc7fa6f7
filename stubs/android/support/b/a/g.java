// Stand-in: obfuscated name of support library 28.0.0 VectorDrawableCompat (wraps the drawable that the real create() makes, since its constructors are package-private); maps the called members.
package android.support.b.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;

public class g extends DrawableWrapper {
    private g(Drawable real) { super(real); }

    /** static create(Resources, int, Theme); null when the real create() gives null */
    public static g a(Resources res, int resId, Resources.Theme theme) {
        VectorDrawableCompat real = VectorDrawableCompat.create(res, resId, theme);
        return real == null ? null : new g(real);
    }
}
