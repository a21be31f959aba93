package it.ixdevex.wer.view.activity;

import android.view.View;
import android.widget.ToggleButton;

import it.ixdevex.wer.R;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.presenter.SmartHomePresenter;

/**
 * This class opens real-time consumption when a smart plug row is pushed.
 * 
 * @see SmartHomeActivity
 */
final class SmartHomePlugClickListener implements View.OnClickListener {
	final SmartHomeActivity smartHomeActivity;

	SmartHomePlugClickListener(SmartHomeActivity activity) {
		this.smartHomeActivity = activity;
	}

	/**
	 * Handles the row push and opens real-time consumption for the smart plug
	 * tagged on the on/off toggle, if it is on.
	 */
	@Override
	public final void onClick(View v) {
		// The toggle is looked up inside the clicked view, and its tag must hold a SmartPlug.
		ToggleButton onOff = (ToggleButton) v.findViewById(R.id.on_off_toggle);

		SmartPlug plug = (SmartPlug) onOff.getTag();
		// Only a tagged plug that is on opens. Otherwise the click does nothing.
		if (plug != null && plug.isOn()) {
			((SmartHomePresenter) smartHomeActivity.presenter).openRealTime(plug);
		}
	}
}
