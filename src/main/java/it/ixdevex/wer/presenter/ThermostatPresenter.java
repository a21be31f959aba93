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
    public static float roundToHalf(float f) {
        return Math.round(f * 2.0f) / 2.0f;
    }

    /**
     * Steps the firmware version up when z is true, or down otherwise, by 10^extra. The scaled
     * result is then kept inside the unit's range.
     */
    public final void adjustTemperature(boolean z) {
        int firmwareVersion = this.device.getFirmwareVersion();
        // With extra 1 the step is 10, so 350 becomes 360 going up or 340 going down.
        Integer valueOf = Integer.valueOf(((int) (z ? Math.pow(10.0d, this.device.getExtra().intValue()) : -Math.pow(10.0d, this.device.getExtra().intValue()))) + firmwareVersion);
        float a = Device.scaleValue(this.device.getExtra().intValue(), valueOf.intValue());
        // -1 below the allowed range for the unit, 1 above it, 0 inside
        int i = 0;
        if (this.device.getTempUnit() == TemperatureUnit.CELSIUS) {
            if (a < 1.5d) {
                i = -1;
            } else if (a > 35.0f) {
                i = 1;
            }
        } else if (a < 35.0f) {
            i = -1;
        } else if (a > 95.0f) {
            i = 1;
        }
        // Out of range, the value is set to 10^extra times the bound: 2 or 35 for Celsius, 35 or
        // 95 otherwise.
        if (i == 0) {
            this.device.setFirmwareVersion(valueOf);
        } else if (this.device.getTempUnit() == TemperatureUnit.CELSIUS) {
            this.device.setFirmwareVersion(Integer.valueOf(((int) Math.pow(10.0d, this.device.getExtra().intValue())) * (i < 1 ? 2 : 35)));
        } else {
            this.device.setFirmwareVersion(Integer.valueOf(((int) Math.pow(10.0d, this.device.getExtra().intValue())) * (i < 1 ? 35 : 95)));
        }
    }
}
