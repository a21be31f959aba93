/*
 * Defines the thermostat fan speeds, each with a numeric speed code and an icon resource; each
 * Auto variant shares its icon with the matching fixed speed. A SparseArray keyed by speed code is
 * filled when the enum loads and backs fromValue.
 */
package it.ixdevex.wer.comlayer;

import android.util.SparseArray;

import it.ixdevex.wer.R;

/**
 * <p>
 * This enumeration defines the fan speed setting for a thermostat.
 * </p>
 *
 */
public enum FanSpeed {
    AutoLow(0, R.drawable.fan_1),
    Low(1, R.drawable.fan_1),
    AutoMedium(4, R.drawable.fan_2),
    Medium(5, R.drawable.fan_2),
    AutoHigh(2, R.drawable.fan_3),
    High(3, R.drawable.fan_3),
    ;

    int speed;
    int iconRes;

    FanSpeed(int code, int resId) {
        speed = code;
        iconRes = resId;
    }

    private static final SparseArray speedMap = new SparseArray(
            values().length);

    static {
        for (FanSpeed s : values()) {
            speedMap.put(s.speed, s);
        }
    }

    public final int getSpeed() {
        return speed;
    }

    public final boolean isAuto() {
        return this == AutoLow || this == AutoMedium || this == AutoHigh;
    }

    /**
     * Scans all values for the lowest and highest speed, which are 0 and 5 here, so a null code or
     * any code outside 0..5 gives null; for example, 6 fails the upper check, while 3 maps to
     * High.
     */
    public static FanSpeed fromValue(Integer code) {
        if (code != null) {
            // Only codes between the lowest and the highest known speed are accepted
            FanSpeed min = AutoLow;
            for (FanSpeed s : values()) {
                if (s.speed < min.speed) {
                    min = s;
                }
            }
            if (code >= min.speed) {
                FanSpeed max = Medium;
                for (FanSpeed s : values()) {
                    if (s.speed > max.speed) {
                        max = s;
                    }
                }
                if (code <= max.speed) {
                    return (FanSpeed) speedMap.get(code);
                }
            }
        }
        return null;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
