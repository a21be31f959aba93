/*
 * Drives the dashboard against a fresh backend and checks its status texts, icons, arm and disarm
 * buttons, the forced-arm confirmation and the terms dialog. Most tests start from dashboard(),
 * which logs in and waits for the first polled status, then act through clicks or backend changes
 * and poll with AppRun.waitFor until the screen shows the expected text. statusMapping and the
 * refused-arming test instead hand parsed replies straight to the DashboardPresenter, so the
 * mapping is checked without the network. The text helper reads a hidden view as null, so
 * assertNull means "not shown".
 */
package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelInfo;
import it.ixdevex.wer.d.parser.StatusParser;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.presenter.DashboardPresenter;
import it.ixdevex.wer.view.EulaDialog;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3, 4 and 5: the dashboard's status, arm and disarm, forced arm, terms; and the rules they rest on. */
public class DashboardTest extends AppTest {

	/** The text of a shown view, or null when it is not shown. */
	private static String text(DashboardActivity dashboard, int id) {
		// Returning null for a hidden view lets assertions tell "not shown" apart from empty text;
		// isShown is also false when any ancestor is hidden.
		TextView view = dashboard.findViewById(id);
		return view.isShown() ? view.getText().toString() : null;
	}

	private static int icon(DashboardActivity dashboard, int id) {
		// The resource id Robolectric recorded for the ImageView's current drawable, so icons
		// compare directly with R.drawable constants.
		return shadowOf(((ImageView) dashboard.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void waitForStatus(DashboardActivity dashboard, String status) {
		// A hidden status view reads as null, so the wait goes on until the view is both shown and
		// equal to status.
		AppRun.waitFor(() -> status.equals(text(dashboard, R.id.arming_status_text)));
	}

	/** Logs in and waits for the first status (the terms dialog has opened by then). */
	private static DashboardActivity dashboard() {
		DashboardActivity dashboard = AppRun.login();
		// Waiting for the first status makes sure the first poll has come back before the test
		// acts.
		waitForStatus(dashboard, "System disarmed");
		return dashboard;
	}

	private static EulaDialog waitForEula(EulaDialog other) {
		// Passing the earlier dialog as other skips it, since it stays the latest dialog until a
		// new one is shown; only a showing EulaDialog ends the wait.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EulaDialog
				&& ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog().isShowing());
		return (EulaDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void dashboardPollsStatusAndShowsAlarm() {
		DashboardActivity dashboard = dashboard();
		assertEquals(R.drawable.gsm4, icon(dashboard, R.id.gsm_reception));
		assertEquals(R.drawable.pnlbatt_full, icon(dashboard, R.id.power_level));
		// The dashboard's polling picks up the new alarm; kind 1 maps to the burglary text, as
		// statusMapping also checks.
		backend.triggerAlarm(1, "Front door");
		waitForStatus(dashboard, "Burglary alarm");
		assertTrue(text(dashboard, R.id.alarmNotesTextView).startsWith("From: Front door At: "));
	}

	@Test
	public void armDisarmAndForceArm() {
		DashboardActivity dashboard = dashboard();
		AppRun.click(dashboard, "Night arm");
		waitForStatus(dashboard, "System armed");
		AppRun.waitFor(() -> "(Night arm)".equals(text(dashboard, R.id.arming_forced_status_text)));
		AppRun.click(dashboard, "Disarm");
		waitForStatus(dashboard, "System disarmed");

		// With the magnet open, full arm is refused with an open-zones dialog whose message starts
		// with a newline; confirming it leads to an armed status with the "(Forced)" label.
		backend.openMagnet(true);
		AppRun.click(dashboard, "Full arm");
		AppRun.waitFor(() -> "\nOpen zones: Front door".equals(AppRun.dialogMessage()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "(Forced)".equals(text(dashboard, R.id.arming_forced_status_text)));
		assertEquals("System armed", text(dashboard, R.id.arming_status_text));
	}

	@Test
	public void termsCancelLogsOutAndAgreeIsKept() {
		// Does not wait for a status first, because the terms dialog is the subject here.
		DashboardActivity dashboard = AppRun.login();
		EulaDialog eula = waitForEula(null);
		AppRun.waitFor(() -> shadowOf((WebView) eula.findViewById(R.id.eula_webview)).getLastLoadedUrl() != null);
		// The terms page is the logged-in user's website plus a fixed path, so this reads the user
		// SessionManager holds after login.
		assertEquals(SessionManager.getInstance().getUser().getWebsite() + "myhome/clientbin/wertandcmarch11.htm",
				shadowOf((WebView) eula.findViewById(R.id.eula_webview)).getLastLoadedUrl());
		// Cancel logs out: the dashboard starts the login screen, the backend's push token becomes
		// empty and the session holds no user.
		eula.findViewById(R.id.ButtonCancel).performClick();
		LoginActivity login = AppRun.next(dashboard, LoginActivity.class);
		assertEquals("", backend.getPushToken());
		assertNull(SessionManager.getInstance().getUser());

		// The form keeps the server address, with its plain-HTTP mark.
		AppRun.submitLogin(login);
		AppRun.next(login, DashboardActivity.class);
		// Given the first, cancelled dialog, waitForEula returns the one the second login opened.
		waitForEula(eula).findViewById(R.id.ButtonIAgree).performClick();
		// Back on the dashboard: the user defaults now carry a terms time and no terms dialog opens.
		Robolectric.buildActivity(DashboardActivity.class).setup();
		AppRun.waitFor(() -> SessionManager.getInstance().getUser().isAutoLogin());
		assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof EulaDialog).count());
	}

	/**
	 * Builds a PanelInfo with the app's own StatusParser; reception -1 and battery level 1 are
	 * what the no-SIM and critical-battery icon asserts below expect.
	 */
	private static PanelInfo status(int alarm, int forced, int armType, int partition) throws Exception {
		return (PanelInfo) new StatusParser(String.format("{\"Response\":0,\"FaultDevices\":[],\"Value\":{\"AlarmState\":%d,"
				+ "\"ArmForcedState\":%d,\"ArmType\":%d,\"Partition\":%d,\"ReceptionLevel\":-1,\"PanelBatteryLevel\":1}}",
				alarm, forced, armType, partition)).parse();
	}

	@Test
	public void statusMapping() throws Exception {
		DashboardActivity dashboard = dashboard();
		// Calling showSystemStatus directly on the main thread lets each assertion see the view
		// right after one status, without waiting.
		DashboardPresenter presenter = (DashboardPresenter) dashboard.presenter;
		String[] alarms = {"Burglary alarm", "Panic alarm", "Water leakage alarm", "Fire alarm", "Safety alarm", "Alarm"};
		// Alarm kinds 1 to 6 map in order onto alarms; kinds 1 and 2 label the small button
		// Disarm, the rest Dismiss, e.g. kind 3 gives "Water leakage alarm" and "Dismiss".
		for (int kind = 1; kind <= 6; kind++) {
			presenter.showSystemStatus(status(kind, 0, 0, 1), null, TaskType.GET_STATUS);
			assertEquals(alarms[kind - 1], text(dashboard, R.id.arming_status_text));
			assertEquals(kind <= 2 ? "Disarm" : "Dismiss", text(dashboard, R.id.small_disarmTextView));
		}
		assertEquals(R.drawable.no_sim_icon, icon(dashboard, R.id.gsm_reception));
		assertEquals(R.drawable.pnlbatt_crit, icon(dashboard, R.id.power_level));

		// With no alarm, partition 1 reads as armed (next loop), while 3 and -1 read as disarmed
		// and show the Full arm button.
		for (int partition : new int[] {3, -1}) {
			presenter.showSystemStatus(status(0, 0, 0, partition), null, TaskType.GET_STATUS);
			assertEquals("System disarmed", text(dashboard, R.id.arming_status_text));
			assertEquals("Full arm", text(dashboard, R.id.full_arm));
		}
		// {ArmType, ArmForcedState}: the day / night and forced labels
		int[][] armed = {{0, 0}, {1, 0}, {2, 1}, {0, 1}};
		// Index i pairs with armed[i]: type 0 unforced shows no label (hidden, so null), type 1
		// "(Day arm)", type 2 forced "(Night arm Forced)", type 0 forced just "(Forced)".
		String[] labels = {null, "(Day arm)", "(Night arm Forced)", "(Forced)"};
		for (int i = 0; i < armed.length; i++) {
			presenter.showSystemStatus(status(0, armed[i][1], armed[i][0], 1), null, TaskType.GET_STATUS);
			assertEquals("System armed", text(dashboard, R.id.arming_status_text));
			assertNull(text(dashboard, R.id.full_arm));
			assertEquals(labels[i], text(dashboard, R.id.arming_forced_status_text));
		}
	}

	@Test
	public void refusedArmingMessageNamesDevicesByKind() throws Exception {
		DashboardActivity dashboard = dashboard();
		// Builds a FaultDevices array; each devices row is label, IsTamper, IsOpen,
		// IsSupervisionLost.
		String faults = "";
		Object[][] devices = {{"Door", true, false, false}, {"Window", false, true, false}, {"Siren", false, false, true},
				{"Hall", true, true, false}};
		for (Object[] d : devices) {
			// The separator goes before each entry but the first, so the array has no leading or
			// trailing comma.
			faults += String.format("%s{\"DeviceId\":1,\"DeviceType\":2,\"Label\":\"%s\",\"IsTamper\":%s,\"IsOpen\":%s,"
					+ "\"IsSupervisionLost\":%s}", faults.isEmpty() ? "" : ",", d[0], d[1], d[2], d[3]);
		}
		// Groups labels by kind in the order tampered, open, lost; Hall, both tampered and open,
		// appears in both lists.
		PanelInfo reply = (PanelInfo) new StatusParser("{\"Response\":14,\"FaultDevices\":[" + faults + "]}").parse();
		((DashboardPresenter) dashboard.presenter).onResultError(TaskType.ARM, reply.getDevices(), ErrorCode.ARM_FAILED_TAMPERED_DEVICE);
		AppRun.waitFor(() -> "\nTampered devices: Door, Hall\nOpen zones: Window, Hall\nConnection lost: Siren"
				.equals(AppRun.dialogMessage()));
	}

	@Test
	public void noDevicesMessageNamesTheMode() {
		DashboardActivity dashboard = dashboard();
		// With no detectors each arm mode is refused; each pass waits for the text naming its own
		// mode, as dialogMessage reads only the latest showing dialog.
		backend.removeDetectors();
		for (String mode : new String[] {"Full arm", "Day arm", "Night arm"}) {
			AppRun.click(dashboard, mode);
			AppRun.waitFor(() -> ("No devices are set to arm in mode: " + mode).equals(AppRun.dialogMessage()));
		}
	}
}
