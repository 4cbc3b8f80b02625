/*
 * Base for asset sources. It holds the context and SizeInfo, and converts design values to screen
 * pixels by delegating to SizeInfo; subclasses supply load and unload.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

abstract class AbstractSource {

    final Context context;

    final SizeInfo sizeInfo;

    public AbstractSource(Context context, SizeInfo sizeInfo) {
        this.context = context;
        this.sizeInfo = sizeInfo;
    }

    public abstract void load();

    public abstract void unload();

    public float scale(float val) {
        return this.sizeInfo.scale(val);
    }

    public float skyScaleX(float val) {
        return this.sizeInfo.skyScaleX(val);
    }

}
