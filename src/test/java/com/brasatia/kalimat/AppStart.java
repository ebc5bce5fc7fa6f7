/*
 * Launches the app's launcher activity under Robolectric and follows every activity it starts, one
 * after another, until one starts nothing more. It then runs the main looper for a while so
 * background work can show its results. Finally it draws the last activity's window into a PNG and
 * writes the text of every visible TextView beside it. The loop relies on `activity` being set at
 * least once, so it assumes the manifest declares a launcher activity.
 */
package com.brasatia.kalimat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start: launches the manifest's launcher activity as a phone does, follows the activities it
 * starts, and writes a screenshot of the screen that shows and the texts visible on it.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // This is the intent a home screen would send; the component it names is the manifest's
        // launcher activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("START: " + intent);
            // `asSubclass` throws a ClassCastException if the named class is not an Activity, so a
            // wrong component fails here rather than during setup.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling runs work posted during setup, so an activity started from a posted runnable
            // is recorded before the next line looks for it.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Lets background loads (server categories, feeds) finish and show, as a screen settles.
        for (int i = 0; i < 20; i++) {
            // The sleep gives real background threads time to run, and each idle delivers whatever
            // they posted to the main thread. Twenty rounds of 100 ms wait about two seconds in
            // all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the window, which the Config qualifiers set at 411dp by
        // 731dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File texts = new File(dir, "texts.txt");
        try (PrintWriter out = new PrintWriter(texts, "UTF-8")) {
            out.println("Activity: " + activity.getClass().getName());
            writeTexts(root, out);
        }
        System.out.println("SCREENSHOT: " + png.getAbsolutePath());
        System.out.println("TEXTS: " + texts.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and prints each non-empty text in layout order. A hidden view
     * returns at once, so its whole subtree is skipped.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
