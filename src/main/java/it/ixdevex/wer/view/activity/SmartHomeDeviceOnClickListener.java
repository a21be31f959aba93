package it.ixdevex.wer.view.activity;

import android.view.View;

import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.presenter.SmartHomePresenter;

/**
 * This class manages the on action for the Z-Wave device.
 * 
 * @see SmartHomeActivity
 */
final class SmartHomeDeviceOnClickListener implements View.OnClickListener{
	final SmartHomeActivity smartHomeActivity;
	final Device device;

	SmartHomeDeviceOnClickListener(SmartHomeActivity activity, Device device) {
		this.smartHomeActivity = activity;
		this.device = device;

	}

	/**
	 * Handles the button push.
	 */
	@Override
	public final void onClick(View v) {
		// The device is fixed at construction, so each device needs its own listener.
		((SmartHomePresenter) smartHomeActivity.presenter).openSwitch(device);
	}
}
