package it.ixdevex.wer.device;

import android.content.Context;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.comlayer.TemperatureUnit;

/**
 * Smart plug whose icon reflects the surge protector, the on state and the appliance link, not the base type table.
 */
public final class SmartPlug extends Device {
	
	protected boolean surgeProtectorBlown;
	protected boolean applianceOn;
	protected boolean applianceConnected;

	public SmartPlug(String name, String description, boolean supervisionFault, boolean surgeProtectorBlown, boolean on, boolean applianceOn, boolean applianceConnected, SignalLevel signalLevel, Double temperature, Integer batteryPercent) {
		super(name, description, 115, "", 0, false, supervisionFault, false, false, false, false, signalLevel, temperature, 0, on, batteryPercent, TemperatureUnit.CELSIUS, 0);
		// The super constructor has already received 115; this keeps the field fixed at that code.
		this.type = 115;
		this.surgeProtectorBlown = surgeProtectorBlown;
		this.applianceOn = applianceOn;
		this.applianceConnected = applianceConnected;
	}
	
	/**
	 * Each combination of the three flags maps to its own drawable. For example, on true,
	 * connected true and blown false gives the green connected icon.
	 */
	private static int getPlugIcon(boolean blown, boolean on, boolean connected) {
		if(on && connected && !blown)
			return R.drawable.smartplug_green_connected;
		else if(on && connected && blown)
			return R.drawable.smartplug_redgreen_connected;
		else if(on && connected == false && !blown)
			return R.drawable.smartplug_green;
		else if(on && connected == false && blown)
			return R.drawable.smartplug_redgreen_disconn;
		else if(on == false && connected && !blown)
			return R.drawable.smartplug_red_connected;
		else if(on == false && connected && blown)
			return R.drawable.smartplug_redred_connected;
		else if(on == false && connected == false && !blown)
			return R.drawable.smartplug_red;
		else if(on == false && connected == false && blown)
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
		return SmartPlug.getPlugIcon(surgeProtectorBlown, on, applianceConnected);
	}

	@Override
	public final int getTempIconResId() {
		return SmartPlug.getPlugIcon(surgeProtectorBlown, on, applianceConnected);
	}

}
