/*
 * Maps each bird frequency choice to a fixed float, set once by the constructor, from 0.005 for
 * FREQUENT through 0.001 down to 0.0 for NEVER.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum BirdFrequency {
    FREQUENT (0.005f),
    INFREQUENT (0.001f),
    NEVER (0.0f),
    ;

    private float value;

    BirdFrequency(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
