package it.ixdevex.wer.view.activity;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.presenter.SmartHomePresenter;

/**
 * This class handles the on/off action for smart plugs and Z-Wave devices.
 * 
 * @see SmartHomeActivity
 */
final class SmartHomeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SmartHomeActivity smartHomeActivity;
	final ToggleButton toggleButton;

	SmartHomeCheckedChangeListener(SmartHomeActivity activity, ToggleButton toggleButton) {
		this.smartHomeActivity = activity;
		this.toggleButton = toggleButton;

	}

	/**
	 * Handles the push on the button: smart plugs are toggled through the presenter,
	 * Z-Wave devices are updated and sent through SmartHomeCommandTask.
	 * 
	 * @see SmartHomeCommandTask
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag must hold a Device. Only types 115 and 116 are handled, and any other type is
		// ignored.
		Device data = (Device) buttonView.getTag();
		if (data.getType() == 115) {
			// smart plug
			SmartPlug plug = (SmartPlug) data;

			// The model changes before rendering, so the list already shows the new state when the
			// request is sent.
			plug.setOn(toggleButton.isChecked());

			// let's first update the UI status beforehand
			smartHomeActivity.renderDevices(((SmartHomePresenter) smartHomeActivity.presenter).devices);

			((SmartHomePresenter) smartHomeActivity.presenter).setPlugOnOff(plug, toggleButton.isChecked());
		} else if (data.getType() == 116) {
			// get updated device
			Device copy = SessionManager.getInstance().findDevice(data.getName(), data.getType());
			// A dimmer is switched by level: on sets its maximum level, off sets 0.
			if (copy.getZwaveType() == DeviceType.Dimmer) {
				// for the dimmer you can switch it on and off
				copy.setLevel(toggleButton.isChecked() ? copy.getLimit() : 0);
			} else {
				copy.setOn(toggleButton.isChecked());

			}

			// The command is sent for the looked-up copy, not for the tagged device.
			new SmartHomeCommandTask(smartHomeActivity).execute(new Device[] { copy });
		}
	}
}
