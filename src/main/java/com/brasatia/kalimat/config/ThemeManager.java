package com.brasatia.kalimat.config;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.brasatia.kalimat.R;

public class ThemeManager {

    // Holds the current theme
    private static int currentTheme = 0;

    /**
     * Both branches return Theme_Day, so the stored theme never changes the style returned.
     */
    public static int getThemeResId() {
        switch(currentTheme) {
            case 1:
                return R.style.Theme_Day;
            case 0:
            default:
                return R.style.Theme_Day;
        }
    }

    /**
     * Apply a theme to a given activity
     */
    public static void applyTheme(Activity activity) {

        try {

            // The preference is stored as text; a non-numeric value is logged and currentTheme
            // keeps its earlier value.
            currentTheme = Integer.parseInt(AppUtils.getStringPrefSafe("themes", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Values other than 0 and 1 skip both calls.
        switch(currentTheme) {
            case 1:
                AppCompatDelegate.setDefaultNightMode(1);
                // The activity must extend AppCompatActivity or the cast throws; a null
                // activity gets only the first call.
                if (activity != null) {
                    ((AppCompatActivity) activity).getDelegate().setLocalNightMode(1);
                }

                break;
            case 0:

                AppCompatDelegate.setDefaultNightMode(1);

                if (activity != null) {
                    ((AppCompatActivity) activity).getDelegate().setLocalNightMode(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the theme id and saves it in the preferences.
     * @param activity the current Activity
     * @param themeId the theme to store
     */
    public static void setTheme(Activity activity, int themeId) {
        // getThemeResId sees the new value at once, but applyTheme reads it back from the
        // preference.
        currentTheme = themeId;

        AppUtils.setStringPrefDefault("themes", Integer.toString(themeId));
    }
}
