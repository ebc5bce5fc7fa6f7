// Stand-in for Tag Manager's ContainerHolder interface under its obfuscated name b_2; the real-named ContainerHolder extends it.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public interface b_2 {
    /** getStatus(). */
    Status a();

    /** getContainer(). */
    a c();

    /** refresh(). */
    void d();
}
