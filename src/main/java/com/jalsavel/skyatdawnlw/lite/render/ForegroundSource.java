/*
 * A hill image stretched horizontally to at least the screen width, and placed so its hill line
 * meets the sun's height unless that would leave a gap at the bottom.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

class ForegroundSource extends ImageSource {
    static final int ORI_W = 1500;
    static final int ORI_H = 547;
    static final int ORI_HILL_Y = 300;

    final int drawY;

    public ForegroundSource(Context context, SizeInfo sizeInfo) {
        super(context, "hill1.png", sizeInfo);

        final float scaledW = scale(ORI_W); // normal scale
        if (scaledW < sizeInfo.width) {
            // Setting scaleX here takes effect when ImageSource.load pre-scales the bitmap.
            scaleX = sizeInfo.width / scaledW; // determine scale of x
        }
        else {
            scaleX = 1;
        }

        // The hill line lies 247 base pixels above the image bottom. Putting the bottom at sunY
        // plus that distance puts the hill line at sunY, and the bottom is pushed down to the
        // screen height when it would end above it.
        final float hillAboveSunY = scale(ORI_H - ORI_HILL_Y);
        float desireY = sizeInfo.sunY + hillAboveSunY;
        if (desireY < sizeInfo.height) {
            desireY = sizeInfo.height;
        }
        drawY = (int) (desireY - scale(ORI_H));
    }
}
