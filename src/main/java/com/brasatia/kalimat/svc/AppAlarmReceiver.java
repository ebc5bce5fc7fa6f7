/*
 * Schedules three daily repeating wake-up alarms, each tagged by its own intent action, and hands
 * each firing to AppSchedulingService under a wake lock. Each schedule method takes the same
 * steps: it builds a broadcast PendingIntent aimed back at this receiver, finds the next
 * occurrence of a time of day, registers an inexact daily repeat and enables AppBootReceiver so
 * the alarms are set again after a reboot. onReceive only copies the action onto a service intent,
 * so the service decides what each alarm does.
 */
package com.brasatia.kalimat.svc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

import java.util.Calendar;

public class AppAlarmReceiver extends WakefulBroadcastReceiver {
	private AlarmManager alarmManager;
	private PendingIntent openAlarmIntent;
	private PendingIntent fridayAlarmIntent;
	private PendingIntent updateAlarmIntent;

	public void scheduleOpenAlarm(Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AppAlarmReceiver.class);
		alarmIntent.setAction("ACTION_SHOW_ALARM");
		// All three PendingIntents share request code 0 but carry different actions, so they stay
		// distinct. Scheduling the same action again replaces that alarm rather than adding a
		// second one.
		openAlarmIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
		// Only hour and minute are set, so seconds carry over from now. If 19:30 has already
		// passed, the first trigger is tomorrow's.
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 30);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		// The repeat is inexact, so the system may shift each firing to batch it with other
		// alarms. RTC_WAKEUP wakes the device at the wall-clock time.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, openAlarmIntent);
		// Enabling the boot receiver at runtime lets it re-create these alarms after the device
		// restarts.
		ComponentName receiver = new ComponentName(context, AppBootReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
	}

	public void scheduleUpdateAlarm(Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AppAlarmReceiver.class);
		alarmIntent.setAction("ACTION_SHOW_UPDATE");
		updateAlarmIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
		// The time comes from preferences. With nothing stored it is 21:30, and at 22:00 that time
		// has passed, so the first trigger is tomorrow at 21:30.
		calendar.set(Calendar.HOUR_OF_DAY, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.updateHour, 21));
		calendar.set(Calendar.MINUTE, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.updateMinute, 30));
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, updateAlarmIntent);
		ComponentName receiver = new ComponentName(context, AppBootReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
		AppUtils.logDebug("setUpdateAlarm");
	}


	public void scheduleFridayAlarm(Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AppAlarmReceiver.class);
		alarmIntent.setAction("ACTION_SHOW_FRIDAY");
		// The alarm fires every day at 21:00 by default; AppSchedulingService shows the
		// notification only on one weekday.
		fridayAlarmIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
       	Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.fridayHour, 21));
		calendar.set(Calendar.MINUTE, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.fridayMinute, 0));
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, fridayAlarmIntent);
		ComponentName receiver = new ComponentName(context, AppBootReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		AppUtils.logDebug("setFridayAlarm");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent gcmIntentService = new Intent(context, AppSchedulingService.class);
		gcmIntentService.setAction(intent.getAction());
		// The wake lock taken here is released when AppSchedulingService calls
		// completeWakefulIntent.
		startWakefulService(context, gcmIntentService);
	}

}
