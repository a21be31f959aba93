/*
 * Lists the thermostat modes with codes 0 to 3. fromCode accepts codes from the first constant's
 * code to the last one's and indexes values() with them, which works because each code equals its
 * position; other codes give null.
 */
package it.ixdevex.wer.comlayer;

/**
 * <p>
 * This enumeration defines the known thermostat modes.
 * </p>
 *
 */
public enum ThermostatMode {

    Off(0x00, "Off"),
    Heat(0x01, "Heat"),
    Cool(0x02, "Cool"),
    Auto(0x03, "Auto"),
    ;

    int code;
    String label;

    ThermostatMode(int code, String labelId) {
        this.code = code;
        label = labelId;
    }

    public final int getCode() {
        return code;
    }

    public static ThermostatMode fromCode(Integer code) {
        if (code != null && code >= values()[0].code
                && code <= values()[values().length - 1].code) {
            return values()[code];
        }
        return null;
    }

}
