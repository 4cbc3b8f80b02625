/*
 * Runs the live wallpaper. Each engine owns a Renderer and redraws it about every FRAME
 * milliseconds through a delayed callback on the service's handler. A nonzero surface size builds
 * a new renderer. Visibility changes set activate or deactivate requests, which updateFrame
 * applies before drawing, and they also register or drop the new-message receiver. Touches,
 * home-screen offsets and the NEW_SMS broadcasts that SMSReceiver re-sends are all passed on to
 * the renderer.
 */
package com.jalsavel.skyatdawnlw.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalsavel.skyatdawnlw.lite.render.Renderer;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

    final static boolean CAPTURING = false;

    /**
     * Target frame period in milliseconds; 40 gives about 25 frames per second.
     */
    final static int FRAME = 40;

    /**
     * It is created with the service, so it is bound to the main looper, and frame callbacks and
     * message deliveries run there.
     */
    private final Handler handler = new Handler();

    /**
     * Built once in onCreate and shared by every engine.
     */
    private IntentFilter smsIntentFilter;

    @Override
    public void onCreate() {
        super.onCreate();

        smsIntentFilter = new IntentFilter();
        smsIntentFilter.addAction("com.jalsavel.skyatdawnlw.NEW_SMS");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine {
        /**
         * Replaced on each nonzero surface size, and null until the first one arrives.
         */
        private Renderer renderer;

        private boolean visible;

        /**
         * Makes register and unregister happen only when the state flips, because unregistering a
         * receiver that is not registered throws.
         */
        private boolean smsReceiverRegistered = false;

        private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final Renderer r = renderer;
                if (r != null) {
                    r.onNewMessage();
                }
            }
        };

        /**
         * Seeds each new renderer. Previews set it to the centre, 0.5. Otherwise it stays 0, and
         * live offsets go straight to the renderer.
         */
        private float offsetX;

        /**
         * Pending requests that the next updateFrame applies once a renderer exists.
         */
        private boolean shouldActivate;

        private boolean shouldDeactivate;

        /**
         * One shared Runnable, so removeCallbacks can find and drop any queued frame.
         */
        private final Runnable updateCallback = new Runnable() {
            public void run() {
                updateFrame();
            }
        };

        private boolean frozen = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            setTouchEventsEnabled(true);

            if (isPreview()) {
                offsetX = 0.5F;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Broadcasts and queued frames are stopped before the renderer is freed, so neither
            // can reach it afterwards.
            if (smsReceiverRegistered) {
                smsReceiverRegistered = false;
                WallpaperService.this.unregisterReceiver(smsReceiver);
            }

            handler.removeCallbacks(updateCallback);

            final Renderer r = renderer;
            if (r != null) {
                r.destroy();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;

            if (visible) {
                if (!smsReceiverRegistered) {
                    smsReceiverRegistered = true;
                    // Deliveries run on the handler and come only from senders that hold the
                    // permission named by the third argument.
                    WallpaperService.this.registerReceiver(smsReceiver,
                            smsIntentFilter,
                            Manifest.permission.NEW_SMS,
                            handler);
                }

                shouldActivate = true;
            } else {
                if (smsReceiverRegistered) {
                    smsReceiverRegistered = false;
                    WallpaperService.this.unregisterReceiver(smsReceiver);
                }

                shouldDeactivate = true;

                // We won't be rendering, so no reason to be on callback queue
                handler.removeCallbacks(updateCallback);
            }

            // Draws one frame now. While visible, this starts the loop. While hidden, it applies
            // the deactivate request and schedules nothing more.
            updateFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops updateFrame from rescheduling onto a surface that is gone.
            visible = false;
            handler.removeCallbacks(updateCallback);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            if (width != 0 && height != 0) {
                final Renderer prev = renderer;
                // The field is cleared before the old renderer is destroyed, so callbacks see null
                // and never a destroyed renderer.
                renderer = null;
                if (prev != null) {
                    prev.destroy();
                }

                Renderer r = new Renderer(getApplicationContext(), width,
                        height, isPreview());
                r.setOffsetX(offsetX);
                renderer = r;
                shouldActivate = true;
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset,
                int yPixelOffset) {
            if (!isPreview()) {
                final Renderer renderer = this.renderer;
                if (renderer != null) {
                    renderer.setOffsetX(xOffset);
                }
            }
        }

        private void updateFrame() {
            // Activation runs first, so if both requests are pending the renderer ends up
            // deactivated.
            if (shouldActivate && this.renderer != null) {
                this.renderer.activate();
                shouldActivate = false;
            }

            if (shouldDeactivate && this.renderer != null) {
                this.renderer.deactivate();
                shouldDeactivate = false;
            }

            long ts = SystemClock.uptimeMillis();

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {
                // lockCanvas may return null. The draw is then skipped, but the loop still
                // continues while visible.
                c = holder.lockCanvas();
                if (c != null && this.renderer != null) {
                    this.renderer.update(c);
                }
            } finally {
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                        Log.e("unlockCanvas", e);
                    }
                }
            }

            // Drops any frame already queued, so a call from a lifecycle callback never starts a
            // second loop.
            handler.removeCallbacks(updateCallback);

            if (visible) {
                long elapsed = SystemClock.uptimeMillis() - ts;
                // Work time is taken off the period: 15 ms of drawing gives a 25 ms wait, and 50
                // ms is clamped to 1.
                long wait = FRAME - elapsed;
                if (wait <= 0) {
                    wait = 1;
                }
                handler.postDelayed(updateCallback, wait);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            final Renderer renderer = this.renderer;
            if (renderer != null) {
                // Only press and release reach the renderer; all other actions are ignored.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    renderer.onTouchDown(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    renderer.onTouchUp(event.getX(), event.getY());
                    break;
                }

            }
        }

    }
}
