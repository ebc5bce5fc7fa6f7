package com.brasatia.kalimat.config;

/**
 * Process-wide holder with no synchronization.
 */
public class ContainerHolder {

    private static com.google.android.gms.tagmanager.b_2 container;

    /**
     * Returns null until setContainer has been called.
     */
    public static com.google.android.gms.tagmanager.b_2 getContainer() {
        return container;
    }

    public static void setContainer(com.google.android.gms.tagmanager.b_2 c) {
        container = c;
    }


}
