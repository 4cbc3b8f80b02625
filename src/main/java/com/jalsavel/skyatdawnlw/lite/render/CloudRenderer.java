/*
 * Moves and draws the clouds built from CloudSource's parallel arrays. Each draw adds the cloud's
 * own factor times settings.cloudSpeed to its x. It then wraps the cloud around the buffer width
 * in the drift direction and draws it at x plus the page offset if it overlaps the screen.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;

public class CloudRenderer {
    private Cloud[] clouds;
    private Settings settings;

    public CloudRenderer(CloudSource cloudSource, Settings settings) {
        this.settings = settings;

        ImageSource[] imgSources = cloudSource.clouds;
        float[] speedFactors = cloudSource.cloudsSpeedFactors;
        float[] posX = cloudSource.cloudsX;
        float[] posY = cloudSource.cloudsY;

        // Index i in all four source arrays describes the same cloud, so they must be the same
        // length.
        Cloud[] clouds = new Cloud[imgSources.length];
        for (int i = 0, size = clouds.length; i < size; ++i) {
            Cloud c = new Cloud();
            c.image = imgSources[i];
            c.x = posX[i];
            c.y = posY[i];
            c.cloudSpeedFactor = speedFactors[i];
            clouds[i] = c;
        }
        this.clouds = clouds;
    }

    public void draw(Canvas canvas, RenderInfo info) {
        final float baseSpeedFactor = settings.cloudSpeed;
        final float offsetSpeed = info.offsetSpeed;
        final float width = info.bufferWidth;
        float offset = info.offset;
        final float screenWidth = info.screenWidth;

        for (Cloud cloud : clouds) {
            // A factor of 0.3 with a cloudSpeed of 2 moves the cloud 0.6 px per frame.
            cloud.x += cloud.cloudSpeedFactor * baseSpeedFactor + cloud.offsetSpeedFactor * offsetSpeed;

            final int w = cloud.image.width;
            // Drifting right, a cloud whose left edge passes the buffer width re-enters with its
            // right edge at 0. Drifting left, a cloud fully past the left edge re-enters at the
            // buffer width. At a speed of zero there is no wrapping.
            if (baseSpeedFactor > 0) {
                if (cloud.x > width) {
                    cloud.x = -w;
                }
            }
            if (baseSpeedFactor < 0) {
                if (cloud.x + w < 0) {
                    cloud.x = width;
                }
            }

            int drawX = (int) (cloud.x + offset);
            int drawY = (int) cloud.y;

            // Only clouds that overlap the screen horizontally are drawn.
            if (drawX < screenWidth && drawX + w > 0) {
                cloud.image.draw(canvas, drawX, drawY);
            }
        }
    }

    private static class Cloud {
        ImageSource image;
        float x;
        float y;
        float offsetSpeedFactor;
        float cloudSpeedFactor;
    }
}
