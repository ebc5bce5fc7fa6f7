/*
 * Keeps one process-wide Tag Manager container holder in a static field; getContainer returns null
 * until setContainer is called.
 */
package com.brasatia.kalimat.config;

public class ContainerHolder {

    private static com.google.android.gms.tagmanager.ContainerHolder container;

    public static com.google.android.gms.tagmanager.ContainerHolder getContainer() {
        return container;
    }

    public static void setContainer(com.google.android.gms.tagmanager.ContainerHolder c) {
        container = c;
    }


}
