/*
 * Drives the wallpaper engine through WallpaperHost at 720x1280 and checks its output by reading
 * pixels at fixed points. Some checks read the renderer's fields by reflection instead. Settings
 * written before start() are in place when the engine is created, and settings changed later show
 * after the next frame. Hour-dependent behaviour is steered by replacing the JVM's default time
 * zone, which tearDown puts back after destroying any host a test created.
 */
package com.jalsavel.skyatdawnlw.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {
    /**
     * The sky's colour wherever no other layer covers it.
     */
    private static final int SKY = Color.rgb(246, 180, 138);
    /** The top of the rainbow's arc on a 720x1280 screen at offset 0, and its colour. */
    static final int RAINBOW_X = 524, RAINBOW_Y = 39, RAINBOW = Color.rgb(160, 90, 216);
    /** Just above the sun, inside the halo, at offset 0. */
    private static final int HALO_X = 388, HALO_Y = 960;

    /**
     * Kept so that tearDown can restore the default that setHour replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private SharedPreferences prefs;
    private WallpaperHost host;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // A test that never started a host leaves this null.
        if (host != null) {
            host.destroy();
        }
        TimeZone.setDefault(zone);
    }

    private void start() {
        host = new WallpaperHost(720, 1280, false);
        host.show(true);
    }

    private int pixel(int x, int y) {
        return host.screen.getPixel(x, y);
    }

    @Test
    public void framesAreDrawnWhileVisibleAndStopWhenHidden() {
        start();
        host.run(10);
        // At least one frame is posted per frame period while the engine is visible.
        assertTrue(host.framesPosted >= 10);

        host.show(false);
        int posted = host.framesPosted;
        host.run(10);
        // Once the engine is hidden, no frame is posted at all.
        assertEquals(posted, host.framesPosted);
    }

    @Test
    public void offsetMovesTheScene() {
        start();
        host.run(1);
        // At offset 0 the halo covers this point. After moving to offset 1 and running 150 frames,
        // only sky shows there.
        assertNotEquals(SKY, pixel(HALO_X, HALO_Y));

        host.offset(1);
        host.run(150);
        assertEquals(SKY, pixel(HALO_X, HALO_Y));
    }

    @Test
    public void previewShowsTheCentreAndIgnoresOffsets() {
        host = new WallpaperHost(720, 1280, true);
        host.show(true);
        // In preview, offset 0 would normally keep the halo at HALO_X. Instead the halo point
        // shows sky, while 274 pixels to its left, at x 114, something other than sky is drawn.
        host.offset(0);
        host.run(150);
        assertEquals(SKY, pixel(HALO_X, HALO_Y));
        assertNotEquals(SKY, pixel(HALO_X - 274, HALO_Y));
    }

    @Test
    public void haloFollowsItsSetting() {
        start();
        host.run(1);
        // The halo is turned off while the engine runs, and one frame later its point shows sky.
        prefs.edit().putBoolean("halo", false).commit();
        host.run(1);
        assertEquals(SKY, pixel(HALO_X, HALO_Y));
    }

    @Test
    public void enginesOfOneSizeShareTheirSourceUntilTheLastIsGone() {
        start();
        WallpaperHost second = new WallpaperHost(720, 1280, false);
        second.show(true);
        // Reaches renderer.source in each engine by reflection. The two must be equal for screens
        // of the same size.
        Object source = ReflectionHelpers.getField(
                ReflectionHelpers.getField(host.engine, "renderer"), "source");
        assertEquals(source, ReflectionHelpers.getField(
                ReflectionHelpers.getField(second.engine, "renderer"), "source"));

        // The images stay loaded for the engine that is left.
        second.destroy();
        // Paints the bitmap black so that sky at (700, 20) can only come from a new frame. That
        // frame is drawn with images that survived the other engine's destroy.
        host.screen.eraseColor(Color.BLACK);
        host.run(1);
        assertEquals(SKY, pixel(700, 20));
    }

    @Test
    public void rainbowFollowsItsSettingAndIncomingSms() {
        // Written before start(), so the rainbow is drawn from the first frame.
        prefs.edit().putString("rainbow", "ALWAYS").commit();
        start();
        host.run(1);
        assertEquals(RAINBOW, pixel(RAINBOW_X, RAINBOW_Y));

        prefs.edit().putString("rainbow", "NEVER").commit();
        host.run(1);
        assertEquals(SKY, pixel(RAINBOW_X, RAINBOW_Y));

        prefs.edit().putString("rainbow", "SMS").commit();
        // In SMS mode, with no message yet, 50 frames still show no rainbow.
        host.run(50);
        assertEquals(SKY, pixel(RAINBOW_X, RAINBOW_Y));

        // An incoming SMS reaches SMSReceiver, which re-sends NEW_SMS to the engine.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.provider.Telephony.SMS_RECEIVED"));
        // Delivers the broadcast, and with it the re-sent NEW_SMS, before the frames run.
        ShadowLooper.idleMainLooper();
        host.run(120);
        int shown = pixel(RAINBOW_X, RAINBOW_Y);
        // Accepts any colour with more blue than red. RAINBOW, at (160, 90, 216), passes and SKY,
        // at (246, 180, 138), does not, so a partly shown rainbow also counts.
        assertTrue(Color.blue(shown) > Color.red(shown));
    }

    @Test
    public void cloudsAndBirdsMoveTheWayTheirSettingsSay() {
        // With right-to-left directions, a cloud's x must fall each frame. Birds must start beyond
        // the right edge, at x over 720, heading for vx -1.
        prefs.edit().putString("cloud_direction", "RL").putString("bird_direction", "RL").commit();
        start();
        Object[] clouds = ReflectionHelpers.getField(renderer("clouds"), "clouds");
        float x = ReflectionHelpers.getField(clouds[0], "x");
        host.run(1);
        assertTrue((float) ReflectionHelpers.getField(clouds[0], "x") < x);
        Object[] birds = ReflectionHelpers.getField(
                ReflectionHelpers.getField(renderer("birds"), "flock"), "birds");
        assertTrue((float) ReflectionHelpers.getField(birds[0], "x") > 720);
        assertEquals(-1F, (float) ReflectionHelpers.getField(birds[0], "targetVx"), 0F);

        // Changed while running: the same cloud moves right on the very next frame.
        prefs.edit().putString("cloud_direction", "LR").commit();
        x = ReflectionHelpers.getField(clouds[0], "x");
        host.run(1);
        assertTrue((float) ReflectionHelpers.getField(clouds[0], "x") > x);
    }

    @Test
    public void touchScattersTheBirdsOnlyWhenTouchable() {
        prefs.edit().putString("bird_direction", "LR").putString("bird_speed", "FAST")
                .putBoolean("bird_touch", false).commit();
        start();
        Object flock = ReflectionHelpers.getField(renderer("birds"), "flock");
        Object[] birds = ReflectionHelpers.getField(flock, "birds");
        int count = ReflectionHelpers.getField(flock, "birdCount");
        // Runs up to 300 frames, until each bird has x of at least 100, so the touch lands on a
        // flock that is on screen.
        for (int i = 0; i < 300 && minX(birds, count) < 100; i++) {
            host.run(1);
        }

        // The touch is at the flock's mean position. While bird_touch is false, each bird keeps vx
        // exactly 1.
        host.touch(centreX(birds, count), centreY(birds, count));
        host.run(1);
        for (int i = 0; i < count; i++) {
            assertEquals(1F, (float) ReflectionHelpers.getField(birds[i], "vx"), 0F);
        }

        prefs.edit().putBoolean("bird_touch", true).commit();
        host.touch(centreX(birds, count), centreY(birds, count));
        host.run(1);
        for (int i = 0; i < count; i++) {
            // Once touch is allowed, the same tap raises each bird's speed above 1.5 in either
            // direction.
            assertTrue(Math.abs((float) ReflectionHelpers.getField(birds[i], "vx")) > 1.5F);
        }
    }

    @Test
    public void greetingFormsInTheMorningAndDisbandsOnTouch() {
        // MIN_1 is used to show that a touch alone does not break up the greeting.
        prefs.edit().putString("greeting_disband", "MIN_1").commit();
        start();
        // Offset 1 shifts the scene, giving a render offset below -100 that the touch must add
        // back.
        host.offset(1);
        host.run(150);
        Object flock = ReflectionHelpers.getField(renderer("birdText"), "flock");

        // Each hide and show gives the engine a chance to start the greeting. At noon, 100 of them
        // leave the flock off buffer.
        setHour(12);
        for (int i = 0; i < 100; i++) {
            host.show(false);
            host.show(true);
        }
        assertTrue((boolean) ReflectionHelpers.getField(flock, "offBuffer"));

        setHour(7);
        // At 7 in the morning the flock forms within 300 toggles at most.
        for (int i = 0; i < 300 && (boolean) ReflectionHelpers.getField(flock, "offBuffer"); i++) {
            host.show(false);
            host.show(true);
        }
        assertFalse((boolean) ReflectionHelpers.getField(flock, "offBuffer"));
        Object[] birds = ReflectionHelpers.getField(flock, "birds");
        int count = ReflectionHelpers.getField(flock, "birdCount");
        assertTrue(count > 0);

        // The birds are kept in buffer units; the touch is on the screen, where they show.
        float offset = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(host.engine, "renderer"), "renderInfo"), "offset");
        assertTrue(offset < -100);
        // Bird x is in buffer units, so adding the negative offset gives the screen x where the
        // birds are drawn.
        float x = centreX(birds, count) + offset;
        float y = centreY(birds, count);

        host.touch(x, y);
        host.run(1);
        // With MIN_1 the birds stay flocked after the tap.
        assertTrue((boolean) ReflectionHelpers.getField(flock, "stillFlocked"));

        prefs.edit().putString("greeting_disband", "TOUCHED").commit();
        host.touch(x, y);
        host.run(1);
        // With TOUCHED the same tap breaks up the flock and sets the birds moving.
        assertFalse((boolean) ReflectionHelpers.getField(flock, "stillFlocked"));
        assertNotEquals(0F, (float) ReflectionHelpers.getField(birds[0], "vx"), 0F);
    }

    private Object renderer(String layer) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(host.engine, "renderer"), layer);
    }

    private void setHour(int hour) {
        // Builds a fixed time zone whose local hour now equals the one asked for. For example, at
        // 20 UTC asking for 7 gives a shift of -13, which becomes +11, and 20 + 11 = 31, which is
        // 7 the next day. Shifts stay within -12 to +23 hours.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        int shift = hour - utcHour;
        TimeZone.setDefault(new SimpleTimeZone((shift < -12 ? shift + 24 : shift) * 3600000, "test"));
    }

    private static float minX(Object[] birds, int count) {
        // Returns positive infinity when count is 0.
        float min = Float.POSITIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            min = Math.min(min, (float) ReflectionHelpers.getField(birds[i], "x"));
        }
        return min;
    }

    private static float centreX(Object[] birds, int count) {
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (float) ReflectionHelpers.getField(birds[i], "x");
        }
        // With count 0 this is 0/0, which is NaN. centreY behaves the same way.
        return sum / count;
    }

    private static float centreY(Object[] birds, int count) {
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (float) ReflectionHelpers.getField(birds[i], "y");
        }
        return sum / count;
    }
}
