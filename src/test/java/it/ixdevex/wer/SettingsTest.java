/*
 * Walks the settings screen after a login: it flips the push, ring-on-alarm and Fahrenheit
 * choices, then checks that the backend got the matching push tokens, that the devices list shows
 * temperatures in Fahrenheit and that a new settings screen reads the stored choices back. It ends
 * by checking that the about screen shows the user's email and that logout asks first and then
 * clears the user. The shows helper searches a whole view tree for one exact text.
 */
package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.stub.StandInBackend;
import it.ixdevex.wer.view.activity.AboutActivity;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.DevicesActivity;
import it.ixdevex.wer.view.activity.LoginActivity;
import it.ixdevex.wer.view.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

	/**
	 * Depth-first search: true as soon as any TextView's text equals the given text exactly, false
	 * when none does; contentEquals compares with the CharSequence as it is, styled text included.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Job 16: the settings screen writes each choice, sends the push token and opens about. */
	@Test
	public void settingsAreStoredAndSentAndAboutShowsUser() {
		DashboardActivity dashboard = AppRun.login();
		SessionManager store = SessionManager.getInstance();
		// Seeds a stored token so that turning push back on has a value to send.
		store.putPreference("TOKEN_ID", "reg-1");
		shadowOf(dashboard).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = AppRun.next(dashboard, SettingsActivity.class);

		// Each change waits for its reply to be handled (it clears both push-token flags).
		for (String token : new String[] {"", "reg-1", ""}) {
			AppRun.click(settings, "Receive push notifications");
			AppRun.waitFor(() -> token.equals(backend.getPushToken())
					&& !store.getPreferences().getBoolean("SEND_REGISTRATION_TO_SERVER", true)
					&& !store.getPreferences().getBoolean("SEND_BLANK_ID", true));
		}
		AppRun.click(settings, "Ring on alarm");
		// Selecting Fahrenheit also takes effect without a reply to wait for here; the devices
		// list below shows it.
		AppRun.click(settings, "Fahrenheit");

		shadowOf(settings).clickMenuItem(R.id.menu_devices);
		DevicesActivity devices = AppRun.next(settings, DevicesActivity.class);
		// The devices list loads asynchronously; waiting for 70°F shows the Fahrenheit choice
		// reached the readings.
		AppRun.waitFor(() -> shows(devices.getWindow().getDecorView(), "70\u00b0F"));

		// A new settings screen shows what was stored.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Push was clicked an odd number of times and ring on alarm once, so both read back
		// unchecked.
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox_receive_push)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox_ring_on_alarm)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.radio_fahrenheit)).isChecked());

		again.findViewById(R.id.about_button).performClick();
		AboutActivity about = AppRun.next(again, AboutActivity.class);
		assertEquals(StandInBackend.DEFAULT_EMAIL, ((TextView) about.findViewById(R.id.user_email)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

		again.findViewById(R.id.logout_button).performClick();
		// Logout asks for confirmation first; only the positive button goes on to log out.
		assertEquals("Do you want to log out?", AppRun.dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.next(again, LoginActivity.class);
		// The user is cleared once the login screen opens.
		assertNull(store.getUser());
	}
}
