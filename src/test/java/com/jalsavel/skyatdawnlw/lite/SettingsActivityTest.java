/*
 * Checks that the settings screen lists each of the eleven keys the wallpaper reads. It also
 * checks that changing one of them on that screen shows in an engine that is already running.
 * NATIVE graphics mode lets the engine really draw into the host's bitmap, so its pixels can be
 * compared.
 */
package com.jalsavel.skyatdawnlw.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    @Test
    @SuppressWarnings("deprecation")
    public void showsEveryPreferenceAndAChangeReachesTheRunningWallpaper() {
        // The engine is started and has drawn one frame before the screen opens, as on a device
        // where the wallpaper is already running.
        WallpaperHost host = new WallpaperHost(720, 1280, false);
        host.show(true);
        host.run(1);

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (String key : new String[] {"camera_speed", "halo", "halo_speed", "cloud_direction",
                "cloud_speed", "bird_frequency", "bird_touch", "bird_direction", "bird_speed",
                "rainbow", "greeting_disband"}) {
            // Passing the key as the message names whichever preference is missing.
            assertNotNull(key, screen.findPreference(key));
        }

        ((ListPreference) screen.findPreference("rainbow")).setValue("ALWAYS");
        // ListPreference.setValue persists the value, so the engine picks it up on its next frame.
        // The rainbow's colour then appears at the point WallpaperServiceTest measures for
        // 720x1280.
        host.run(1);
        assertEquals(WallpaperServiceTest.RAINBOW, host.screen.getPixel(
                WallpaperServiceTest.RAINBOW_X, WallpaperServiceTest.RAINBOW_Y));
        host.destroy();
    }
}
