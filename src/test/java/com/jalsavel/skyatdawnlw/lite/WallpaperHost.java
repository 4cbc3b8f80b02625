/*
 * Test host: does the home screen's part for WallpaperService under Robolectric. It starts the
 * service, creates its engine, hands the engine a surface holder whose canvas draws into a bitmap,
 * and reports size, visibility, offsets and touches. The engine's own frame loop does the drawing.
 */
package com.jalsavel.skyatdawnlw.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The engine is attached by reflection into the platform Engine's private fields, and its frames
 * are drawn into a plain bitmap.
 */
final class WallpaperHost {
    final WallpaperService service;
    final WallpaperService.WallpaperEngine engine;
    /**
     * Each locked canvas draws into this bitmap, so it always holds the most recent frame.
     */
    final Bitmap screen;
    /**
     * Counts unlockCanvasAndPost calls, which tells tests whether the engine is still drawing.
     */
    int framesPosted;

    WallpaperHost(int width, int height, boolean preview) {
        // setupService runs the service's onCreate before the engine is made.
        service = Robolectric.setupService(WallpaperService.class);
        engine = (WallpaperService.WallpaperEngine) service.onCreateEngine();
        // The home screen attaches the engine through a wrapper that knows whether it is a preview.
        Object wrapper = allocate("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // The wrapper is made without running its constructor, so only mIsPreview is set on it.
        // That is enough for the engine to tell whether it is a preview.
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(android.service.wallpaper.WallpaperService.Engine.class, engine,
                "mIWallpaperEngine", wrapper);
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapHolder holder = new BitmapHolder();
        // The holder goes into mSurfaceHolder before onCreate. That way getSurfaceHolder, which
        // destroy() uses, returns this holder.
        ReflectionHelpers.setField(android.service.wallpaper.WallpaperService.Engine.class, engine,
                "mSurfaceHolder", holder);
        // Creation, surface creation and then surface size, the order in which the platform calls
        // these.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    }

    void show(boolean visible) {
        engine.onVisibilityChanged(visible);
    }

    /** Lets the main looper run the engine's frame loop for this many frame periods. */
    void run(int frames) {
        // Advances the looper's clock by that many frame periods and runs every message due in
        // that time. The long cast keeps the product from overflowing int.
        ShadowLooper.idleMainLooper(WallpaperService.FRAME * (long) frames, TimeUnit.MILLISECONDS);
    }

    void offset(float xOffset) {
        // An xOffsetStep of 0.25 describes five home pages, from 0 to 1 in quarters. Pixel offsets
        // are left at 0.
        engine.onOffsetsChanged(xOffset, 0, 0.25F, 0, 0, 0);
    }

    void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A tap: down and up at the same point and the same time.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    void save(File file) throws IOException {
        write(screen, file);
    }

    static void write(Bitmap picture, File file) throws IOException {
        // Creates the folder when it is missing. The file must have a parent folder, as every
        // caller's File(dir, name) does.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void destroy() {
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
    }

    /**
     * Creates an object of the class without running any constructor, through
     * sun.misc.Unsafe.allocateInstance found by reflection.
     */
    private static Object allocate(String className) {
        try {
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return unsafe.getClass().getMethod("allocateInstance", Class.class)
                    .invoke(unsafe, Class.forName(className));
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into an unchecked exception, so the constructor needs
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * lockCanvas returns a new Canvas over the same bitmap every time. Nothing is cleared between
     * frames, so anything the engine does not paint keeps its old pixels.
     */
    private final class BitmapHolder extends BaseSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only counts. The bitmap already holds what was drawn.
            framesPosted++;
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            // Returning true lets BaseSurfaceHolder allow lockCanvas.
            return true;
        }

        @Override
        public boolean isCreating() {
            // The surface counts as already created, not in the middle of creation.
            return false;
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
