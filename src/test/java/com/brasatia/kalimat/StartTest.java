package com.brasatia.kalimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brasatia.kalimat.ads.NativeAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the intent's activity and each one it opens in turn, as the phone would. */
    static Activity follow(Intent intent, List<String> opened) throws Exception {
        Activity activity = null;
        while (intent != null) {
            opened.add(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    @Test
    public void launcherIntentReachesMainActivityThroughTheAdScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brasatia.kalimat");
        List<String> opened = new ArrayList<>();
        MainActivity main = (MainActivity) follow(launch, opened);

        assertEquals(SplashActivity.class.getName(), opened.get(0));
        assertEquals(NativeAdActivity.class.getName(), opened.get(1));
        assertEquals(MainActivity.class.getName(), opened.get(2));
        assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
        assertNotNull(main.getToolbar());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }
}
