/*
 * Seeds default preference values once at startup and logs low-memory warnings through the
 * package's Log helper.
 */
package com.jalsavel.skyatdawnlw.lite;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Application of SkyAtDawn, lite version.
 * 
 */
public class App extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        // With readAgain false, defaults from R.xml.preferences are written into the named
        // preferences file only the first time.
        PreferenceManager.setDefaultValues(getApplicationContext(),
                SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE,
                R.xml.preferences, false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("Low Memory");
    }
}
