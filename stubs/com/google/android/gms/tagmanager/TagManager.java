// Stand-in for Tag Manager's TagManager. Container values come from the JSON file that the system property "kalimat.container" names (one object of key: value; unset: every key reads as "").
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

public class TagManager {
    private static TagManager instance;

    /** Application context. */
    protected final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * The callback gets a holder whose status is success and whose container holds the values of
     * loadValues. The default-container resource is not read. (Which of the three load methods the
     * app calls is not certain; the others are loadContainerPreferFresh and loadContainerDefaultOnly.)
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(final String containerId, int defaultContainerResourceId) {
        return new PendingResult<ContainerHolder>() {
            @Override
            protected ContainerHolder produceResult() {
                return new LoadedContainerHolder(TagManager.this, containerId);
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
        // With no setting, or on a read failure below, the holder still reports success with no
        // values; the library would serve the default container's values.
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
