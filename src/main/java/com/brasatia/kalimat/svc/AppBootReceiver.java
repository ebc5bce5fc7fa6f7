/*
 * Re-creates the open, Friday and update alarms once the device has finished booting. It acts only
 * on BOOT_COMPLETED and stores the context in AppUtils before scheduling.
 */
package com.brasatia.kalimat.svc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasatia.kalimat.config.AppUtils;

/**
 * Receiver to start the Alarm System
 */
public class AppBootReceiver extends BroadcastReceiver {
	private final AppAlarmReceiver alarmReceiver = new AppAlarmReceiver();

	@Override
	public void onReceive(Context context, Intent intent) {
        AppUtils.appContext = context;
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			alarmReceiver.scheduleOpenAlarm(context);
			alarmReceiver.scheduleFridayAlarm(context);
			alarmReceiver.scheduleUpdateAlarm(context);
		}
	}
}
