/*
 * Sky image source, loaded with the horizontal stretch from SizeInfo; the ORI_ constants give the
 * unscaled image size and sun position, which SizeInfo scales.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

class SkySource extends ImageSource {
    static final int ORI_W = 965;
    static final int ORI_H = 974;

    static final int ORI_SUN_X = 295;
    static final int ORI_SUN_Y = 777;

    public SkySource(Context context, SizeInfo sizeInfo) {
        super(context, "sky.png", sizeInfo, sizeInfo.skyScaleX, 1);
    }
}
