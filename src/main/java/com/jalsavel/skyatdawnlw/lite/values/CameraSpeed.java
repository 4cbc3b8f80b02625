/*
 * Maps each camera speed choice to a float, rising in equal steps of 0.04 from 0.04 for SLOW to
 * 0.12 for FAST.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum CameraSpeed {
    SLOW (0.04f),
    MEDIUM (0.08f),
    FAST (0.12f),
    ;

    private float value;

    CameraSpeed(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
