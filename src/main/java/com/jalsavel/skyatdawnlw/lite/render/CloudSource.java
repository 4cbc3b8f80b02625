/*
 * Builds one ImageSource per cloud asset, together with starting positions and drift factors kept
 * as parallel arrays. The positions are written in a base layout and converted in place with
 * skyScaleX and scale. load and unload pass through to every cloud image.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

class CloudSource extends AbstractSource {
    final ImageSource[] clouds;

    final float[] cloudsX;
    final float[] cloudsY;
    final float[] cloudsSpeedFactors;

    public CloudSource(Context context, SizeInfo sizeInfo) {
        super(context, sizeInfo);

        String[] filenames = {
                "clouds/cloud14.png",
                "clouds/cloud15.png",
                "clouds/cloud11.png",
                "clouds/cloud12.png",
                "clouds/cloud13.png",
                "clouds/cloud1.png",
                "clouds/cloud2.png",
                "clouds/cloud3.png",
                "clouds/cloud4.png",
                "clouds/cloud8.png",
                "clouds/cloud9.png",
                "clouds/cloud10.png",
                "clouds/cloud5.png",
                "clouds/cloud6.png",
                "clouds/cloud7.png",
        };

        // Entry i of each of these arrays belongs to filenames[i]. The loop indexes all of them by
        // the file count, so they must stay the same length. A negative y starts a cloud above the
        // top edge.
        float[] speedFactors = {0.2f, 0.2f, 0.3f, 0.3f, 0.2f, 0.2f, 0.2f, 0.2f, 0.3f, 0.4f, 0.4f, 0.4f, 0.5f, 0.5f, 0.5f};

        float[] posY = {407.5f, 450, 370, 352, 95.5f, -100, -100, -100, 200, 150, 200, 200, 200, 200, 150};
        float[] posX = {352.5f, 40.5f, 31.5f, -800, 0, -500, 0, 500, -200, -500, 0, 500, -500, 0, 600};

        ImageSource[] clouds = new ImageSource[filenames.length];
        for (int i = 0, size = clouds.length; i < size; ++i) {
            ImageSource s = new ImageSource(context, filenames[i], sizeInfo);
            clouds[i] = s;
            // Positions are scaled in place, and these same arrays become the fields read by
            // CloudRenderer.
            posX[i] = skyScaleX(posX[i]);
            posY[i] = scale(posY[i]);
        }

        this.clouds = clouds;
        this.cloudsX = posX;
        this.cloudsY = posY;
        this.cloudsSpeedFactors = speedFactors;
    }

    @Override
    public void load() {
        for (ImageSource c : clouds) {
            c.load();
        }
    }

    @Override
    public void unload() {
        for (ImageSource c : clouds) {
            c.unload();
        }
    }
}
