// Stand-in: the support library 28.0.0 FragmentManager as returned by the obfuscated getSupportFragmentManager() (e.e()); the code never names this class, so it has a descriptive name. Maps the called members.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public final class FragmentManagerStandIn {
    public final FragmentManager real;

    public FragmentManagerStandIn(FragmentManager real) { this.real = real; }

    /** beginTransaction */
    public aa a() { return new aa(real.beginTransaction()); }
}
