// Stand-in: obfuscated name of support library 28.0.0 LocalBroadcastManager (wraps it: the real class is final); maps the called members.
package android.support.v4.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public final class k {
    public final LocalBroadcastManager real;

    private k(LocalBroadcastManager real) { this.real = real; }

    /** getInstance(Context) */
    public static k a(Context context) { return new k(LocalBroadcastManager.getInstance(context)); }

    /** registerReceiver */
    public void a(BroadcastReceiver receiver, IntentFilter filter) { real.registerReceiver(receiver, filter); }

    /** unregisterReceiver */
    public void a(BroadcastReceiver receiver) { real.unregisterReceiver(receiver); }

    /** sendBroadcast */
    public boolean a(Intent intent) { return real.sendBroadcast(intent); }
}
