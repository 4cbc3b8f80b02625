/*
 * Three bird direction choices, LR, RL and BOTH, which carry no values.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum BirdDirection {
    LR,
    RL,
    BOTH,
}
