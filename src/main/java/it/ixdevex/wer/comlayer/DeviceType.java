/*
 * Maps each known device type to its numeric code and back, using a SparseArray filled once when
 * the enum loads so that fromCode can look a type up by its code.
 */
package it.ixdevex.wer.comlayer;

import android.util.SparseArray;

/**
 * <p>
 * This enumeration defines the known device types.
 * </p>
 *
 */
public enum DeviceType {

    Controller(0x02),
    Thermostat(0x08),
    Switch(0x10),
    Dimmer(0x11),
    DoorLock(0x40),
    ;

    int code;

    DeviceType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    private static final SparseArray typeMap = new SparseArray(
            values().length);

    static {
        for (DeviceType s : values()) {
            typeMap.put(s.code, s);
        }
    }

    /**
     * An unknown code gives null, and a null argument throws NullPointerException when it is
     * unboxed for the lookup.
     */
    public static DeviceType fromCode(Integer code) {
        return (DeviceType) typeMap.get(code, null);
    }

}
