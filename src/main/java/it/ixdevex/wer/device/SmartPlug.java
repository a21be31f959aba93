package it.ixdevex.wer.device;

import android.content.Context;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.comlayer.TemperatureUnit;

/**
 * Smart plug whose icon reflects power, alarm state and gateway link, not the base type table.
 */
public final class SmartPlug extends Device {
	
	protected boolean powerOn;
	protected boolean cloudConnected;
	protected boolean gatewayConnected;

	public SmartPlug(String name, String description, boolean alarmed, boolean powerOn, boolean alarmState, boolean cloudConnected, boolean gatewayConnected, SignalLevel status, Double temperature, Integer count) {
		super(name, description, 115, "", 0, false, alarmed, false, false, false, false, status, temperature, 0, alarmState, count, TemperatureUnit.CELSIUS, 0);
		// The super constructor has already received 115; this keeps the field fixed at that code.
		this.type = 115;
		this.powerOn = powerOn;
		this.cloudConnected = cloudConnected;
		this.gatewayConnected = gatewayConnected;
	}
	
	/**
	 * Each combination of the three flags maps to its own drawable. For example, alarm true,
	 * gateway true and power false gives the green connected icon.
	 */
	private static int getPlugIcon(boolean power, boolean alarm, boolean gateway) {
		if(alarm && gateway && !power)
			return R.drawable.smartplug_green_connected;
		else if(alarm && gateway && power)
			return R.drawable.smartplug_redgreen_connected;
		else if(alarm && gateway == false && !power)
			return R.drawable.smartplug_green;
		else if(alarm && gateway == false && power)
			return R.drawable.smartplug_redgreen_disconn;
		else if(alarm == false && gateway && !power)
			return R.drawable.smartplug_red_connected;
		else if(alarm == false && gateway && power)
			return R.drawable.smartplug_redred_connected;
		else if(alarm == false && gateway == false && !power)
			return R.drawable.smartplug_red;
		else if(alarm == false && gateway == false && power)
			return R.drawable.smartplug_redred_disconn;
		else
			return R.drawable.smartplug_gray;
	}

	@Override
	public final String getLabel(Context ctx) {
		return ctx.getString(R.string.deviceType_SmartPlug);
	}

	@Override
	public final int getIconResId() {
		return SmartPlug.getPlugIcon(powerOn, alarmState, gatewayConnected);
	}

	@Override
	public final int getTempIconResId() {
		return SmartPlug.getPlugIcon(powerOn, alarmState, gatewayConnected);
	}

}
