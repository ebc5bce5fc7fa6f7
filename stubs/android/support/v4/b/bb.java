// Stand-in: obfuscated name of support library 28.0.0 TaskStackBuilder (wraps it: the real class is final); maps the called members.
package android.support.v4.b;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

public final class bb {
    public final TaskStackBuilder real;

    private bb(TaskStackBuilder real) { this.real = real; }

    /** create(Context) */
    public static bb a(Context context) { return new bb(TaskStackBuilder.create(context)); }

    /** addNextIntent */
    public bb a(Intent nextIntent) { real.addNextIntent(nextIntent); return this; }

    /** getPendingIntent(requestCode, flags) */
    public PendingIntent a(int requestCode, int flags) { return real.getPendingIntent(requestCode, flags); }
}
