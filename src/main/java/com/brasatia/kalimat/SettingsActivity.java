/*
 * Shows the settings screen: onCreate sets up a toolbar with a vector back arrow, mirrors that
 * arrow for right-to-left layouts, and puts a SettingsFragment in the container when the "stype"
 * extra is 1. Mirroring draws the toolbar's current icon into a bitmap, repaints it onto a second
 * bitmap under a 180-degree rotation about its centre, and installs the result as the new icon.
 * The home button finishes the activity.
 */
package com.brasatia.kalimat;

import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.fragment.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Must run after the vector arrow is set, because it reads the toolbar's current icon; any
     * exception is printed and, since the new icon is set last, the old icon stays.
     */
    private void mirrorNavigationIcon() {

        try {
            Drawable arrowLeft = toolbar.getNavigationIcon();
            AppUtils.logFlag("RTL", getResources().getBoolean(R.bool.is_rtl));
            Bitmap bitmap = drawableToBitmap(toolbar.getNavigationIcon());
            Canvas canvas = new Canvas(bitmap);
            arrowLeft.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            arrowLeft.draw(canvas);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas rotatedCanvas = new Canvas(rotatedBitmap);
            // Rotating 180 degrees turns the arrow to point the other way; for a bitmap 48 wide
            // and 48 high the pivot is (24, 24).
            rotatedCanvas.rotate(180f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            rotatedCanvas.drawBitmap(bitmap, 0f, 0f, null);
            Drawable mirroredDrawable = new BitmapDrawable(getResources(), rotatedBitmap);
            toolbar.setNavigationIcon(mirroredDrawable);


        } catch (Exception x) {
            x.printStackTrace();
        }

    }

    /**
     * Sizes the bitmap to the drawable's intrinsic width and height; a drawable reporting no
     * intrinsic size (-1) makes createBitmap throw, which mirrorNavigationIcon catches.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bmp = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bmp;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the application context that UILApplication stored in AppUtils.appContext with
        // this activity.
        AppUtils.appContext = this;
        setContentView(R.layout.activity_sett);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        toolbar.setTitle(R.string.action_settings);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        Resources res = getResources();
        VectorDrawableCompat backArrow = VectorDrawableCompat.create(res, R.drawable.ic_arrow_back_black_24dp, null);
        toolbar.setNavigationIcon(backArrow);
        // Mirroring happens only when the is_rtl resource is true and the API level is above Jelly
        // Bean (16).
        if (getResources().getBoolean(R.bool.is_rtl) && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mirrorNavigationIcon();
        }
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras; a missing "stype" key reads as 0 and leaves the
        // container empty.
        int settingsType = extras.getInt("stype");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (settingsType) {
            case 1:
                transaction.replace(R.id.container, new SettingsFragment(), AppUtils.newFragmentTag());
                transaction.commit();
                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Every item, matched or not, is reported as handled by returning true.
            case android.R.id.home:
                finish();
        }

        return true;
    }


}
