package com.brasatia.kalimat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.brasatia.kalimat.ads.FacebookAdManager;
import com.brasatia.kalimat.ads.InterstitialAdManager;
import com.brasatia.kalimat.ads.NativeAdActivity;
import com.brasatia.kalimat.svc.AppAlarmReceiver;

/**
 * The launcher and the target of every notification. The settings action opens the settings and
 * cancels its notification; any other start loads the ads, sets the daily alarms and goes on through
 * the start ad screen, which hands the action and data on to the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ACTION_SHOW_SETTINGS".equals(getIntent().getAction())) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getIntent().getIntExtra("not_id", 0));
            startActivity(new Intent(this, SettingsActivity.class).putExtra("stype", 1));
            finish();
            return;
        }
        FacebookAdManager.getInstance().setContext(this);
        FacebookAdManager.getInstance().loadAd();
        InterstitialAdManager.getInstance().setContext(this);
        InterstitialAdManager.getInstance().createAndLoad();
        AppAlarmReceiver alarms = new AppAlarmReceiver();
        alarms.scheduleOpenAlarm(this);
        alarms.scheduleFridayAlarm(this);
        alarms.scheduleUpdateAlarm(this);
        Intent intent = new Intent(this, NativeAdActivity.class);
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
