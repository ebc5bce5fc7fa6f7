// Stand-in for Tag Manager's ContainerHolder (real name); it extends the obfuscated b_2, so a holder passes as either.
package com.google.android.gms.tagmanager;

public interface ContainerHolder extends b_2 {
    void setContainerAvailableListener(ContainerAvailableListener listener);

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
