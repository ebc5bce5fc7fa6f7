/*
 * Checks that after the open alarm has been scheduled once, a boot broadcast makes the app
 * schedule all three of its alarms again. The scheduled alarms are counted in the shadow alarm
 * manager.
 */
package com.brasatia.kalimat.svc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBootReceiverTest {

    @Test
    public void bootAfterTheFirstScheduleSetsAllThreeAlarmsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        new AppAlarmReceiver().scheduleOpenAlarm(app);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
