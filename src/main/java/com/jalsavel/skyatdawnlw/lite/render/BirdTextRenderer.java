/*
 * Animates a flock of bird sprites that first hold the shape of a loaded point path, then scatter
 * when touched and fly off the buffer. draw runs each frame: while no flock is visible it may
 * start one, and while one is visible it applies any pending touch, moves every bird and draws it.
 * A touch is stored by onTouch and applied by the next draw. The flock breaks up only when the
 * DisbandWhen rule from settings allows it. After that, each bird eases toward a horizontal speed
 * of plus or minus one until it leaves the buffer.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;

import java.util.Calendar;

public class BirdTextRenderer {
    private BirdTextSource source;
    private Flock flock = new Flock();
    /**
     * Day of year of the last flock that was started; -1 lets the first qualifying day through.
     */
    private int lastDisplayDay = -1;
    /**
     * Set by onTouch and consumed by the next draw, which keeps only the most recent touch
     * position.
     */
    private boolean touched;
    private float touchX;
    private float touchY;
    private Settings settings;

    public BirdTextRenderer(BirdTextSource source, Settings settings) {
        this.source = source;
        this.settings = settings;
    }

    public void onTouch(float x, float y) {
        // Touches are dropped while no flock is on the buffer, so a stale touch cannot hit the
        // next flock.
        if (!flock.offBuffer) {
            touched = true;
            touchX = x;
            touchY = y;
        }
    }

    public void draw(Canvas canvas, RenderInfo info) {
        if (flock.offBuffer) {
            // A flock can only start on the first frame after activation, outside preview, between
            // 5:00 and 9:59, and at most once per day of year. Even then it has a 20% chance.
            // lastDisplayDay is set only when the random test passes, so a failed roll leaves
            // later activations that day free to try again. For example, day 120 at 7:30 with a
            // roll of 0.15 starts a flock, and every other activation on day 120 is skipped.
            if (info.justActivated && !info.previewMode) {
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_YEAR);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                if (day != lastDisplayDay &&
                        hour >= 5 && hour <= 9 &&
                        Math.random() < 0.2) {
                    lastDisplayDay = day;
                    final float[] path = source.randomPath();
                    flock.generate(path, info);
                }
            }
        }

        // This is checked again rather than using else, so a flock generated above is stepped and
        // drawn in the same frame.
        if (!flock.offBuffer) {
            if (touched) {
                touched = false;
                flock.touch(touchX, touchY, info);
            }

            // step recomputes offBuffer. Once every bird has left the buffer, drawing stops and
            // the branch above may start a new flock.
            flock.step(info);
            flock.draw(canvas, info);
        }
    }

    /**
     * Decides whether a touch may scatter the flock: TOUCHED allows any touch, and the timed
     * values allow it only after their minutes since generation.
     */
    public enum DisbandWhen {
        TOUCHED(-1, true),
        MIN_1(1, false),
        MIN_5(5, false),
        MIN_20(20, false),;

        private final long millis;
        private final boolean disbandOnTouch;

        DisbandWhen(int min, boolean onTouch) {
            // Minutes become milliseconds, so MIN_5 holds 300000. TOUCHED gets -60000, but its
            // flag means the value is never read.
            millis = 60000 * min;
            this.disbandOnTouch = onTouch;
        }

        /**
         * For TOUCHED the result is f.touched, which Flock.touch sets to true just before calling
         * here. For the timed values it uses elapsedRealtime, which is not moved by wall-clock
         * changes.
         */
        public boolean shouldDisband(Flock f) {
            final boolean disband;
            if (disbandOnTouch) {
                disband = f.touched;
            }
            else {
                final long cur = SystemClock.elapsedRealtime();
                disband = cur - f.startMillis >= millis;
            }
            return disband;
        }
    }

    /*package*/ class Flock {
        Bird[] birds;
        int birdCount;
        /**
         * Margin in pixels around the flock's bounding box within which the first touch still
         * counts.
         */
        float touchExtension;
        /**
         * True from generation until the first accepted touch breaks the formation.
         */
        boolean stillFlocked;
        /**
         * Keeps the flock counted as on the buffer until step first finds a bird inside it.
         */
        volatile boolean newGenerated;
        public long startMillis;
        public boolean touched;

        // flock state
        volatile boolean offBuffer = true;

        void generate(float[] points, RenderInfo info) {
            final BirdTextSource source = BirdTextRenderer.this.source;
            boolean recreate = false;

            // points holds x,y pairs, so a path of 60 floats gives 30 birds.
            final int birdNeeded = points.length / 2;
            Bird[] flock;
            if (birds == null) {
                flock = new Bird[birdNeeded];
                birds = flock;
                birdCount = birdNeeded;
                recreate = true;
            }
            else if (birdCount < birdNeeded) {
                flock = new Bird[birdNeeded];
                birds = flock;
                birdCount = birdNeeded;
                recreate = true;
            }
            else {
                flock = birds;
                birdCount = birdNeeded;
            }

            int ptIndex = 0;
            if (recreate) {
                for (int i = 0; i < birdNeeded; ++i) {
                    flock[i] = new Bird();
                }
            }

            float offsetX = info.offset;
            for (int i = 0; i < birdNeeded; ++i) {
                Bird b = flock[i];
                // A random start frame in [0, frameCount) stops the wings from flapping in step.
                b.frame = (int) (source.frameCount * Math.random());
                // Path x is reduced by the current offset, and draw adds the offset back. The text
                // therefore appears where the path puts it on the screen as it is when the flock
                // starts.
                b.x = points[ptIndex++] - offsetX;
                b.y = points[ptIndex++];
                // With all speeds and targets at zero, Bird.step leaves each bird still, so the
                // formation holds until a touch.
                b.vx = b.vy = b.targetVx = b.targetVy = 0;
            }
            touchExtension = 200f;
            offBuffer = false;
            stillFlocked = true;
            // Set last, together with offBuffer false, so the first step cannot discard a flock
            // whose birds all start outside the buffer.
            newGenerated = true;

            startMillis = SystemClock.elapsedRealtime();
        }

        /**
         * touched is set before any test so the TOUCHED rule sees it. It is cleared only at the
         * end, once the birds have been sent off.
         */
        public void touch(float x, float y, RenderInfo info) {
            touched = true;

            if (offBuffer) {
                return;
            }

            final DisbandWhen disbandWhen = settings.greetingDisband;
            if (!disbandWhen.shouldDisband(this)) {
                return;
            }

            final Bird[] birds = this.birds;
            final int birdCount = this.birdCount;

            final BirdTextSource source = BirdTextRenderer.this.source;
            final float width = source.width;
            final float height = source.height;

            // Screen x to buffer x, before any comparison with the birds' positions.
            x -= info.offset;
            // Only the first touch must fall near the formation. After that, every accepted touch
            // scatters the birds again from wherever it lands.
            if (stillFlocked) {
                float extension = this.touchExtension;

                float minX = Float.POSITIVE_INFINITY;
                float maxX = Float.NEGATIVE_INFINITY;
                float minY = Float.POSITIVE_INFINITY;
                float maxY = Float.NEGATIVE_INFINITY;
                for (int i = 0; i < birdCount; ++i) {
                    Bird bird = birds[i];
                    if (bird.x < minX) {
                        minX = bird.x;
                    }
                    if (bird.y < minY) {
                        minY = bird.y;
                    }
                    if (bird.x > maxX) {
                        maxX = bird.x;
                    }
                    if (bird.y > maxY) {
                        maxY = bird.y;
                    }
                }
                // Bird positions are sprite top-left corners, so the sprite size is added to the
                // far edges. With x from 100 to 500, a width of 40 and a margin of 200, touches
                // with x from -100 to 740 are accepted.
                maxX += width;
                maxY += height;

                if (x < minX - extension || x > maxX + extension ||
                        y < minY - extension || y > maxY + extension) {
                    return;
                }

                stillFlocked = false;
            }

            // guaranteed to enter here after flocked
            for (int i = 0; i < birdCount; ++i) {
                Bird bird = birds[i];
                // ex and ey are the centre of the sprite.
                float ex = bird.x + width * 0.5f;
                float ey = bird.y + height * 0.5f;

                // Vertical speed is a random fraction of 8% of the distance from the touch,
                // pointing away from it. A bird 100 px below the touch gets up to 8. With targetVy
                // at zero, Bird.step then decays it.
                float vy = (float) (Math.random() * (ey - y) * 0.08f);
                // The horizontal boost shrinks with distance from the touch. With a sprite width
                // of 40, a bird directly under the touch gets up to 600/200 = 3, and one 200 px
                // away gets up to 600/400 = 1.5.
                float vx = (float) (width * 15 * Math.random() / (Math.abs(ex - x) + width * 5));

                // A bird left of the touch flies left and one to the right flies right. The target
                // of plus or minus one is the cruising speed the bird slows toward.
                if (ex < x) {
                    bird.vy = vy;
                    bird.vx = -1 * (1 + vx);
                    bird.targetVx = -1;
                }
                else {
                    bird.vy = vy;
                    bird.vx = 1 + vx;
                    bird.targetVx = 1;
                }
            }

            touched = false;
        }

        /**
         * Moves each live bird, then sets offBuffer to true only when no sprite rectangle overlaps
         * the buffer.
         */
        public void step(RenderInfo info) {
            final float speedCore = settings.birdSpeed;
            final int bufferWidth = (int) info.bufferWidth;
            final int bufferHeight = (int) info.bufferHeight;

            final BirdTextSource source = BirdTextRenderer.this.source;
            final int w = source.width;
            final int h = source.height;

            final Bird[] birds = this.birds;
            final int flockSize = this.birdCount;

            boolean offBuffer = true;
            for (int i = 0; i < flockSize; ++i) {
                Bird bird = birds[i];

                bird.step(speedCore);

                final float x = bird.x;
                final float y = bird.y;

                // The sprite's full rectangle lies left of, right of, above or below the buffer,
                // so this bird does not keep the flock alive.
                if (w + x <= 0 || x >= bufferWidth ||
                        h + y <= 0 || y >= bufferHeight) {
                    continue;
                }

                offBuffer = false;
            }

            // newGenerated is cleared the first time a bird is found inside the buffer. Until then
            // the flock stays active whatever its position.
            if (newGenerated) {
                if (!offBuffer) {
                    newGenerated = false;
                }
                offBuffer = false;
            }

            this.offBuffer = offBuffer;
        }

        private Matrix tmpMatrix = new Matrix();

        void draw(Canvas canvas, RenderInfo info) {
            final BirdTextSource source = BirdTextRenderer.this.source;
            final int w = source.width;
            final int h = source.height;

            final int screenWidth = info.screenWidth;
            final int screenHeight = info.screenHeight;

            final float offsetX = info.offset;

            final Bird[] birds = this.birds;
            final int birdCount = this.birdCount;

            // The vertical bob amplitude is 5% of the sprite height.
            final float rotateAmplitude = 0.05f * source.height;

            final float adjustFrames = 0.285714f;

            for (int i = 0; i < birdCount; ++i) {
                Bird bird = birds[i];

                // Adding the offset converts buffer coordinates to screen coordinates, the reverse
                // of generate.
                final float bx = bird.x + offsetX;
                // The bob follows the frame through a sine of a triangle wave. Frame 0 gives |0-2|
                // = 2 and sin(-1.5707), so the bird sits one amplitude up. Frame 7 gives 0 and
                // sin(1.5707), so it sits one amplitude down.
                final float by = bird.y + (float)
                        Math.sin(1.5707f * (1 - Math.abs(bird.frame * adjustFrames - 2))) * rotateAmplitude;

                // Sprites that do not overlap the screen are skipped, but their frame still
                // advances below.
                if (bx < screenWidth && bx + w > 0 &&
                        by < screenHeight && by + h > 0) {
                    // A resting bird, with vx of 0, faces the normal way. Only birds moving left
                    // are mirrored.
                    if (bird.vx >= 0) {
                        source.draw(canvas, bird.frame, bx, by);
                    }
                    else {
                        source.drawFlippedHorz(canvas, bird.frame, bx, by, tmpMatrix);
                    }
                }

                bird.frame += 1;
                if (bird.frame >= source.frameCount) {
                    bird.frame = 0;
                }
            }

        }
    }

    /**
     * x and y are the sprite's top-left corner in buffer coordinates.
     */
    private static class Bird {
        float x;
        float y;
        float vx;
        float vy;

        float targetVx;
        float targetVy;

        int frame;

        /**
         * Each call moves speed 10% of the way to its target and then moves position by speed
         * times speedCore. A vx of 4 with a target of 1 becomes 3.7, then 3.43, and so on.
         */
        void step(float speedCore) {
            vx += (targetVx - vx) * 0.1f;
            x += vx * speedCore;
            vy += (targetVy - vy) * 0.1f;
            y += vy * speedCore;
        }
    }
}
