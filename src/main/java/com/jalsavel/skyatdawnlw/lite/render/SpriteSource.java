/*
 * Turns a numbered run of image files into frames of one animated sprite, each an ImageSource with
 * the same scaling. Loading and unloading pass through to every frame and are guarded by a flag,
 * so repeat calls do nothing. After loading, width, height and their halves describe the frame
 * size; draw and drawFlippedHorz select a frame by index.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

class SpriteSource extends AbstractSource {
    final int frameCount;
    int width, height;
    int halfWidth, halfHeight;

    public SpriteSource(Context context, String prefix, int startFrame,
            int endFrame, String suffix, SizeInfo sizeInfo, float scaleX,
            float scaleY) {
        super(context, sizeInfo);
        // Frame numbers are inclusive: startFrame 1 and endFrame 8 give 8 frames, named
        // prefix+"1"+suffix to prefix+"8"+suffix.
        frameCount = endFrame - startFrame + 1;
        frames = new ImageSource[frameCount];
        for (int i = 0; i < frameCount; i++) {
            String filename = prefix + (i + startFrame) + suffix;
            frames[i] = new ImageSource(context, filename, sizeInfo, scaleX,
                    scaleY);
        }
    }

    public SpriteSource(Context context, String prefix, int startFrame,
            int endFrame, String suffix, SizeInfo sizeInfo) {
        this(context, prefix, startFrame, endFrame, suffix, sizeInfo, 1, 1);
    }

    private ImageSource[] frames;
    private boolean loaded;

    @Override
    public void load() {
        if (loaded) {
            return;
        }

        final ImageSource[] frames = this.frames;
        for (int i = 0, l = frames.length; i < l; i++) {
            frames[i].load();
            // Each loaded frame overwrites the size, so the last frame's size is kept; frames are
            // expected to share one size.
            width = frames[i].width;
            height = frames[i].height;
        }
        // Integer division: a width of 45 gives 22.
        halfWidth = width / 2;
        halfHeight = height / 2;

        loaded = true;
    }

    @Override
    public void unload() {
        if (loaded) {
            loaded = false;
            final ImageSource[] frames = this.frames;
            for (int i = 0, l = frames.length; i < l; i++) {
                frames[i].unload();
            }
        }
    }

    public void draw(Canvas canvas, int frame, float x, float y) {
        // frame must lie in 0 to frameCount-1.
        frames[frame].draw(canvas, x, y, null);
    }

    public void drawFlippedHorz(Canvas canvas, int frame, float x, float y,
            Matrix tmpMatrix) {
        frames[frame].drawFlippedHorz(canvas, x, y, null);
    }
}
