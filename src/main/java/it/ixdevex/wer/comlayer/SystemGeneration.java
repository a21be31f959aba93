package it.ixdevex.wer.comlayer;

import android.util.SparseArray;

/**
 * <p>
 * This enumeration defines the known system agent type.
 * </p>
 *
 */
public enum SystemGeneration {

    WER(0),
    EG(1),
    EGE(2),
    EGE2(3),
    EG2(4);

    int code;

    SystemGeneration(int code) {
        this.code = code;
    }

    /**
     * Keyed by code. The constructor argument is only an initial capacity.
     */
    private static final SparseArray codeMap = new SparseArray(
            DeviceType.values().length);

    static {
        for (SystemGeneration s : values()) {
            codeMap.put(s.code, s);
        }
    }

}
