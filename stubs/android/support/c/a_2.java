// Stand-in: obfuscated name of MultiDex (com.android.support:multidex), which is NOT on the build's class path; see install() note. Maps the called member.
package android.support.c;

import android.content.Context;

public final class a_2 {
    private a_2() {}

    /**
     * MultiDex.install(Context). The multidex artifact is not served to this build. On API 21+
     * (ART) the real install() only logs that the VM supports multidex and returns, so this
     * does nothing.
     */
    public static void a(Context context) {}
}
