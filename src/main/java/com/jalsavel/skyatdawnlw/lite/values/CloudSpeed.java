/*
 * Maps each cloud speed choice to a float; the steps are uneven, jumping from 1 for SLOW to 4 and
 * then 7.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum CloudSpeed {
    SLOW (1f),
    MEDIUM (4f),
    FAST (7f),
    ;

    private float value;

    CloudSpeed(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
