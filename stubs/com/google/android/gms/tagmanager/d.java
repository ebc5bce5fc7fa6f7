// Stand-in for Tag Manager's TagManager under its obfuscated name d; TagManager extends it, so both names are one object.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class d {
    /** Application context, for reading container values once they come from somewhere. */
    protected final Context context;
    private final c_2 dataLayer = new c_2();

    d(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** getInstance(Context): the same object TagManager.getInstance returns. */
    public static d a(Context context) {
        return TagManager.getInstance(context);
    }

    /** getDataLayer(). */
    public c_2 a() {
        return dataLayer;
    }

    /**
     * loadContainerPreferNonDefault(containerId, defaultContainerResourceId). The callback gets a
     * holder whose status is success and whose container holds the values of loadValues. The
     * default-container resource is not read.
     */
    public PendingResult<ContainerHolder> b(final String containerId, int defaultContainerResourceId) {
        return new PendingResult<ContainerHolder>() {
            @Override
            protected ContainerHolder produceResult() {
                return new LoadedContainerHolder(d.this, containerId);
            }
        };
    }

    /**
     * The values a container currently holds. Empty for now: every getString answers its default.
     * This is the one place to fill them from elsewhere.
     */
    Map<String, Object> loadValues(String containerId) {
        return new HashMap<String, Object>();
    }
}
