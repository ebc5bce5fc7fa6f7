// Stand-in for Tag Manager's TagManager (real name); it extends the obfuscated tagmanager.d, which carries the members.
package com.google.android.gms.tagmanager;

import android.content.Context;

public class TagManager extends d {
    private static TagManager instance;

    private TagManager(Context context) {
        super(context);
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }
}
