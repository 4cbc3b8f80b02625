/*
 * Starts the wallpaper in its Robolectric host, as the home screen does, and writes what the
 * engine draws as PNG files under target/start; then opens SettingsActivity as the wallpaper
 * picker's settings button does and writes a picture of it. Run with
 *   mvn -q test -Dtest=Start [-Dframes=N] [-Doffset=F] [-Dtouch=X,Y] [-Dpref.KEY=VALUE ...]
 *       [-Dscreen=CrossPromoActivity|DeveloperInfoActivity]
 */
package com.jalsavel.skyatdawnlw.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalsavel.skyatdawnlw.common.activity.CrossPromoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The qualifiers give 360x640 dp at xhdpi, that is 2 pixels per dp, so 720x1280 pixels. This
 * matches the host's bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Pictures go to target/start unless -Dstart.out names another folder.
        File out = new File(System.getProperty("start.out", "target/start"));
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Each -Dpref.KEY=VALUE becomes one setting, with substring(5) cutting off "pref.". Only
        // exactly "true" or "false" is stored as a boolean. For example -Dpref.halo=false stores
        // the boolean false, and -Dpref.rainbow=ALWAYS stores a string.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                String value = System.getProperty(name);
                String key = name.substring(5);
                if (value.equals("true") || value.equals("false")) {
                    prefs.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    prefs.putString(key, value);
                }
            }
        }
        // The settings are committed before the host is built, so the engine sees them from its
        // first frame.
        prefs.commit();

        WallpaperHost host = new WallpaperHost(720, 1280, false);
        // The offset is given before the engine becomes visible, so the first frame already uses
        // it.
        host.offset(Float.parseFloat(System.getProperty("offset", "0")));
        host.show(true);
        int frames = Integer.getInteger("frames", 100);
        String touch = System.getProperty("touch");
        // Takes four pictures with frames/4 frames before each, 25 with the default of 100.
        // Integer division means that fewer than 4 frames run nothing between pictures.
        for (int i = 0; i < 4; i++) {
            if (touch != null && i == 1) {
                // The touch is given as "X,Y" in screen pixels, for example "360,640". It is sent
                // once, just before the second picture.
                String[] xy = touch.split(",");
                host.touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            host.run(frames / 4);
            host.save(new File(out, "frame" + i + ".png"));
        }
        host.destroy();

        picture(Robolectric.setupActivity(SettingsActivity.class), new File(out, "settings.png"));
        // A shared screen opens from an intent, as the app's code would start it.
        String screen = System.getProperty("screen");
        if (screen != null) {
            // The name is looked up in the common.activity package. asSubclass throws if the class
            // found is not an Activity.
            Class<? extends Activity> type = Class.forName(
                    "com.jalsavel.skyatdawnlw.common.activity." + screen).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // Every screen gets the same promo info extra, whichever class was named.
            intent.putExtra("info", Parcels.wrap(new CrossPromoActivity.CrossPromoDialogInfo(
                    "market://details?id=example.promo", R.string.app_name, R.string.description,
                    R.string.wallpaper_name, com.jalsavel.common.R.drawable.promo, "promo_shown")));
            picture(Robolectric.buildActivity(type, intent).setup().get(), new File(out, screen + ".png"));
        }
        System.out.println("Start: pictures in " + out.getAbsolutePath());
    }

    private static void picture(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The picture takes the decor view's size after setup.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        WallpaperHost.write(picture, file);
    }
}
