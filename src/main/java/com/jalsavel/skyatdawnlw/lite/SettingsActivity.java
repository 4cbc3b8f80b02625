/*
 * Shows the wallpaper's preference screen from R.xml.preferences and stores the values in the
 * named preferences file that App seeds with defaults.
 */
package com.jalsavel.skyatdawnlw.lite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {
    public static final String SHARED_PREFS_NAME = "skyatdawn_settings";

    static final String DEV_EMAIL = "developer@mail.example";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file name must be set before the preferences are inflated, so they bind to this file
        // and not to the default one.
        getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.preferences);
    }
}
