/*
 * Serves as the base for each app's welcome screen. launchWallpaper starts the given live
 * wallpaper service through AppActions and closes this activity 300 ms later.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.util.AppActions;

/**
 * Base welcome activity; each app extends this.
 */
public abstract class WelcomeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void launchWallpaper(Class<? extends WallpaperService> clazz, int titleRes,
        int messageRes) {
        AppActions.startLiveWallpaper(clazz, titleRes, messageRes, this, false, 0);

        // Finish shortly after starting the wallpaper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }
}
