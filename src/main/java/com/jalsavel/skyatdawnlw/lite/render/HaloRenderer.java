/*
 * Draws the flare centred on the sun and shifted by the page offset. It stays still when haloSpeed
 * is zero and otherwise turns by haloSpeed degrees on each frame it is visible.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;
import android.graphics.Matrix;

class HaloRenderer {
    private HaloSource source;
    private Rotator rotator = new Rotator();
    private Settings settings;

    public HaloRenderer(HaloSource source, Settings settings) {
        this.source = source;
        this.settings = settings;
    }

    private Matrix tmpMatrix = new Matrix();

    public void draw(Canvas canvas, RenderInfo info) {
        if (!settings.drawHalo) {
            return;
        }

        final float drawX = source.drawX + info.offset;
        final float drawY = source.drawY;

        // A still halo is culled by its half width. A rotating one uses the half diagonal, because
        // a turned bitmap can reach that far from its centre.
        if (settings.haloSpeed == 0) {
            if (drawX + source.halfWidth > 0 && drawX - source.halfWidth < info.screenWidth) {
                source.drawCenterAt(canvas, drawX, drawY);
            }
        }
        else {
            if (drawX + source.halfDiagonal > 0 && drawX - source.halfDiagonal < info.screenWidth) {
                Rotator r = rotator;
                r.setSpeedFactor(settings.haloSpeed);
                // The angle only advances while the halo is on screen, so rotation pauses while it
                // is scrolled away.
                r.step();
                source.drawRotateCenterAt(canvas, r.current, drawX, drawY, tmpMatrix);
            }
        }
    }

    /**
     * Keeps the rotation angle in degrees, wrapping it back by 360 once it passes 360.
     */
    private static class Rotator {
        private float speedFactor = 0.2f;
        public float current;

        public void step() {
            current += speedFactor;
            if (current > 360) {
                current -= 360;
            }
        }

        public void setSpeedFactor(float speedFactor) {
            this.speedFactor = speedFactor;
        }
    }
}
