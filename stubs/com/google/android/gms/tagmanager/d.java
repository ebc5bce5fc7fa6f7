// Stand-in for Tag Manager's TagManager under its obfuscated name d; TagManager extends it, so both names are one object. Container values come from the JSON file that the system property "kalimat.container" names (one object of key: value; unset: every key reads as "").
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class d {
    /** Application context. */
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

    /** The setting that names the container file, as a system property. */
    private static final String CONTAINER_FILE_PROPERTY = "kalimat.container";

    /**
     * The values a container currently holds: the file named by the setting, read again on every
     * load or refresh, as a download of the published container would be. The same file serves
     * every container id. No setting, or a file that cannot be read, gives no values.
     */
    Map<String, Object> loadValues(String containerId) {
        Map<String, Object> values = new HashMap<String, Object>();
        String path = System.getProperty(CONTAINER_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return values;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }
}
