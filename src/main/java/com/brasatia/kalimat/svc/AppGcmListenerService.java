/*
 * Handles each incoming GCM message by checking its two string extras separately and in a fixed
 * order. A message may carry both, one or neither. The notification extra is parsed here, while
 * the config extra is passed on as raw text.
 */
package com.brasatia.kalimat.svc;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.net.ConfigUpdater;

import org.json.JSONObject;

/**
 * Receives the pushed messages: a "notification" value (JSON) is shown as a notification, a
 * "config" value (JSON) is applied as the remote settings, with the batches they name.
 */
public class AppGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String notification = data.getString("notification");
        if (notification != null) {
            // Bad JSON or a failing notification is only logged, so a config value in the same
            // message is still handled.
            try {
                AppUtils.showJsonNotification(new JSONObject(notification), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String config = data.getString("config");
        if (config != null) {
            // The raw config string is handed over unparsed, and a new ConfigUpdater is made for
            // each message.
            new ConfigUpdater().checkUpdate(this, config);
        }
    }
}
