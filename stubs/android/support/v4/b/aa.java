// Stand-in: obfuscated name of support library 28.0.0 FragmentTransaction (wraps it: the real one is abstract and made by the FragmentManager); maps the called members.
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public final class aa {
    public final FragmentTransaction real;

    public aa(FragmentTransaction real) { this.real = real; }

    /** replace(containerViewId, fragment, tag) */
    public aa b(int containerViewId, Fragment fragment, String tag) { real.replace(containerViewId, fragment, tag); return this; }

    /** addToBackStack */
    public aa a(String name) { real.addToBackStack(name); return this; }

    /** setCustomAnimations(enter, exit, popEnter, popExit) */
    public aa a(int enter, int exit, int popEnter, int popExit) { real.setCustomAnimations(enter, exit, popEnter, popExit); return this; }

    /** commit */
    public int b() { return real.commit(); }

    /** commitAllowingStateLoss */
    public int c() { return real.commitAllowingStateLoss(); }
}
