package it.ixdevex.wer.device;

import android.content.Context;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.comlayer.TemperatureUnit;

/**
 * Camera with a fixed Celsius unit and zero extra value.
 */
public final class CameraDevice extends Device {
	
	public CameraDevice(String name, String description, int type, String location, int code, boolean batteryCritical, boolean alarmed, boolean tampered, boolean faulted, boolean flooded, boolean online, SignalLevel status, Double temperature, Integer count) {
		super(name, description, type, location, code, batteryCritical, alarmed, tampered, faulted, flooded, online, status, temperature, 0, null, count, TemperatureUnit.CELSIUS, 0);
	}

	@Override
	public final String getLabel(Context ctx) {
		String name;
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
