// Stand-in for Play services App Indexing's Action (obfuscated a_2): a view action on a page.
package com.google.android.gms.a;

import android.net.Uri;

public final class a_2 {
    private final String type;
    private final String objectName;
    private final Uri webUrl;
    private final Uri appUri;

    private a_2(String type, String objectName, Uri webUrl, Uri appUri) {
        this.type = type;
        this.objectName = objectName;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    /** newAction(String type, String objectName, Uri webUrl, Uri appUri). */
    public static a_2 a(String type, String objectName, Uri webUrl, Uri appUri) {
        return new a_2(type, objectName, webUrl, appUri);
    }
}
