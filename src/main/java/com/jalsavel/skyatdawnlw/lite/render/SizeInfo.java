/*
 * Derives scaling for one screen size from the sky image's unscaled size. Height always fills the
 * screen; the sky is stretched sideways only when, at that scale, it would be narrower than the
 * screen, and the draw buffer is the wider of the two. Equality and hash use only width and
 * height, which fully determine every other field, so it can key the Source cache.
 */
package com.jalsavel.skyatdawnlw.lite.render;

class SizeInfo {
    final int width, height;
    final float skyScaleX, scale;
    final int bufferWidth, bufferHeight;
    final float sunX, sunY;

    public SizeInfo(int screenWidth, int screenHeight) {
        this.width = screenWidth;
        this.height = screenHeight;
        scale = screenHeight / (float) SkySource.ORI_H;
        bufferHeight = screenHeight;
        float skyScaledW = SkySource.ORI_W * scale;
        // Stretch the sky horizontally when the scaled image is narrower than the screen
        if (skyScaledW < screenWidth) {
            skyScaleX = screenWidth / skyScaledW;
            bufferWidth = screenWidth;
        } else {
            skyScaleX = 1;
            bufferWidth = (int)skyScaledW;
        }
        sunX = skyScaleX(SkySource.ORI_SUN_X);
        sunY = scale(SkySource.ORI_SUN_Y);
    }

    final float scale(float v) {
        return scale * v;
    }

    /**
     * Applies both the height scale and any horizontal stretch, for x positions given in unscaled
     * sky pixels.
     */
    final float skyScaleX(float v) {
        return scale * skyScaleX * v;
    }

    private transient boolean hashCodeComputed = false;
    private transient int hashCode;

    @Override
    public int hashCode() {
        // The cache is safe only because width and height are final.
        if (hashCodeComputed) {
            return hashCode;
        }

        int result = 34;
        result = 17 * result + width;
        result = 17 * result + height;

        hashCode = result;
        hashCodeComputed = true;

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SizeInfo)) {
            return false;
        }

        SizeInfo p = (SizeInfo)o;

        boolean result = true;
        result &= this.width == p.width;
        result &= this.height == p.height;

        return result;
    }
}
