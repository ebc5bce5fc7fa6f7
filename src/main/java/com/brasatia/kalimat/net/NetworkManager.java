/*
 * Receives a broadcast and, when stored categories exist and Wi-Fi or mobile data is connected,
 * sends a local CONNECTION_OPEN broadcast inside the app. The ready flag marks whether a receive
 * is still in progress.
 */
package com.brasatia.kalimat.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.database.MessageStore;

import java.util.List;

public class NetworkManager extends BroadcastReceiver {


    public static boolean busy = false;
    /**
     * Cleared at the start of each onReceive and set again only after the connectivity check ends.
     * An early return or exception leaves it false.
     */
    public static boolean ready = true;
    Context context = null;
    @Override
    public void onReceive(Context cx, Intent intent) {
        this.context = cx;
        // Publishes the context that RemoteDataLoader uses for its database writes.
        AppUtils.appContext = context;
        ready = false;


        try {
            // An empty category list ends the receive before any broadcast. A failure while
            // loading the list is only printed, and the check goes on.
            List<CatModel> categories = MessageStore.loadCategories(context);
            // do not update if no cat list
            if(categories.size() == 0) {
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();

        }
        try {
            final String text1 = "Mobile Connection: "
                    + Boolean.toString(NetworkUtils.isMobileConnected(cx));
            final String text2 = "Wifi Connection: "
                    + Boolean.toString(NetworkUtils.isWifiConnected(cx));
            AppUtils.logDebug(text1);
            AppUtils.logDebug(text2);
            if (NetworkUtils.isWifiConnected(cx) || NetworkUtils.isMobileConnected(cx)) {
                Intent connection = new Intent();
                connection.setAction("CONNECTION_OPEN");
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        connection);
            }

            ready = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
