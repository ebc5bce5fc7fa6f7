// Stand-in implementation of Tag Manager's ContainerHolder: status success, container backed by TagManager's values.
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

final class LoadedContainerHolder implements ContainerHolder {
    private final TagManager manager;
    private final String containerId;
    private volatile Container container;
    private volatile ContainerAvailableListener listener;

    LoadedContainerHolder(TagManager manager, String containerId) {
        this.manager = manager;
        this.containerId = containerId;
        this.container = new Container(manager.loadValues(containerId));
    }

    @Override
    public Status getStatus() {
        return new Status(0);
    }

    @Override
    public Container getContainer() {
        return container;
    }

    /**
     * Reads the values again and, like a download of a new container, tells the
     * listener on the main looper. The stand-in has no container versions, so the version is null.
     */
    @Override
    public void refresh() {
        // The file is read on the calling thread; the library downloads the container in the
        // background.
        container = new Container(manager.loadValues(containerId));
        final ContainerAvailableListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onContainerAvailable(LoadedContainerHolder.this, null);
                }
            });
        }
    }

    @Override
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }
}
