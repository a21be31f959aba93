package it.ixdevex.wer.view.activity;

import android.view.View;

import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.presenter.SmartHomePresenter;

/**
 * This class opens the thermostat screen for a Z-Wave thermostat.
 * 
 * @see SmartHomeActivity
 */
final class SmartHomeThermostatClickListener implements View.OnClickListener {
	final SmartHomeActivity smartHomeActivity;
	final Device device;

	SmartHomeThermostatClickListener(SmartHomeActivity activity, Device device) {
		this.smartHomeActivity = activity;
		this.device = device;

	}

	/**
	 * Handles the button push.
	 */
	@Override
	public final void onClick(View v) {
		// The device is fixed at construction, so each device needs its own listener.
		((SmartHomePresenter) smartHomeActivity.presenter).openThermostat(device);
	}
}
