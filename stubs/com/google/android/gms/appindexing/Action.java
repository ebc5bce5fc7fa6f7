// Stand-in for Play services App Indexing's Action: a view action on a page.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    private final String type;
    private final String objectName;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String objectName, Uri webUrl, Uri appUri) {
        this.type = type;
        this.objectName = objectName;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String objectName, Uri webUrl, Uri appUri) {
        return new Action(type, objectName, webUrl, appUri);
    }
}
