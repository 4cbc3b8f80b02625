/*
 * Checks the defaults the app writes into the settings file. Robolectric creates and starts the
 * application before each test, so no start call is made here.
 */
package com.jalsavel.skyatdawnlw.lite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSeedsEveryPreferenceDefault() {
        // This reads the same file that SettingsActivity.SHARED_PREFS_NAME names for the
        // wallpaper's settings, not the default preferences.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("MEDIUM", prefs.getString("camera_speed", null));
        assertEquals("SLOW", prefs.getString("halo_speed", null));
        assertEquals("LR", prefs.getString("cloud_direction", null));
        assertEquals("SLOW", prefs.getString("cloud_speed", null));
        assertEquals("FREQUENT", prefs.getString("bird_frequency", null));
        assertEquals("BOTH", prefs.getString("bird_direction", null));
        assertEquals("MEDIUM", prefs.getString("bird_speed", null));
        assertEquals("RANDOM", prefs.getString("rainbow", null));
        assertEquals("TOUCHED", prefs.getString("greeting_disband", null));
        // The fallback passed to getBoolean is false, so reading true proves that a value was
        // really stored.
        assertEquals(true, prefs.getBoolean("halo", false));
        assertEquals(true, prefs.getBoolean("bird_touch", false));
    }
}
