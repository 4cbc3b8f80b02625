/*
 * Draws the rainbow layer with an opacity chosen each frame by the ShowWhen mode from settings.
 * draw detects a change of mode, then passes the shared Fader, the frame info and a pending
 * new-message flag to that mode's process, which returns an alpha from 0 to 255. onNewMessage may
 * be called on another thread; it only sets the flag, which draw reads and clears under the same
 * lock. The Fader keeps one start time and runs a timed curve: fade in over 5 s, hold for 60 s,
 * fade out over 10 s.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

class RainbowRenderer {
    /**
     * Starts null, so the first draw always counts as a mode change.
     */
    private volatile ShowWhen lastWhen;
    private volatile boolean newMessage;

    /**
     * Each mode turns the fader state into an alpha; justChanged is true on the first frame after
     * the mode setting differs from the one last drawn.
     */
    public enum ShowWhen {
        NEVER {
            @Override
            public int process(Fader fader, RenderInfo renderInfo,
                    boolean justChanged, boolean newMessage) {
                return 0;
            }
        },
        RANDOM {
            @Override
            public int process(Fader fader, RenderInfo renderInfo,
                    boolean justChanged, boolean newMessage) {
                // On the very first frame the rainbow appears at full strength and fades out; a
                // later switch to RANDOM hides it at once.
                if (justChanged) {
                    if (renderInfo.firstStart) {
                        fader.peakAndFadeOut();
                    } else {
                        fader.dim();
                    }
                }
                // Tested once per frame while hidden, so a new cycle begins after about a thousand
                // hidden frames on average.
                if (fader.alpha() <= 0 && Math.random() < 0.001) {
                    fader.zeroAndFadeIn();
                }
                return fader.alpha();
            }
        },
        SMS {
            @Override
            public int process(Fader fader, RenderInfo renderInfo,
                    boolean justChanged, boolean newMessage) {
                // Switching to SMS hides the rainbow until a message arrives.
                if (justChanged) {
                    fader.dim();
                    return 0;
                }
                // A message while already visible restarts the cycle from the current brightness
                // (see Fader.fadeIn).
                if (newMessage) {
                    fader.fadeIn();
                }
                return fader.alpha();
            }
        },
        ALWAYS {
            @Override
            public int process(Fader fader, RenderInfo renderInfo,
                    boolean justChanged, boolean newMessage) {
                return 255;
            }
        };

        abstract int process(Fader fader, RenderInfo renderInfo,
                boolean justChanged, boolean newMessage);
    }

    /**
     * Holds one timeline start; alpha() is computed from elapsed time on each call rather than
     * stored, and dimmed forces 0 without touching the start.
     */
    class Fader {
        public static final long FADE_IN = 5000;
        public static final long PEAK = 60000;
        public static final long FADE_OUT = 10000;

        private final long millis() {
            return SystemClock.elapsedRealtime();
        }

        private volatile long startMillis;
        private volatile boolean dimmed;

        public void zeroAndFadeIn() {
            dimmed = false;
            startMillis = millis();
        }

        public void fadeIn() {
            dimmed = false;
            int alpha = alpha();
            // Backdates the start so the curve resumes at the present alpha: at alpha 128 the
            // start moves back 5000*128/255 = 2509 ms, giving 127 again. At full alpha it moves
            // back 5000 ms, which restarts the 60 s hold.
            startMillis = millis() - FADE_IN * alpha / 255;
        }

        public void peakAndFadeOut() {
            dimmed = false;
            // Sets elapsed time to 60000+10000-5000 = 65000 ms, exactly the end of the hold, so
            // alpha starts at 255 and falls to 0 over the next 10 s.
            startMillis = millis() - PEAK - FADE_OUT + FADE_IN;
        }

        public void dim() {
            dimmed = true;
        }

        // Fade in, hold at full opacity, then fade out.
        public int alpha() {
            if (dimmed) {
                return 0;
            }

            long millis = millis();
            long lifetime = millis - startMillis;
            int alpha;

            if (lifetime < FADE_IN) {
                alpha = (int)(255F * lifetime / FADE_IN);
            } else if (lifetime < FADE_IN + PEAK) {
                alpha = 255;
            } else if (lifetime < FADE_IN + PEAK + FADE_OUT) {
                // Example: 70000 ms elapsed gives 255 - 255*5000/10000 = 128.
                alpha = 255 - (int)(255F * (lifetime - FADE_IN - PEAK)
                        / FADE_OUT);
            } else {
                alpha = 0;
            }

            return alpha < 0 ? 0 : alpha;
        }
    }

    private Fader fader;
    private final Object newMessageLock;
    private Paint tmpPaint;
    private RainbowSource source;
    private Settings settings;

    public RainbowRenderer(RainbowSource source, Settings settings) {
        tmpPaint = new Paint();
        fader = new Fader();
        newMessageLock = new Object();
        this.source = source;
        this.settings = settings;
    }

    public void draw(Canvas canvas, RenderInfo renderInfo) {
        ShowWhen when = settings.rainbowShowWhen;
        // Compares object identity of the enum constant, so only a real change of setting counts.
        final boolean justChanged = when != lastWhen;

        lastWhen = when;

        int alpha = 0;

        // Reading and clearing newMessage together keeps a message posted during process from
        // being wiped before it is seen.
        synchronized (newMessageLock) {
            alpha = when.process(fader, renderInfo, justChanged, newMessage);
            newMessage = false;
        }

        if (alpha > 0) {
            int drawX = (int)(source.drawX + renderInfo.offset);
            int drawY = (int)(source.drawY);

            // A full-opacity frame is drawn without the paint; otherwise the one reused Paint
            // carries the alpha.
            if (alpha >= 255) {
                source.draw(canvas, drawX, drawY);
            } else {
                Paint tmpPaint = this.tmpPaint;
                tmpPaint.setAlpha(alpha);
                source.draw(canvas, drawX, drawY, tmpPaint);
            }
        }
    }

    public void onNewMessage() {
        synchronized (newMessageLock) {
            newMessage = true;
        }
    }
}
