/*
 * Supplies the bird animation frames through SpriteSource, along with point paths read from text
 * assets, each scaled into sky coordinates. randomPath picks one stored path with equal odds.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalsavel.skyatdawnlw.lite.Log;

import java.io.DataInputStream;
import java.io.IOException;

class BirdTextSource extends SpriteSource {
    private final String[] files = {
            "path/goodmorning.txt",
            "path/niceday.txt"
    };

    /**
     * One array of scaled x,y pairs per file, in the same order as files.
     */
    private final float[][] paths = new float[files.length][];

    public BirdTextSource(Context context, SizeInfo sizeInfo) {
        super(context, "bird/bird", 0, 14, ".png", sizeInfo, 0.5f, 0.5f);

        for (int i = 0; i < files.length; i++) {
            paths[i] = loadPath(files[i]);
        }
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public float[] randomPath() {
        final int i = (int) (paths.length * Math.random());
        return paths[i];
    }

    /**
     * The asset's first line is the point count, followed by one number per line alternating x and
     * y. A count of 3 therefore reads six lines into a 6-float array. On an IOException the error
     * is logged and an empty array is returned, which yields a flock of zero birds.
     */
    private float[] loadPath(String file) {
        final AssetManager manager = context.getAssets();
        try (DataInputStream stream = new DataInputStream(manager.open(file))) {

            final int pointCount = Integer.parseInt(stream.readLine());

            final float[] output = new float[pointCount * 2];
            for (int i = 0; i < output.length; ) {
                float x = Float.parseFloat(stream.readLine());
                float y = Float.parseFloat(stream.readLine());
                // x goes through skyScaleX while y uses plain scale, the same split CloudSource
                // applies to cloud positions.
                x = skyScaleX(x);
                y = scale(y);
                output[i++] = x;
                output[i++] = y;
            }
            return output;
        } catch (IOException e) {
            Log.e("Cannot read from asset %s", e, file);
            return new float[0];
        }
    }
}
