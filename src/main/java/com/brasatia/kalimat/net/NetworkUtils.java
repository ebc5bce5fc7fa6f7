/*
 * Checks a single network type through the system ConnectivityManager and reports true only when
 * that type's NetworkInfo exists and says it is connected. The two public methods differ only in
 * the type constant they pass.
 */
package com.brasatia.kalimat.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a mobile or a Wi-Fi network is connected. No context, or any exception, gives
 * false.
 */
public class NetworkUtils {

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        // A null context or a missing service throws here, and the catch turns that into false.
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a type the device lacks, for example mobile on a
            // Wi-Fi-only tablet.
            NetworkInfo info = cm.getNetworkInfo(type);
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
