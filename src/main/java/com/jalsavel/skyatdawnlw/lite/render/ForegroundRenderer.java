/*
 * Draws the hill strip by copying a screen-wide window of the foreground bitmap, panned by the
 * page fraction, to a fixed height on the screen.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;
import android.graphics.Rect;

class ForegroundRenderer {
    private ForegroundSource source;

    public ForegroundRenderer(ForegroundSource source) {
        this.source = source;
    }

    /**
     * These rectangles are reused on every frame to avoid allocating.
     */
    private Rect tmpSrcRect = new Rect();
    private Rect tmpDstRect = new Rect();

    public void draw(Canvas canvas, RenderInfo info) {
        Rect srcRect = tmpSrcRect;
        Rect dstRect = tmpDstRect;

        final int screenWidth = info.screenWidth;
        // With offsetF from 0 to 1, the window slides from the image's left edge to its right end.
        // A width of 1600, a screen of 1080 and offsetF 0.5 give 260.
        int offsetX = (int) ((source.width - screenWidth) * info.offsetF);
        srcRect.set(offsetX, 0, offsetX + screenWidth, source.height);
        dstRect.set(0, source.drawY, screenWidth, source.drawY + source.height);
        source.draw(canvas, srcRect, dstRect);
    }

}
