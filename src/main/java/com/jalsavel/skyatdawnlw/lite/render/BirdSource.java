/*
 * Bird sprite frames loaded through SpriteSource. lowY and highY bound the band where flocks
 * start, scaled from 300 and 450 by SizeInfo.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

class BirdSource extends SpriteSource {
    final float lowY = scale(300), highY = scale(450);

    public BirdSource(Context context, SizeInfo sizeInfo) {
        super(context, "bird/bird", 0, 14, ".png", sizeInfo);
    }
}
