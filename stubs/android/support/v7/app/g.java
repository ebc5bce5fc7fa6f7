// Stand-in: obfuscated name of support library 28.0.0 AppCompatDelegate (wraps it: the real one is abstract and made by the activity); maps the called members.
package android.support.v7.app;

public final class g {
    public final AppCompatDelegate real;

    g(AppCompatDelegate real) { this.real = real; }

    /** static setDefaultNightMode */
    public static void e(int mode) { AppCompatDelegate.setDefaultNightMode(mode); }

    /** static getDefaultNightMode */
    public static int k() { return AppCompatDelegate.getDefaultNightMode(); }

    /** setLocalNightMode */
    public void d(int mode) { real.setLocalNightMode(mode); }
}
