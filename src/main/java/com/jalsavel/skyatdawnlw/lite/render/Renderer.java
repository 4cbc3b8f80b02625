/*
 * Composes the wallpaper from seven layer renderers that share one Source, looked up by screen
 * size. The constructor registers with the Source and builds each layer from its loaded resources
 * and settings. activate and deactivate report to the Source, which loads images on activation;
 * destroy deactivates and unregisters. Each update eases the horizontal scroll toward its target,
 * fills RenderInfo and draws the layers back to front.
 */
package com.jalsavel.skyatdawnlw.lite.render;

import android.content.Context;
import android.graphics.Canvas;

public class Renderer {
    private SkyRenderer sky;
    private RainbowRenderer rainbow;
    private HaloRenderer halo;

    private ForegroundRenderer foreground;
    private BirdRenderer birds;
    private BirdTextRenderer birdText;
    private CloudRenderer clouds;

    /**
     * Moves current a fixed fraction of the remaining distance per step and snaps when closer than
     * EPSILON. Example: target 1, current 0, factor 0.1 gives current 0.1 and speed -0.1; speed is
     * old minus new, so it is negative when moving toward a larger target.
     */
    private class OffsetEaser {
        static final float EPSILON = 0.001F;

        public float current, target, speed;
        private float speedFactor = 0.1F;

        public void step() {
            float curr = current;
            float desiredStep = (target - curr) * speedFactor;
            if (Math.abs(target - curr) < EPSILON) {
                curr = target;
            } else {
                curr += desiredStep;
            }
            speed = current - curr;
            current = curr;
        }

        public void setSpeedFactor(float speedFactor) {
            this.speedFactor = speedFactor;
        }
    }

    private final Source source;
    private OffsetEaser offsetEaser = new OffsetEaser();
    private final RenderInfo renderInfo = new RenderInfo();
    private boolean activated;

    /**
     * The flag keeps repeated calls from counting one renderer twice in the Source's active count.
     */
    public synchronized void activate() {
        if (!activated) {
            activated = true;
            renderInfo.justActivated = true;
            source.clientActivated(this);
        }
    }

    public synchronized void deactivate() {
        if (activated) {
            activated = false;
            source.clientDeactivated(this);
        }
    }

    boolean destroyed;

    /**
     * Deactivating first keeps the active count right before the renderer leaves the client list;
     * unregistering the last client destroys the Source.
     */
    public synchronized void destroy() {
        if (!destroyed) {

            deactivate();
            source.unregisterClient(this);

            destroyed = true;
        }
    }

    public Renderer(Context ctx, int screenWidth, int screenHeight,
            boolean previewMode) {
        // Renderers of the same screen size get the same Source, so images and settings load once
        // per size.
        source = Source.getInstance(screenWidth, screenHeight, ctx);
        source.registerClient(this);

        renderInfo.previewMode = previewMode;
        renderInfo.firstStart = true;
        renderInfo.screenWidth = screenWidth;
        renderInfo.screenHeight = screenHeight;
        renderInfo.bufferWidth = source.sizeInfo.bufferWidth;
        renderInfo.bufferHeight = source.sizeInfo.bufferHeight;

        sky = new SkyRenderer(source.res.sky);
        rainbow = new RainbowRenderer(source.res.rainbow, source.settings);
        halo = new HaloRenderer(source.res.halo, source.settings);

        foreground = new ForegroundRenderer(source.res.foreground);
        birds = new BirdRenderer(source.res.bird, source.settings);
        birdText = new BirdTextRenderer(source.res.textBird, source.settings);
        clouds = new CloudRenderer(source.res.cloud, source.settings);
    }

    public Source getSource() {
        return source;
    }

    public void update(Canvas canvas) {
        RenderInfo renderInfo = this.renderInfo;
        OffsetEaser offsetEaser = this.offsetEaser;

        // The camera speed setting is read every frame, so a change applies without rebuilding the
        // renderer.
        offsetEaser.setSpeedFactor(source.settings.cameraSpeed);
        offsetEaser.step();

        renderInfo.offsetF = offsetEaser.current;
        // Maps the 0 to 1 eased position onto pixels: screen 480 wide, buffer 800 wide and
        // position 0.5 give (480-800)*0.5 = -160.
        renderInfo.offset = (renderInfo.screenWidth - renderInfo.bufferWidth) *
                renderInfo.offsetF;
        renderInfo.offsetSpeed = offsetEaser.speed;

        // Order sets stacking, each layer painting over the ones before.
        sky.draw(canvas, renderInfo);
        clouds.draw(canvas, renderInfo);
        rainbow.draw(canvas, renderInfo);
        halo.draw(canvas, renderInfo);
        birds.draw(canvas, renderInfo);
        birdText.draw(canvas, renderInfo);
        foreground.draw(canvas, renderInfo);

        // Cleared only after every layer has drawn, so both flags stay true for exactly one frame.
        renderInfo.firstStart = false;
        renderInfo.justActivated = false;
    }

    public void setOffsetX(float offset) {
        offsetEaser.target = offset;
    }

    public void onNewMessage() {
        rainbow.onNewMessage();
    }

    public void onTouchDown(float x, float y) {
        birds.onTouch(x, y);
        birdText.onTouch(x, y);
    }

    public void onTouchUp(float x, float y) {

    }
}
