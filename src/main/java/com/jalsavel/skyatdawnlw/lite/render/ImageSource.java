/*
 * Loads one bitmap asset and pre-scales it once into a new ARGB bitmap by sizeInfo.scale times
 * per-axis factors. It caches the derived sizes that renderers use for culling and centring. Every
 * draw method does nothing until a load has succeeded, and unload recycles the bitmap.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalsavel.skyatdawnlw.lite.Log;

import java.io.IOException;
import java.io.InputStream;

class ImageSource extends AbstractSource {
    Bitmap data;
    boolean loaded;
    String source;
    int width;
    int height;
    int halfWidth;
    int halfHeight;
    int halfDiagonal;
    int diagonal;

    /**
     * Subclasses may change these in their constructors, as ForegroundSource does. They are read
     * only inside load.
     */
    float scaleX;
    float scaleY;

    public ImageSource(Context context, String source, SizeInfo sizeInfo, float scaleX, float scaleY) {
        super(context, sizeInfo);
        this.source = source;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public ImageSource(Context context, String source, SizeInfo sizeInfo) {
        this(context, source, sizeInfo, 1, 1);
    }

    @Override
    public void load() {
        // A second load is skipped while the bitmap is loaded, so CloudSource can call load again
        // safely.
        if (loaded) {
            return;
        }

        // A leftover bitmap is detached and recycled before a new decode.
        Bitmap data = this.data;
        {
            this.data = null;
            if (data != null) {
                data.recycle();
            }
        }
        AssetManager manager = context.getAssets();
        try (InputStream stream = manager.open(source)) {
            Bitmap bmp = BitmapFactory.decodeStream(stream);

            // pre-scaling
            int originalWidth = bmp.getWidth();
            int originalHeight = bmp.getHeight();
            // A 300x200 asset with a scale of 1.5 and scaleX 1 becomes 450x300, with the result
            // truncated to whole pixels.
            int newWidth = (int) (originalWidth * sizeInfo.scale * scaleX);
            int newHeight = (int) (originalHeight * sizeInfo.scale * scaleY);

            Rect srcRect = new Rect(0, 0, originalWidth, originalHeight);
            Rect dstRect = new Rect(0, 0, newWidth, newHeight);
            Bitmap scaledBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBmp);
            canvas.drawBitmap(bmp, srcRect, dstRect, null);
            // The decoded original is recycled once it has been copied, so only the scaled bitmap
            // is kept.
            bmp.recycle();
            bmp = scaledBmp;

            this.data = bmp;
            width = newWidth;
            height = newHeight;
            halfWidth = width / 2;
            halfHeight = height / 2;
            // For 450x300 this is sqrt(292500) ≈ 540.8, halved and truncated to 270, so diagonal
            // is 540.
            halfDiagonal = (int) (Math.sqrt(width * width + height * height) / 2);
            diagonal = halfDiagonal * 2;
            loaded = true;
        } catch (IOException e) {
            Log.e("Unable to read from file %s", e, source);
        }
    }

    @Override
    public void unload() {
        if (loaded) {
            loaded = false;

            Bitmap data = this.data;
            {
                this.data = null;
                if (data != null) {
                    data.recycle();
                }
            }
        }
    }

    public void draw(Canvas canvas, float x, float y, Paint paint) {
        if (!loaded) {
            return;
        }
        final Bitmap data = this.data;
        if (data == null) {
            return;
        }

        canvas.drawBitmap(data, x, y, paint);
    }

    public void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

    /**
     * The image is moved so its centre is at the origin, mirrored in x, then moved back and on to
     * x,y. The mirrored image covers the same rectangle an unflipped draw at x,y would.
     */
    public void drawFlippedHorz(Canvas canvas, float x, float y, Matrix tmpMatrix) {
        if (tmpMatrix == null) {
            tmpMatrix = new Matrix();
        }
        tmpMatrix.setTranslate(-halfWidth, -halfHeight);
        tmpMatrix.postScale(-1, 1);
        tmpMatrix.postTranslate(halfWidth + x, halfHeight + y);
        draw(canvas, tmpMatrix);
    }

    public void drawCenterAt(Canvas canvas, float x, float y) {
        draw(canvas, x - width*0.5f, y - height*0.5f);
    }

    /**
     * The image turns about its own centre by angle degrees, and that centre lands at x,y. The
     * matrix is reset first because the post operations build on whatever it already holds.
     */
    public void drawRotateCenterAt(Canvas canvas, float angle, float x, float y, Matrix tmpMatrix) {
        if (tmpMatrix == null) {
            tmpMatrix = new Matrix();
        }
        else {
            tmpMatrix.reset();
        }
        tmpMatrix.postTranslate(-width*0.5f, -height*0.5f);
        tmpMatrix.postRotate(angle);
        tmpMatrix.postTranslate(x, y);
        draw(canvas, tmpMatrix);
    }

    /**
     * Copies the src region of the bitmap, scaled, into dst on the canvas.
     */
    public void draw(Canvas canvas, Rect src, Rect dst) {
        if (!loaded) {
            return;
        }
        final Bitmap data = this.data;
        if (data != null) {
            canvas.drawBitmap(data, src, dst, null);
        }
    }

    public void draw(Canvas canvas, Matrix m) {
        if (!loaded) {
            return;
        }

        final Bitmap data = this.data;
        if (data != null) {
            canvas.drawBitmap(data, m, null);
        }
    }
}
