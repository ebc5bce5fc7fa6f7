// Stand-in for Tag Manager's ContainerHolder interface.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

/**
 * Unlike Tag Manager's ContainerHolder, this interface declares no release().
 */
public interface ContainerHolder {
    Status getStatus();

    Container getContainer();

    void refresh();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
