/*
 * Two cloud direction choices, LR and RL; unlike BirdDirection, there is no BOTH.
 */
package com.jalsavel.skyatdawnlw.lite.values;

public enum CloudDirection {
    LR,
    RL,
    ;
}
