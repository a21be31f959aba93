package it.ixdevex.wer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.comlayer.FanSpeed;
import it.ixdevex.wer.comlayer.TemperatureUnit;
import it.ixdevex.wer.comlayer.ThermostatMode;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.presenter.SmartHomePresenter;
import it.ixdevex.wer.presenter.ThermostatPresenter;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.RealTimeConsumptionActivity;
import it.ixdevex.wer.view.activity.SmartHomeActivity;
import it.ixdevex.wer.view.activity.SwitchActivity;
import it.ixdevex.wer.view.activity.ThermostatActivity;
import it.ixdevex.wer.view.activity.TotalUsageActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmartHomeTest extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void smartHomeListSwitchesPlugsAndZWaveDevices() {
		SmartHomeActivity home = open();
		// Each row pairs a device name with the type label its row must show.
		String[][] rows = {{"Washing machine", "Smart plug"}, {"Desk lamp", "Smart plug"}, {"Hall light", "Switch"},
				{"Bedroom dimmer", "Dimmer"}, {"Door lock", "Door lock"}, {"Thermostat", "Thermostat"}};
		for (String[] row : rows) {
			assertEquals(row[1], text(row(home, row[0]), R.id.seDevice_type));
		}
		// A thermostat row has no on/off toggle.
		assertEquals(View.GONE, row(home, "Thermostat").findViewById(R.id.on_off_toggle).getVisibility());

		// Each kind keeps its state under its own attribute: IsOn for a plug, SWITCH_BINARY_Value
		// for a switch and DOOR_LOCK_DoorLockMode for a lock.
		toggle(home, "Desk lamp");
		// The plug wait also requires the progress dialog to close before the next toggle.
		AppRun.waitFor(() -> "true".equals(backend.attribute("Desk lamp", "IsOn")) && !home.getDialogManager().isProgressShowing());
		toggle(home, "Hall light");
		AppRun.waitFor(() -> "255".equals(backend.attribute("Hall light", "SWITCH_BINARY_Value")));
		toggle(home, "Door lock");
		AppRun.waitFor(() -> "0".equals(backend.attribute("Door lock", "DOOR_LOCK_DoorLockMode")));

		// Refresh rebuilds the list, so the wait lasts until the door lock row is back and rows
		// are looked up again afterwards.
		AppRun.click(home, "Refresh");
		AppRun.waitFor(() -> row(home, "Door lock") != null);
		assertTrue(((ToggleButton) row(home, "Desk lamp").findViewById(R.id.on_off_toggle)).isChecked());
		assertTrue(((ToggleButton) row(home, "Hall light").findViewById(R.id.on_off_toggle)).isChecked());
		// After refresh the toggles follow the backend: plug and switch on, the lock unchecked
		// once its mode became 0.
		assertFalse(((ToggleButton) row(home, "Door lock").findViewById(R.id.on_off_toggle)).isChecked());

		row(home, "Desk lamp").performClick();
		Intent realTime = shadowOf(home).getNextStartedActivity();
		assertEquals(RealTimeConsumptionActivity.class.getName(), realTime.getComponent().getClassName());
		assertEquals("5", realTime.getStringExtra("deviceId"));

		// A plug listed without attributes has no on/off state: its row opens nothing.
		SmartHomePresenter presenter = (SmartHomePresenter) home.presenter;
		// The plug is added to the presenter's own list and drawn with renderDevices directly,
		// with no backend round trip.
		presenter.devices.add(new Device("12", "Old plug", 115, "", 0, false, false, false, false, false, true, null, null, null,
				null, null, null, null));
		home.renderDevices(presenter.devices);
		row(home, "Old plug").performClick();
		// No activity was started by the click.
		assertNull(shadowOf(home).getNextStartedActivity());

		AppRun.click(home, "Total usage");
		AppRun.next(home, TotalUsageActivity.class);
	}

	@Test
	public void dimmerSetsItsLevel() {
		SmartHomeActivity home = open();
		row(home, "Bedroom dimmer").performClick();
		SwitchActivity dimmer = AppRun.next(home, SwitchActivity.class);
		assertEquals("40%", text(dimmer.getWindow().getDecorView(), R.id.percentTextView));

		SeekBar bar = dimmer.findViewById(R.id.dimmerSeekBar);
		// A press and release at three quarters of the bar's width moves the level there; the test
		// accepts any level above 60 rather than one exact value.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4);
		int level = bar.getProgress();
		assertTrue(level > 60);
		AppRun.waitFor(() -> String.valueOf(level).equals(backend.attribute("Bedroom dimmer", "SWITCH_MULTILEVEL_Value")));
		// The label scales the 0 to 99 level to a percent with integer division: a level of 74
		// gives 7400 / 99 = 74%, and 99 gives 100%.
		assertEquals(level * 100 / 99 + "%", text(dimmer.getWindow().getDecorView(), R.id.percentTextView));

		// Switching off sends level 0; switching on again sends the full level 99, not the level
		// set before.
		dimmer.findViewById(R.id.toggleButton).performClick();
		AppRun.waitFor(() -> "0".equals(backend.attribute("Bedroom dimmer", "SWITCH_MULTILEVEL_Value")));
		assertEquals("0%", text(dimmer.getWindow().getDecorView(), R.id.percentTextView));
		dimmer.findViewById(R.id.toggleButton).performClick();
		AppRun.waitFor(() -> "99".equals(backend.attribute("Bedroom dimmer", "SWITCH_MULTILEVEL_Value")));
		assertEquals("100%", text(dimmer.getWindow().getDecorView(), R.id.percentTextView));
	}

	@Test
	public void thermostatStepsTargetAndSetsModes() {
		SmartHomeActivity home = open();
		row(home, "Thermostat").performClick();
		ThermostatActivity thermostat = AppRun.next(home, ThermostatActivity.class);
		View screen = thermostat.getWindow().getDecorView();
		assertEquals("20.5\u00B0C", text(screen, R.id.indoorTemperatureTextView));
		assertEquals("21.5\u00B0C", text(screen, R.id.targetTemperatureTextView));

		thermostat.findViewById(R.id.upButton).performClick();
		thermostat.findViewById(R.id.upButton).performClick();
		assertEquals("23.5\u00B0C", text(screen, R.id.targetTemperatureTextView));
		// The setpoint is sent in tenths, so 23.5 °C arrives as 235; each press moved the target
		// by 1.0 °C.
		AppRun.waitFor(() -> "235".equals(backend.attribute("Thermostat", "THERMOSTAT_SETPOINT_Value")));

		View down = thermostat.findViewById(R.id.downButton);
		// A long press keeps stepping down until the touch ends; the test waits until the shown
		// target reaches 20.0 or less.
		down.performLongClick();
		AppRun.waitFor(() -> Double.parseDouble(text(screen, R.id.targetTemperatureTextView).replace("\u00B0C", "")) <= 20.0);
		// Releasing stops the stepping and sends the reached target, 200 tenths or lower.
		touch(down, MotionEvent.ACTION_UP, 0);
		AppRun.waitFor(() -> Integer.parseInt(backend.attribute("Thermostat", "THERMOSTAT_SETPOINT_Value")) <= 200);

		// A long press that ends in a cancel stops stepping too, and sends its target.
		View up = thermostat.findViewById(R.id.upButton);
		up.performLongClick();
		AppRun.waitFor(() -> Double.parseDouble(text(screen, R.id.targetTemperatureTextView).replace("\u00B0C", "")) >= 21.0);
		touch(up, MotionEvent.ACTION_CANCEL, 0);
		String stopped = text(screen, R.id.targetTemperatureTextView);
		// The target shown at the cancel must be the value sent: 21.5°C becomes 215 by dropping
		// the unit and the decimal point.
		AppRun.waitFor(() -> stopped.replace("\u00B0C", "").replace(".", "").equals(backend.attribute("Thermostat", "THERMOSTAT_SETPOINT_Value")));
		// One more second of polling shows the target no longer moves after the cancel.
		long end = System.currentTimeMillis() + 1000;
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(stopped, text(screen, R.id.targetTemperatureTextView));

		AppRun.click(thermostat, "Cool");
		// Mode values seen by the backend: Cool is 2, off is 0 and Heat is 1.
		AppRun.waitFor(() -> "2".equals(backend.attribute("Thermostat", "THERMOSTAT_MODE_Mode")));
		thermostat.findViewById(R.id.toggleButton).performClick();
		AppRun.waitFor(() -> "0".equals(backend.attribute("Thermostat", "THERMOSTAT_MODE_Mode")));
		AppRun.click(thermostat, "Heat");
		AppRun.waitFor(() -> "1".equals(backend.attribute("Thermostat", "THERMOSTAT_MODE_Mode")));
		// Choosing Heat after switching off turns the toggle back on.
		assertTrue(((ToggleButton) thermostat.findViewById(R.id.toggleButton)).isChecked());

		// The fan button alternates between auto, with its label shown and FanMode 0, and FanMode
		// 1 with the label hidden.
		assertEquals(View.VISIBLE, thermostat.findViewById(R.id.fanAutoTextView).getVisibility());
		thermostat.findViewById(R.id.fanButton).performClick();
		assertEquals(View.GONE, thermostat.findViewById(R.id.fanAutoTextView).getVisibility());
		AppRun.waitFor(() -> "1".equals(backend.attribute("Thermostat", "THERMOSTAT_FAN_MODE_FanMode")));
		thermostat.findViewById(R.id.fanButton).performClick();
		AppRun.waitFor(() -> "0".equals(backend.attribute("Thermostat", "THERMOSTAT_FAN_MODE_FanMode")));
	}

	@Test
	public void thermostatShowsTemperaturesInTheAppsScale() {
		// Attic thermostat reports in Fahrenheit, scale 1, with one decimal, so setpoint 700 and
		// room reading 680 are the 70.0 and 68.0 F of the comment below.
		backend.addZWave("10", "Attic thermostat", 0x08, "THERMOSTAT_MODE_Mode", "1", "THERMOSTAT_FAN_MODE_FanMode", "0",
				"THERMOSTAT_SETPOINT_Value", "700", "THERMOSTAT_SETPOINT_Precision", "1", "THERMOSTAT_SETPOINT_Scale", "1",
				"THERMOSTAT_SETPOINT_Size", "2", "SENSOR_MULTILEVEL_SensorValue", "680", "SENSOR_MULTILEVEL_Scale", "1",
				"SENSOR_MULTILEVEL_Precision", "1");
		// Cellar thermostat is Celsius, scale 0, and has no SENSOR_MULTILEVEL values, so it has no
		// room reading.
		backend.addZWave("11", "Cellar thermostat", 0x08, "THERMOSTAT_MODE_Mode", "1", "THERMOSTAT_FAN_MODE_FanMode", "0",
				"THERMOSTAT_SETPOINT_Value", "200", "THERMOSTAT_SETPOINT_Precision", "1", "THERMOSTAT_SETPOINT_Scale", "0",
				"THERMOSTAT_SETPOINT_Size", "2");
		SmartHomeActivity home = open();
		// Fahrenheit thermostat, Celsius app: 68.0 and 70.0 F shown as 20 and 21.1 -> 21 C.
		assertArrayEquals(new String[] {"20\u00B0C", "21\u00B0C"}, temperatures(home, "Attic thermostat"));

		// TEMP_SCALE false switches the app to Fahrenheit; the thermostat screens opened from the
		// same list afterwards read the new scale.
		SessionManager.getInstance().getDefaultPreferences().edit().putBoolean("TEMP_SCALE", false).commit();
		// Celsius thermostat, Fahrenheit app: 20.5 and 21.5 C shown as 68.9 -> 69 and 70.7 -> 70.5 F.
		assertArrayEquals(new String[] {"69\u00B0F", "70.5\u00B0F"}, temperatures(home, "Thermostat"));
		// A Fahrenheit thermostat in a Fahrenheit app shows its own values with no conversion.
		assertArrayEquals(new String[] {"68\u00B0F", "70.0\u00B0F"}, temperatures(home, "Attic thermostat"));
		// No room reading: the row is hidden, whatever the scale.
		row(home, "Cellar thermostat").performClick();
		View cellar = AppRun.next(home, ThermostatActivity.class).findViewById(R.id.indoorTemperatureLayout);
		// INVISIBLE rather than GONE, so the layout keeps its space.
		assertEquals(View.INVISIBLE, cellar.getVisibility());
	}

	@Test
	public void thermostatStepsStayWithinEachUnitsRange() {
		// The Celsius device holds tenths with one decimal, 345 being 34.5; the Fahrenheit one
		// holds whole degrees.
		Device celsius = thermostat("c", TemperatureUnit.CELSIUS, 345, 1);
		Device fahrenheit = thermostat("f", TemperatureUnit.FAHRENHEIT, 95, 0);
		// Both are stored as favorites so the presenters reach these same objects, whose setpoints
		// are read back after each step.
		SessionManager.getInstance().setFavorites(new ArrayList<>(Arrays.asList(celsius, fahrenheit)));

		ThermostatPresenter presenter = presenter("c");
		// Celsius moves 10 tenths per step within 20 to 350: up from 345 is capped at 350, down
		// then gives 340, and down from 20 stays at 20.
		presenter.adjustTemperature(true);
		assertEquals(350, (int) celsius.getSetpoint());
		presenter.adjustTemperature(false);
		assertEquals(340, (int) celsius.getSetpoint());
		celsius.setSetpoint(20);
		presenter.adjustTemperature(false);
		assertEquals(20, (int) celsius.getSetpoint());

		presenter = presenter("f");
		// Fahrenheit moves 1 per step within 35 to 95: up from 95 stays, down gives 94, and down
		// from 35 stays.
		presenter.adjustTemperature(true);
		assertEquals(95, (int) fahrenheit.getSetpoint());
		presenter.adjustTemperature(false);
		assertEquals(94, (int) fahrenheit.getSetpoint());
		fahrenheit.setSetpoint(35);
		presenter.adjustTemperature(false);
		assertEquals(35, (int) fahrenheit.getSetpoint());
	}

	@Test
	public void zWaveToggleSendsTheCommandClassOfItsKind() {
		// The relay is added with kind -1 and only a binary-switch value, so it is toggled through
		// the basic command class.
		backend.addZWave("11", "Garage relay", -1, "SWITCH_BINARY_Value", "0");
		SmartHomeActivity home = open();
		toggle(home, "Bedroom dimmer");
		// lastCall returns the latest Command request's fields; waiting for this device's id makes
		// sure the request read is this toggle's.
		AppRun.waitFor(() -> "7".equals(backend.lastCall("Command").get("device")));
		assertEquals("COMMAND_CLASS_SWITCH_MULTILEVEL SWITCH_MULTILEVEL_SET", command());
		// Dimmer off sends value 0 together with a dimming duration.
		assertEquals("{\"Value\":\"0\",\"Dimming Duration\":\"7\"}", backend.lastCall("Command").get("args"));
		toggle(home, "Garage relay");
		AppRun.waitFor(() -> "11".equals(backend.lastCall("Command").get("device")));
		assertEquals("COMMAND_CLASS_BASIC BASIC_SET", command());
		// Relay on sends value 255 through BASIC_SET.
		assertEquals("{\"Value\":\"255\"}", backend.lastCall("Command").get("args"));
	}

	private String command() {
		// Joins the latest command request's class and command, space-separated, in the form the
		// assertions expect.
		return backend.lastCall("Command").get("class") + " " + backend.lastCall("Command").get("command");
	}

	/** Logs in and opens the smart home list from the menu, once it shows the stand-in's devices. */
	static SmartHomeActivity open() {
		DashboardActivity dashboard = AppRun.login();
		// The smart home item shows once UserDefaults has selected a smart-home panel.
		AppRun.waitFor(() -> SessionManager.getInstance().getUser().isSelectedEnabled());
		// Opens the menu item and returns the activity it starts.
		SmartHomeActivity home = AppRun.menu(dashboard, R.id.menu_smart_home, SmartHomeActivity.class);
		// The list is loaded once its progress dialog closes.
		AppRun.waitFor(() -> !home.getDialogManager().isProgressShowing());
		return home;
	}

	/** Opens the named thermostat from the list: its room and target temperature as shown. */
	private static String[] temperatures(SmartHomeActivity home, String name) {
		// Clicking a thermostat row opens its detail screen, read through the decor view.
		row(home, name).performClick();
		View screen = AppRun.next(home, ThermostatActivity.class).getWindow().getDecorView();
		return new String[] {text(screen, R.id.indoorTemperatureTextView), text(screen, R.id.targetTemperatureTextView)};
	}

	private static Device thermostat(String id, TemperatureUnit unit, int target, int decimals) {
		// Only id, unit, setpoint and decimals vary; every other argument is fixed, and the id
		// doubles as the name.
		return new Device(id, id, 116, "", 0, false, false, false, false, false, true, null, null, 0, FanSpeed.AutoLow,
				ThermostatMode.Heat, target, null, DeviceType.Thermostat, null, unit, decimals, -1, false);
	}

	private static ThermostatPresenter presenter(String deviceId) {
		Intent intent = new Intent().putExtra("deviceId", deviceId);
		// create() alone builds the presenter without starting or resuming the activity, so the
		// presenter can be driven directly.
		return (ThermostatPresenter) Robolectric.buildActivity(ThermostatActivity.class, intent).create().get().presenter;
	}

	private static void touch(View view, int action, float x) {
		// One event at x and half the view's height, with zero times; it is recycled after
		// dispatch because obtain takes events from a shared pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void toggle(SmartHomeActivity home, String name) {
		row(home, name).findViewById(R.id.on_off_toggle).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list row showing the device's name, or null. */
	static View row(SmartHomeActivity home, String name) {
		// Only rows the list currently holds as children are searched, so null also covers a list
		// still being rebuilt.
		ViewGroup list = home.findViewById(R.id.seDevicesList);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.seDevice_name))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
