/*
 * Checks the devices screen reached from the dashboard menu: the rows built from the backend's
 * panel devices, temperature in Celsius and then Fahrenheit once the TEMP_SCALE preference
 * changes, and the not-connected dialog on refresh.
 */
package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.DevicesActivity;

import org.junit.Before;
import org.junit.Test;

public class DevicesTest extends AppTest {

	@Before
	public void acceptTerms() {
		// Marks the terms as accepted on the backend before each test, so login leads to the
		// dashboard without the terms step DashboardTest exercises.
		backend.acceptTerms();
	}

	@Test
	public void devicesListsPanelDevicesInTheChosenScale() {
		DashboardActivity dashboard = AppRun.login();
		DevicesActivity devices = AppRun.menu(dashboard, R.id.menu_devices, DevicesActivity.class);
		LinearLayout list = devices.findViewById(R.id.devicesList);
		AppRun.waitFor(() -> list.getChildCount() > 0);
		// Magnet, motion detector and camera; plugs and Z-Wave devices are left out.
		assertEquals(3, list.getChildCount());
		View door = list.getChildAt(0);
		assertEquals("Front door", text(door, R.id.device_name));
		assertEquals("Door contact", text(door, R.id.device_type));
		assertEquals("21.5\u00b0C", text(door, R.id.temperature_textview));
		assertEquals(View.VISIBLE, door.findViewById(R.id.batt_level).getVisibility());
		assertEquals(View.VISIBLE, door.findViewById(R.id.rfIndicatorLayout).getVisibility());
		assertEquals(View.INVISIBLE, door.findViewById(R.id.device_warning).getVisibility());
		// The third row, a device without a temperature, has its temperature view gone.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.temperature_textview).getVisibility());

		// commit writes synchronously, so the next Refresh already reads false; 21.5 °C becomes
		// 70.7 °F, shown as 70.
		SessionManager.getInstance().getDefaultPreferences().edit().putBoolean("TEMP_SCALE", false).commit();
		AppRun.click(devices, "Refresh");
		AppRun.waitFor(() -> list.getChildCount() > 0);
		assertEquals(3, list.getChildCount());
		assertEquals("70\u00b0F", text(list.getChildAt(0), R.id.temperature_textview));

		// With the panel disconnected, the refresh ends in the panel_not_connected dialog.
		backend.connectPanel(false);
		AppRun.click(devices, "Refresh");
		AppRun.waitFor(() -> devices.getString(R.string.panel_not_connected).equals(AppRun.dialogMessage()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
