// Stand-in for Play services' Api token (the code never names this type; it only passes AppIndex's API constant to the client builder).
package com.google.android.gms.common.api;

public final class Api {
    public Api() {
    }
}
