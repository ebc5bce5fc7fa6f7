// Stand-in: obfuscated name of support library 28.0.0 ActionBar (wraps it: the real one is abstract and made by the delegate); maps the called members.
package android.support.v7.app;

public final class a_2 {
    public final ActionBar real;

    private a_2(ActionBar real) { this.real = real; }

    static a_2 wrap(ActionBar real) { return real == null ? null : new a_2(real); }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) { real.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    /** setTitle(CharSequence) */
    public void a(CharSequence title) { real.setTitle(title); }
}
