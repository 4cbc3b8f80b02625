/*
 * Maps each halo speed choice to a float, rising in equal steps of 0.3 from 0.2 for SLOW to 0.8
 * for FAST.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum HaloSpeed {
    SLOW (0.2f),
    MEDIUM (0.5f),
    FAST (0.8f),
    ;

    private float value;

    HaloSpeed(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
