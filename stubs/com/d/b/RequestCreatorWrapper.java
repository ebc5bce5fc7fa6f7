// Stand-in for Picasso 2.5.2's RequestCreator as the obfuscated code calls it (the code never names this type): wraps the served RequestCreator.
package com.d.b;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class RequestCreatorWrapper {
    private final RequestCreator creator;

    RequestCreatorWrapper(RequestCreator creator) {
        this.creator = creator;
    }

    /** into(ImageView). */
    public void a(ImageView target) {
        creator.into(target);
    }

    /** into(Target): ac is itself a served Target, so Picasso calls it directly. */
    public void a(ac target) {
        creator.into(target);
    }
}
