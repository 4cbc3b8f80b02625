/*
 * Moves one reusable flock of birds across the sky buffer and draws it on each call. While the
 * flock is off the buffer, each draw rolls a chance equal to the bird-frequency setting to
 * generate a new one from one side. While it is on, a pending touch is applied first, then the
 * birds step and are drawn. Positions are in buffer coordinates, and the render offset maps them
 * to the screen.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.jalsavel.skyatdawnlw.lite.Log;
import com.jalsavel.skyatdawnlw.lite.values.BirdDirection;

class BirdRenderer {

    /**
     * One sprite's position, its velocity, the velocity it eases toward, and its animation frame.
     */
    private class Bird {
        float x, y;

        float vx, vy;

        float targetVx, targetVy;

        int frame;

        void step(float speedCore) {
            // Velocity closes 10% of the gap to its target each step, so a touch burst decays
            // smoothly: vx 16 with target 1 becomes 14.5, then 13.05. Position then moves by
            // velocity times the speed setting.
            this.vx = this.vx + (this.targetVx - this.vx) * 0.1F;
            this.x = this.x + this.vx * speedCore;

            this.vy = this.vy + (this.targetVy - this.vy) * 0.1F;
            this.y = this.y + this.vy * speedCore;
        }
    }

    private class Flock {
        static final int MIN_COUNT = 3;

        static final int MAX_COUNT = 8;

        /**
         * Allocated once at MAX_COUNT and reused; only the first birdCount entries are live.
         */
        Bird[] birds;

        int birdCount;

        /**
         * Margin in pixels around the flock's box, or around each bird once the flock is split,
         * within which a touch still counts.
         */
        float touchExtension;

        boolean stillFlocked;

        /**
         * Set on generation because new birds start outside the buffer. While it is set, step does
         * not treat the approaching flock as gone.
         */
        volatile boolean newGenerated;

        /**
         * Set once every bird has left the buffer; draw then skips the flock and may generate a
         * new one.
         */
        volatile boolean offBuffer;

        private Matrix tmpMatrix = new Matrix();

        public Flock() {
            this.birds = new Bird[MAX_COUNT];
            for (int i = 0, l = birds.length; i < l; i++) {
                birds[i] = new Bird();
            }
        }

        void generate(BirdDirection direction) {
            // Math.random() * 5 truncates to 0..4, so a flock has 3 to 7 birds.
            int count = MIN_COUNT + (int) (Math.random() * 5);
            this.birdCount = count;

            Bird[] birds = this.birds;
            BirdSource source = BirdRenderer.this.source;

            this.touchExtension = 100.0F;
            this.offBuffer = false;
            this.stillFlocked = true;
            this.newGenerated = true;

            final boolean ltrGenerate;
            switch (direction) {
            case LR:
                ltrGenerate = true;
                break;
            case RL:
                ltrGenerate = false;
                break;
            case BOTH:
            default:
                ltrGenerate = Math.random() < 0.5;
                break;
            }

            // All birds share a base height inside the lowY to highY band, and each is then
            // jittered by up to half a sprite height.
            float y = source.lowY
                    + (float) (Math.random() * (source.highY - source.lowY));
            int w = source.width;
            int h = source.height;
            int bufferWidth = source.sizeInfo.bufferWidth;
            for (int i = 0; i < count; i++) {
                Bird b = birds[i];

                b.frame = (int) (source.frameCount * Math.random());
                b.y = (float) (y + (Math.random() - 0.5) * h);
                b.targetVy = b.vy = 0;
                if (ltrGenerate) {
                    // Each bird starts about two sprite widths farther left than the one before:
                    // bird 0 lies between one and two widths left of 0, and bird 2 between five
                    // and six.
                    b.x = (float) (-w - (i * 2 + Math.random()) * w);
                    b.targetVx = b.vx = 1;
                } else {
                    // Mirrors the left-to-right case, starting past the buffer's right edge.
                    b.x = (float) (bufferWidth + (i * 2 + Math.random()) * w);
                    Log.v("generate birdW=%d, x=%f, bufferW=%d", w, b.x,
                            bufferWidth);
                    b.targetVx = b.vx = -1;
                }
            }
        }

        void touch(float x, float y, RenderInfo r) {
            if (this.offBuffer) {
                return;
            }

            final BirdSource source = BirdRenderer.this.source;

            // Subtracting the render offset turns the screen x into buffer x, the inverse of draw.
            // The y value is used as given.
            float tx = x - r.offset;
            float w = source.width;
            float h = source.height;
            float ext = this.touchExtension;

            Bird[] birds = this.birds;
            int count = this.birdCount;

            if (this.stillFlocked) {
                // Bounding box of the live birds, with each bird counted as a full sprite: left,
                // top, right, bottom.
                float fl = Float.POSITIVE_INFINITY;
                float ft = fl;
                float fr = Float.NEGATIVE_INFINITY;
                float fb = fr;
                Bird b;
                float x1, x2, y1, y2;
                for (int i = 0; i < count; i++) {
                    b = birds[i];
                    x1 = b.x;
                    if (x1 < fl) {
                        fl = x1;
                    }
                    y1 = b.y;
                    if (y1 < ft) {
                        ft = y1;
                    }
                    x2 = x1 + w;
                    if (x2 > fr) {
                        fr = x2;
                    }
                    y2 = y1 + h;
                    if (y2 > fb) {
                        fb = y2;
                    }
                }

                final float flockWidth = fr - fl;
                final float localX = tx - fl;

                // Touches farther than the margin outside the box are ignored. Otherwise, where
                // the touch falls across the flock's width picks the reaction: left quarter,
                // middle half, or right quarter.
                if (tx < fl - ext || tx > fr + ext || y < ft - ext
                        || y > fb + ext) {
                    return;
                } else if (localX < 0.25F * flockWidth) {
                    // touched near the left end: whole flock flies right
                    for (int i = 0; i < count; i++) {
                        b = birds[i];
                        b.targetVx = 1;
                        // The burst shrinks with distance from the flock's left edge. The leftmost
                        // bird gets 1 + 15/5 = 4, and a bird ten widths to its right gets 2. The
                        // vertical kick is random and grows with distance from the touch height.
                        b.vx = 1 + 15 * w / (b.x - fl + 5 * w);
                        b.vy = (float) ((Math.random() - 0.5) * (b.y - y) / 20);
                    }
                } else if (localX < 0.75F * flockWidth) {
                    // touched in the middle: split the flock
                    this.stillFlocked = false;
                    for (int i = 0; i < count; i++) {
                        b = birds[i];
                        // A bird whose centre lies left of the touch flies left.
                        if (b.x + 0.5F * w < tx) {
                            // left of the touch, fly to left
                            b.targetVx = -1;
                            // The burst is measured from the right edge, which mirrors the
                            // rightward formula.
                            b.vx = -1 - 15 * w / (fr - b.x + 5 * w);
                            b.vy = (float) ((Math.random() - 0.5) * (b.y - y) / 20);
                        } else {
                            // right of the touch, fly to right
                            b.targetVx = 1;
                            b.vx = 1 + 15 * w / (b.x - fl + 5 * w);
                            b.vy = (float) ((Math.random() - 0.5) * (b.y - y) / 20);
                        }
                    }
                } else {
                    // touched near the right end: whole flock flies left
                    for (int i = 0; i < count; i++) {
                        b = birds[i];
                        b.targetVx = -1;
                        b.vx = -1 - 15 * w / (fr - b.x + 5 * w);
                        b.vy = (float) ((Math.random() - 0.5) * (b.y - y) / 20);
                    }
                }
            } else {
                Bird b;
                float x1, y1;
                for (int i = 0; i < count; i++) {
                    b = birds[i];

                    // Each split bird is tested alone, at its stored corner shifted by half a
                    // sprite, with the margin on every side.
                    x1 = b.x + 0.5F * w;
                    y1 = b.y + 0.5F * h;

                    if (tx < x1 - ext || tx > x1 + w + ext || y < y1 - ext
                            || y > y1 + h + ext) {
                        continue;
                    }

                    b.vy = (float) ((Math.random() - 0.5) * (y1 - y) / 20);
                    if (x1 < tx) {
                        // bird is left of the touch, so fly to left
                        b.targetVx = -1;
                        // The burst shrinks with horizontal distance from the touch: a bird one
                        // width to its left gets -1 - 15/6 = -3.5, and one width to its right
                        // gets 1 + 15/6 = 3.5.
                        b.vx = -1 - 15 * w / (tx - x1 + 5 * w);
                    } else {
                        // bird is right of the touch, so fly to right
                        b.targetVx = 1;
                        b.vx = 1 + 15 * w / (x1 - tx + 5 * w);
                    }
                }
            }
        }

        void step(RenderInfo r) {
            float speed = settings.birdSpeed;

            int bw = (int) r.bufferWidth;
            int bh = (int) r.bufferHeight;

            final BirdSource source = BirdRenderer.this.source;
            int w = source.width;
            int h = source.height;

            Bird[] birds = this.birds;
            int count = this.birdCount;

            boolean offBuffer = true;
            Bird b;
            float x, y;
            for (int i = 0; i < count; i++) {
                b = birds[i];
                b.step(speed);
                x = b.x;
                y = b.y;
                // any bird still inside the buffer keeps the flock on
                if (w + x > 0 && x < bw && h + y > 0 && y < bh) {
                    offBuffer = false;
                }
            }

            // A new flock counts as on the buffer until one of its birds has entered. Only after
            // that can the birds leaving end the flock.
            if (this.newGenerated) {
                if (!offBuffer) {
                    this.newGenerated = false;
                }
                offBuffer = false;
            }

            this.offBuffer = offBuffer;
        }

        void draw(Canvas canvas, RenderInfo r) {
            final BirdSource source = BirdRenderer.this.source;
            int w = source.width;
            int h = source.height;
            int sw = r.screenWidth;
            int sh = r.screenHeight;
            float offset = r.offset;

            Bird[] birds = this.birds;
            int count = this.birdCount;

            Bird b;
            float x, y;
            for (int i = 0; i < count; i++) {
                b = birds[i];
                // Adding the render offset gives the screen x. Birds wholly off screen are not
                // drawn, but they still animate.
                x = b.x + offset;
                y = b.y;
                if (x < sw && x + w > 0 && y < sh && y + h > 0) {
                    // Birds moving right use the stored sprite; the others are drawn mirrored
                    // through the reused matrix.
                    if (b.vx > 0) {
                        source.draw(canvas, b.frame, x, y);
                    } else {
                        source.drawFlippedHorz(canvas, b.frame, x, y,
                                tmpMatrix);
                    }
                }

                // The frame advances once per draw and wraps to 0 at frameCount.
                b.frame++;
                if (b.frame >= source.frameCount) {
                    b.frame = 0;
                }

            }
        }

    }

    private BirdSource source;

    private Settings settings;

    /**
     * A change in the direction setting marks the flock as gone, so the next flock is generated in
     * the new direction.
     */
    private BirdDirection lastDirection;

    private Flock flock = new Flock();

    /**
     * A touch waiting for the next draw; only the latest point is kept.
     */
    private boolean touched;

    private float touchX, touchY;

    public BirdRenderer(BirdSource source, Settings settings) {
        this.source = source;
        this.settings = settings;
    }

    public void draw(Canvas canvas, RenderInfo r) {
        final float frequency = settings.birdFrequency.getValue();

        // A frequency of zero or below turns birds off before any touch or step.
        if (frequency <= 0) {
            return;
        }

        Flock flock = this.flock;
        BirdDirection direction = this.settings.birdDirection;

        if (direction != this.lastDirection) {
            this.lastDirection = direction;
            flock.offBuffer = true;
        }

        // The frequency acts as a chance per draw: at 0.01, a new flock starts on about one draw
        // in a hundred once the old one is gone. The flock is also generated whenever r.firstStart
        // is set.
        if (flock.offBuffer && (Math.random() < frequency || r.firstStart)) {
            flock.generate(direction);
        }

        if (!flock.offBuffer) {
            // The pending touch is consumed once, and only while birds are touchable.
            if (settings.birdsTouchable && touched) {
                touched = false;
                flock.touch(this.touchX, this.touchY, r);
            }
            flock.step(r);
            flock.draw(canvas, r);
        }
    }

    public void onTouch(float x, float y) {
        touched = true;
        touchX = x;
        touchY = y;
    }

}
