// Stand-in: obfuscated name of support library 28.0.0 ContextCompat; maps the called members.
package android.support.v4.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class b_2 extends ContextCompat {
    protected b_2() {}

    /** getDrawable(Context, int) */
    public static Drawable a(Context context, int id) { return ContextCompat.getDrawable(context, id); }

    /** getColor(Context, int) */
    public static int c(Context context, int id) { return ContextCompat.getColor(context, id); }

    /** checkSelfPermission(Context, String) */
    public static int a(Context context, String permission) { return ContextCompat.checkSelfPermission(context, permission); }
}
