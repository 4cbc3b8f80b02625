/*
 * A flare image whose centre is fixed at the sun position given by SizeInfo.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

class HaloSource extends ImageSource {
    final float drawX;
    final float drawY;

    public HaloSource(Context context, SizeInfo sizeInfo) {
        super(context, "flare.png", sizeInfo);
        drawX = sizeInfo.sunX;
        drawY = sizeInfo.sunY;
    }
}
