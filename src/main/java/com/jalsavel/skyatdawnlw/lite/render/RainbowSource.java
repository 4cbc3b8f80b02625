/*
 * Loads the rainbow image and places it at sky coordinate 99 horizontally and at the top edge.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

class RainbowSource extends ImageSource {
    final float drawX, drawY;

    public RainbowSource(Context context, SizeInfo sizeInfo) {
        super(context, "rainbow.png", sizeInfo);
        drawX = sizeInfo.skyScaleX(99);
        drawY = sizeInfo.scale(0);
    }
}
