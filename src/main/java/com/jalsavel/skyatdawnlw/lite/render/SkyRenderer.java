/*
 * Draws the screen-sized window of the sky buffer that the current scroll offset selects, copied
 * to the whole canvas.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.graphics.Canvas;
import android.graphics.Rect;

class SkyRenderer {
    private SkySource source;

    public SkyRenderer(SkySource source) {
        this.source = source;
    }

    /**
     * Reused each frame so drawing allocates nothing.
     */
    private Rect tmpSrcRect = new Rect();
    private Rect tmpDstRect = new Rect();

    public void draw(Canvas canvas, RenderInfo renderInfo) {
        Rect src = tmpSrcRect, dst = tmpDstRect;

        // Negating the offset turns it into the left column of the window: offset -160 selects
        // columns 160 to 160 plus screen width.
        int offset = (int)-renderInfo.offset;

        src.set(offset, 0, offset + renderInfo.screenWidth,
                renderInfo.screenHeight);
        dst.set(0, 0, renderInfo.screenWidth, renderInfo.screenHeight);

        source.draw(canvas, src, dst);
    }
}
