/*
 * Dismisses one notification without showing a screen: onCreate reads the "rowid" extra, cancels
 * that id through the system NotificationManager, then finishes at once.
 */
package com.brasatia.kalimat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {

    public void cancelNotification(Context context, int id) {
        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(id);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An absent extra yields -1, which is still passed to cancel.
        int id = intent.getIntExtra("rowid", -1);
        cancelNotification(this, id);
        finish();
    }

}
