/*
 * A Device subtype for cameras whose label depends on the numeric type code. Its state goes
 * through the shorter Device constructor with Celsius units and precision 0.
 */
package it.ixdevex.wer.device;

import android.content.Context;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.comlayer.TemperatureUnit;

/**
 * Camera with a fixed Celsius unit and zero precision.
 */
public final class CameraDevice extends Device {
	
	public CameraDevice(String name, String description, int type, String location, int code, boolean batteryCritical, boolean supervisionFault, boolean open, boolean tampered, boolean locked, boolean triggeredAlarm, SignalLevel signalLevel, Double temperature, Integer level) {
		// The shorter constructor gets level 0 and on null, and this constructor's last argument
		// fills the batteryPercent slot.
		super(name, description, type, location, code, batteryCritical, supervisionFault, open, tampered, locked, triggeredAlarm, signalLevel, temperature, 0, null, level, TemperatureUnit.CELSIUS, 0);
	}

	@Override
	public final String getLabel(Context ctx) {
		String name;
		// Types 23, 45 and 26 get their own strings. Any other code, including 38, gets the
		// generic camera label.
		switch (type) {
		case 23:
			name = ctx.getString(R.string.device_23);
			break;

		case 45:
			name = ctx.getString(R.string.device_45);
			break;
			
		case 26:
			name = ctx.getString(R.string.device_26);
			break;

		default:
			name = ctx.getString(R.string.deviceType_Camera);
			break;
		}
		return name;
	}
	
}
