package com.brasatia.kalimat.svc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brasatia.kalimat.config.AppUtils;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MersalJobServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("kalimat.container");
    }

    @Test
    public void scheduledJobCopiesTheContainerSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File container = folder.newFile("container.json");
        Files.write(container.toPath(), "{\"p_version\":\"1\",\"curr_app_msg\":\"نسخة جديدة\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("kalimat.container", container.getPath());
        AppUtils.setLongPref(app, "last_update_time", System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(app));
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(MersalJobService.class).setTag("update").build());
        Intent job = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MersalJobService.class, job).create().startCommand(0, 1);

        for (int i = 0; i < 200 && !"نسخة جديدة".equals(AppUtils.getStringPref(app, "curr_app_msg", "")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("نسخة جديدة", AppUtils.getStringPref(app, "curr_app_msg", ""));
    }
}
