/*
 * Shares settings and layer images among all renderers of one screen size, through a static cache
 * keyed by SizeInfo. Renderers register, then report activation; the first activation loads the
 * images, and free releases them for any source with no active client. When the last client
 * unregisters, the source unregisters its settings listener, unloads and leaves the cache.
 * Instance methods lock on the source and the cache has its own lock.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;

import com.jalsavel.skyatdawnlw.lite.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

final class Source {
    private static final HashMap<SizeInfo, Source> caches = new HashMap<SizeInfo, Source>();

    public static final Source getInstance(int width, int height, Context ctx) {
        synchronized (caches) {
            // A fresh SizeInfo finds an existing entry because equality uses only width and
            // height.
            SizeInfo sizeInfo = new SizeInfo(width, height);
            Source res = caches.get(sizeInfo);
            if (res == null) {
                res = new Source(sizeInfo, ctx);
                caches.put(sizeInfo, res);
            }
            return res;
        }
    }

    private static final void removeCache(Source res) {
        synchronized (caches) {
            SizeInfo sizeInfo = res.sizeInfo;
            caches.remove(sizeInfo);
        }
    }

    static final void free() {
        // The sources are copied out so that no source lock is taken while the cache is held;
        // a leaving last client takes them the other way round.
        Collection<Source> col;
        synchronized (caches) {
            col = new ArrayList<Source>(caches.values());
        }
        for (Source res : col) {
            // Sources with an active client keep their images.
            if (!res.isActive()) {
                res.unloadHeavy();
            }
        }
        System.gc();
    }

    final SizeInfo sizeInfo;
    final Settings settings;
    final Res res;

    public Source(SizeInfo sizeInfo, Context ctx) {
        this.sizeInfo = sizeInfo;
        this.settings = new Settings(ctx);
        this.res = new Res(ctx, sizeInfo);
    }

    /**
     * Guarded by this source's lock; registering the same renderer twice adds it once.
     */
    final ArrayList<Renderer> clients = new ArrayList<Renderer>();
    int activeCount;

    synchronized void registerClient(Renderer client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    synchronized void unregisterClient(Renderer client) {
        // Calls for a renderer of another source, or one not registered, change nothing.
        if (client.getSource() != this) {
            return;
        }

        if (clients.contains(client)) {
            clients.remove(client);
        }
        // After removal from the cache, the next request for this size builds a new source.
        if (clients.isEmpty()) {
            destroy();
        }
    }

    synchronized void clientActivated(Renderer client) {
        if (client.getSource() != this) {
            return;
        }

        if (!clients.contains(client)) {
            return;
        }

        // Every activation calls loadHeavy, which does nothing while images are loaded.
        activeCount++;
        loadHeavy();
    }

    synchronized void clientDeactivated(Renderer client) {
        if (client.getSource() != this) {
            return;
        }

        if (!clients.contains(client)) {
            return;
        }

        activeCount--;

        // Kept at zero or above, so surplus deactivations cannot leave the count negative.
        if (activeCount < 0) {
            activeCount = 0;
        }
    }

    synchronized boolean isActive() {
        return activeCount > 0;
    }

    private boolean heavyLoaded;

    public synchronized void loadHeavy() {
        if (!heavyLoaded) {
            int trials = 3;
            boolean retry = false;
            do {
                trials--;
                try {
                    res.load();
                    retry = false;
                    heavyLoaded = true;
                } catch (OutOfMemoryError e) {
                    Log.v("outofmem - retrying");
                    // Up to three attempts with a one-second pause between them; after the last
                    // failure heavyLoaded stays clear, so the next activation tries again.
                    retry = trials > 0;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e1) {
                    }
                }
            } while (retry);
        }
    }

    public synchronized void unloadHeavy() {
        if (heavyLoaded) {
            res.unload();
            heavyLoaded = false;
        }
    }

    /**
     * Also removes this source from the cache, so destroy must run only when no renderer still
     * uses it.
     */
    public synchronized void destroy() {
        settings.destroy();
        unloadHeavy();
        removeCache(this);
    }
}
