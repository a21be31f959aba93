/*
 * Pairs signal levels 0 to 6 with icon resources, and level 6 reuses the level-0 icon. fromValue
 * picks a level by its declaration position, which here equals the level, and gives null for null,
 * negative or above-6 input.
 */
package it.ixdevex.wer.comlayer;

import it.ixdevex.wer.R;

public enum SignalLevel {

    Level_0(0, R.drawable.rf0),
    Level_1(1, R.drawable.rf1),
    Level_2(2, R.drawable.rf2),
    Level_3(3, R.drawable.rf3),
    Level_4(4, R.drawable.rf4),
    Level_5(5, R.drawable.rf5),
    Level_6(6, R.drawable.rf0),
    ;

    private int level;
    private int iconRes;

    SignalLevel(int level, int resId) {
        this.level = level;
        iconRes = resId;
    }

    public static SignalLevel fromValue(Integer code) {
        if (code != null && code < values().length && code >= 0) {
            return values()[code];
        }
        return null;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
