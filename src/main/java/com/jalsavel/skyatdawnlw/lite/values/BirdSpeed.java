/*
 * Maps each bird speed choice to a float: 3, 5 and 7 for SLOW, MEDIUM and FAST.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum BirdSpeed {
    SLOW (3f),
    MEDIUM (5f),
    FAST (7f),
    ;

    private float value;

    BirdSpeed(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
