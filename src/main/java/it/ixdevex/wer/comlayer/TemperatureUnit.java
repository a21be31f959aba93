package it.ixdevex.wer.comlayer;

/**
 * <p>
 * This enumeration defines the temperatures units of measure used by the
 * system.
 * </p>
 *
 */
public enum TemperatureUnit {

    CELSIUS(0),
    FAHRENHEIT(1),
    ;

    int code;

    TemperatureUnit(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static double toFahrenheit(double inCelsius) {
        // 100 °C gives 212 °F, and 0 gives 32.
        return (inCelsius * 9f / 5f + 32);
    }

    public static double toCelsius(double inFahrenheit) {
        // 212 °F gives 100 °C, and -40 stays -40.
        return (inFahrenheit - 32) * 5f / 9f;
    }

}
