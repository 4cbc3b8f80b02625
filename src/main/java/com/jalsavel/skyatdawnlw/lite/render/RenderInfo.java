/*
 * Per-frame values written by Renderer.update and read by every layer; volatile so writes are seen
 * by other threads.
 */
package com.jalsavel.skyatdawnlw.lite.render;

class RenderInfo {
    volatile float offset, offsetF;
    volatile int screenWidth, screenHeight;
    volatile float bufferWidth, bufferHeight;
    volatile float offsetSpeed;
    volatile boolean justActivated;
    volatile boolean firstStart;
    volatile boolean previewMode;
}
