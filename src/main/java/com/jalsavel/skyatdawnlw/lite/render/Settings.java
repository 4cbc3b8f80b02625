/*
 * Mirrors the wallpaper's shared preferences into volatile fields read by the renderers on each
 * frame. It registers itself as a change listener and then calls its own handler with a null key,
 * which reads every preference once. Later a change to one key rereads only the fields tied to
 * that key. destroy unregisters the listener.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.lite.SettingsActivity;
import com.jalsavel.skyatdawnlw.lite.values.BirdDirection;
import com.jalsavel.skyatdawnlw.lite.values.BirdFrequency;
import com.jalsavel.skyatdawnlw.lite.values.BirdSpeed;
import com.jalsavel.skyatdawnlw.lite.values.CameraSpeed;
import com.jalsavel.skyatdawnlw.lite.values.CloudDirection;
import com.jalsavel.skyatdawnlw.lite.values.CloudSpeed;
import com.jalsavel.skyatdawnlw.lite.values.HaloSpeed;

final class Settings implements SharedPreferences.OnSharedPreferenceChangeListener {
    volatile float cameraSpeed;

    volatile float haloSpeed;
    volatile boolean drawHalo;
    volatile RainbowRenderer.ShowWhen rainbowShowWhen;

    /**
     * Replaced by the constructor's full read; the initial value only matters before that.
     */
    volatile float cloudSpeed = 1F;

    volatile BirdFrequency birdFrequency;
    volatile BirdDirection birdDirection;
    volatile float birdSpeed;
    volatile boolean birdsTouchable;
    volatile BirdTextRenderer.DisbandWhen greetingDisband;

    private final SharedPreferences prefs;

    public Settings(Context ctx) {
        prefs = ctx.getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // A null key makes every branch below run, giving the initial load.
        this.onSharedPreferenceChanged(prefs, null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        String pref;
        if (key == null || key.equals("camera_speed")) {
            pref = prefs.getString("camera_speed", null);
            // The stored string must name a CameraSpeed constant; valueOf throws for any other
            // value, null included.
            CameraSpeed speed = CameraSpeed.valueOf(pref);
            cameraSpeed = speed.getValue();
        }
        if (key == null || key.equals("halo_speed")) {
            pref = prefs.getString("halo_speed", null);
            HaloSpeed speed = HaloSpeed.valueOf(pref);
            haloSpeed = speed.getValue();
        }
        // Speed and direction combine into one signed value, so a change to either key recomputes
        // it from both.
        if (key == null || key.equals("cloud_speed") || key.equals("cloud_direction")) {
            String cpref = prefs.getString("cloud_speed", null);
            String dpref = prefs.getString("cloud_direction", null);
            CloudSpeed cs = CloudSpeed.valueOf(cpref);
            CloudDirection cd = CloudDirection.valueOf(dpref);
            // LR gives a positive speed; any other direction negates it, so a speed value of 0.5
            // becomes -0.5.
            int direction = (cd == CloudDirection.LR) ? 1 : -1;
            cloudSpeed = cs.getValue() * direction;
        }
        if (key == null || key.equals("bird_speed")) {
            pref = prefs.getString("bird_speed", null);
            BirdSpeed speed = BirdSpeed.valueOf(pref);
            birdSpeed = speed.getValue();
        }
        if (key == null || key.equals("halo")) {
            drawHalo = prefs.getBoolean("halo", true);
        }
        if (key == null || key.equals("rainbow")) {
            // Defaults to RANDOM when the key is absent.
            String rainbow = prefs.getString("rainbow", "RANDOM");
            rainbowShowWhen = RainbowRenderer.ShowWhen.valueOf(rainbow);
        }
        if (key == null || key.equals("bird_frequency")) {
            pref = prefs.getString("bird_frequency", null);
            birdFrequency = BirdFrequency.valueOf(pref);
        }
        if (key == null || key.equals("bird_touch")) {
            birdsTouchable = prefs.getBoolean("bird_touch", true);
        }
        if (key == null || key.equals("bird_direction")) {
            pref = prefs.getString("bird_direction", null);
            birdDirection = BirdDirection.valueOf(pref);
        }
        if (key == null || key.equals("greeting_disband")) {
            pref = prefs.getString("greeting_disband", null);
            // Falls back to TOUCHED when no value is stored.
            if (pref == null) {
                pref = "TOUCHED";
            }
            greetingDisband = BirdTextRenderer.DisbandWhen.valueOf(pref);
        }
    }

    public void destroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
}
