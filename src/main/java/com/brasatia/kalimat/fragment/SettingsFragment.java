/*
 * Inflates the pref_settings XML resource into a preference screen; the framework fragment saves
 * changed values to the default shared preferences.
 */
package com.brasatia.kalimat.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.brasatia.kalimat.R;

/**
 * The settings screen of SettingsActivity: the preferences the app reads, under the keys and with
 * the defaults its code uses.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so that the fragment's preference manager exists before the
        // hierarchy is built.
        addPreferencesFromResource(R.xml.pref_settings);
    }
}
