/*
 * Builds one source per scene layer for a given size, and keeps all seven in one array so load and
 * unload reach them in a fixed order.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

final class Res {
    final SkySource sky;
    final RainbowSource rainbow;
    final HaloSource halo;

    final ForegroundSource foreground;
    final BirdSource bird;
    final BirdTextSource textBird;
    final CloudSource cloud;

    private final AbstractSource[] heavy;

    public Res(Context ctx, SizeInfo sizeInfo) {
        sky = new SkySource(ctx, sizeInfo);
        rainbow = new RainbowSource(ctx, sizeInfo);
        halo = new HaloSource(ctx, sizeInfo);

        foreground = new ForegroundSource(ctx, sizeInfo);
        bird = new BirdSource(ctx, sizeInfo);
        textBird = new BirdTextSource(ctx, sizeInfo);
        cloud = new CloudSource(ctx, sizeInfo);

        heavy = new AbstractSource[] { sky, rainbow, halo, foreground, bird,
                textBird, cloud
        };
    }

    public void load() {
        final AbstractSource[] heavy = this.heavy;
        // If one load throws, the later entries stay unloaded; Source.loadHeavy runs the whole
        // pass again after an OutOfMemoryError.
        for (int i = 0, l = heavy.length; i < l; i++) {
            heavy[i].load();
        }
    }

    public void unload() {
        final AbstractSource[] heavy = this.heavy;
        for (int i = 0, l = heavy.length; i < l; i++) {
            heavy[i].unload();
        }
    }
}
