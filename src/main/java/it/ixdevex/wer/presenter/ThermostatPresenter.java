package it.ixdevex.wer.presenter;

import android.os.Bundle;

import it.ixdevex.wer.comlayer.TemperatureUnit;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.view.activity.ThermostatActivity;

public final class ThermostatPresenter extends BasePresenter {

    public Device device;

    /**
     * The launching intent must carry extras with a deviceId. The device is looked up with type
     * 116.
     */
    public ThermostatPresenter(ThermostatActivity thermostatActivity) {
        super(thermostatActivity.getApplication(), thermostatActivity);
        Bundle extras = thermostatActivity.getIntent().getExtras();
        this.device = SessionManager.getInstance().findDevice(extras.getString("deviceId"), Integer.valueOf(116));
    }

    /**
     * Rounds to the nearest half: 21.3 gives 21.5, and 21.2 gives 21.0.
     */
    public static float roundToHalf(float value) {
        return Math.round(value * 2.0f) / 2.0f;
    }

    /**
     * Steps the setpoint up when up is true, or down otherwise, by 10^precision. The scaled
     * result is then kept inside the unit's range.
     */
    public final void adjustTemperature(boolean up) {
        int setpoint = this.device.getSetpoint();
        // With precision 1 the step is 10, so 350 becomes 360 going up or 340 going down.
        Integer stepped = Integer.valueOf(((int) (up ? Math.pow(10.0d, this.device.getPrecision().intValue()) : -Math.pow(10.0d, this.device.getPrecision().intValue()))) + setpoint);
        float scaled = Device.scaleValue(this.device.getPrecision().intValue(), stepped.intValue());
        // -1 below the allowed range for the unit, 1 above it, 0 inside
        int range = 0;
        if (this.device.getTempUnit() == TemperatureUnit.CELSIUS) {
            if (scaled < 1.5d) {
                range = -1;
            } else if (scaled > 35.0f) {
                range = 1;
            }
        } else if (scaled < 35.0f) {
            range = -1;
        } else if (scaled > 95.0f) {
            range = 1;
        }
        // Out of range, the value is set to 10^precision times the bound: 2 or 35 for Celsius, 35 or
        // 95 otherwise.
        if (range == 0) {
            this.device.setSetpoint(stepped);
        } else if (this.device.getTempUnit() == TemperatureUnit.CELSIUS) {
            this.device.setSetpoint(Integer.valueOf(((int) Math.pow(10.0d, this.device.getPrecision().intValue())) * (range < 1 ? 2 : 35)));
        } else {
            this.device.setSetpoint(Integer.valueOf(((int) Math.pow(10.0d, this.device.getPrecision().intValue())) * (range < 1 ? 35 : 95)));
        }
    }
}
