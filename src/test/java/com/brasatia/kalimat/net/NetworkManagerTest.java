/*
 * Checks that the system connectivity broadcast, sent while Wi-Fi is reported connected, becomes
 * exactly one local CONNECTION_OPEN broadcast. The test records every local CONNECTION_OPEN
 * intent, sends the system action and idles the main looper so both deliveries run.
 */
package com.brasatia.kalimat.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.brasatia.kalimat.database.MessageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void connectionChangeWithWifiUpAnnouncesConnectionOpen() {
        Application app = RuntimeEnvironment.getApplication();
        MessageStore.importCategoriesFromRaw(app);
        // Wi-Fi is marked connected and available through the shadow connectivity manager.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<Intent> heard = new ArrayList<>();
        // Every CONNECTION_OPEN intent is collected, so a duplicate would show up in the count.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("CONNECTION_OPEN"));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one, so the change is announced once, not once per receiver or pass.
        assertEquals(1, heard.size());
    }
}
