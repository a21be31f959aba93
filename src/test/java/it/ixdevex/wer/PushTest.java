package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.utils.AlarmSoundPlayer;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.DialogActivity;
import it.ixdevex.wer.view.activity.LoginActivity;
import it.ixdevex.wer.view.widget.WeRAppWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Pushes delivered to C2DMReceiver as the C2DM service would, and the home-screen widget. */
public class PushTest extends AppTest {
	private final List<MediaPlayer> sirens = new ArrayList<>();
	private int sirensSeen;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sirens.add(player));
	}

	@After
	public void tearDown() {
		AlarmSoundPlayer.getInstance().stopAndRelease("test");
	}

	private static void deliver(String action, String key, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).putExtra(key, value);
		Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
	}

	/** Logs in through the login screen; the dashboard it asks for is left unopened (the app is not on screen). */
	private static LoginActivity logIn() {
		LoginActivity login = AppRun.submitLogin();
		AppRun.waitFor(() -> SessionManager.getInstance().getUser() != null);
		shadowOf(login).getNextStartedActivity();
		return login;
	}

	private static Notification[] notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().toArray(new Notification[0]);
	}

	/**
	 * Whether the siren started since the last call. Released counts as started: only a playing
	 * siren is released, and a dashboard left polling by an earlier test may have stopped it.
	 */
	private boolean sirenStarted() {
		boolean started = sirens.size() > sirensSeen
				&& shadowOf(sirens.get(sirens.size() - 1)).getState() != ShadowMediaPlayer.State.PREPARED;
		sirensSeen = sirens.size();
		return started;
	}

	/** Job 17: registration id sent, alarm push rings, tapping it opens the dashboard, ACCOUNT_MISSING. */
	@Test
	public void pushRegistersNotifiesRingsAndOpensDashboard() throws Exception {
		LoginActivity login = logIn();
		deliver("REGISTRATION", "registration_id", "reg-42");
		AppRun.waitFor(() -> "reg-42".equals(backend.getPushToken()));
		assertEquals("reg-42", SessionManager.getInstance().getPreferences().getString("TOKEN_ID", null));

		// The player's own audio manager: the player is made once, with the first test's application.
		AudioManager audio = ReflectionHelpers.getField(AlarmSoundPlayer.getInstance(), "mAudioManager");
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		deliver("RECEIVE", "message", "Alarm: burglary in Kitchen");
		assertEquals(1, notifications().length);
		assertTrue(sirenStarted());

		notifications()[0].contentIntent.send();
		AppRun.waitFor(() -> notifications().length == 0);
		assertFalse(sirens.get(0).isPlaying());
		// The siren plays on the music stream, whose own volume is put back.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		AppRun.next(login, DashboardActivity.class);

		deliver("REGISTRATION", "error", "ACCOUNT_MISSING");
		DialogActivity dialog = AppRun.next(login, DialogActivity.class);
		assertEquals("Push registration failed", dialog.getTitle().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ACCOUNT_MISSING),
				((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
	}

	/**
	 * Alarm words make a push ring the siren, unless it also reports a reset or a panel or hub
	 * event; a push the server types as an alarm rings whatever its words.
	 */
	@Test
	public void alarmWordsRingUnlessResetPanelOrHubWords() {
		logIn();
		String[] ring = {"Alarm in Kitchen", "TAMPER Front door", "Allarme cucina", "SOS triggered", "Panic button"};
		String[] quiet = {"Door opened", "Alarm reset", "Alarm dismissed", "Alarm cancelled", "Alarm subsided",
				"Allarme chiuso", "Panel tamper", "Hub alarm"};
		for (String text : ring) {
			AlarmSoundPlayer.getInstance().stopAndRelease("test");
			deliver("RECEIVE", "message", text);
			assertTrue(text, sirenStarted());
		}
		AlarmSoundPlayer.getInstance().stopAndRelease("test");
		Intent typed = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushType", "1")
				.putExtra("message", "Intruder in the garden");
		Robolectric.buildService(C2DMReceiver.class, typed).create().startCommand(0, 1);
		assertTrue(sirenStarted());
		for (String text : quiet) {
			AlarmSoundPlayer.getInstance().stopAndRelease("test");
			deliver("RECEIVE", "payload", text);
			assertFalse(text, sirenStarted());
			Notification[] shown = notifications();
			assertEquals(text, shown[shown.length - 1].tickerText);
		}
	}

	/** Ring on alarm off keeps the siren quiet; pushes off, no user or no text show nothing. */
	@Test
	public void settingsAndLoginGatePushes() {
		logIn();
		SessionManager store = SessionManager.getInstance();
		store.putUserPreference("RING_ON_ALARM", false);
		deliver("RECEIVE", "message", "Alarm in Kitchen");
		assertEquals(1, notifications().length);
		assertTrue((notifications()[0].defaults & Notification.DEFAULT_SOUND) != 0);
		assertFalse(sirenStarted());

		AndroidUtils.cancelNotifications();
		store.putUserPreference("RING_ON_ALARM", true);
		deliver("RECEIVE", "pushType", "3");
		store.putUserPreference("RECEIVE_PUSH_NOTIFICATIONS", false);
		deliver("RECEIVE", "message", "Alarm in Kitchen");
		store.putUserPreference("RECEIVE_PUSH_NOTIFICATIONS", true);
		store.setUser(null);
		deliver("RECEIVE", "message", "Alarm in Kitchen");
		assertEquals(0, notifications().length);
		assertFalse(sirenStarted());
	}

	/**
	 * SEND_REGISTRATION_TO_SERVER left set makes the dashboard send the token again, blank while
	 * SEND_BLANK_ID is set, and the reply clears both; a new registration id clears SEND_BLANK_ID.
	 */
	@Test
	public void pendingPushTokenIsResentAndRegistrationClearsBlank() {
		AppRun.login();
		SessionManager store = SessionManager.getInstance();
		store.putPreference("TOKEN_ID", "reg-6");
		store.putPreference("SEND_REGISTRATION_TO_SERVER", true);
		store.putPreference("SEND_BLANK_ID", true);
		Robolectric.buildActivity(DashboardActivity.class).setup();
		AppRun.waitFor(() -> "".equals(backend.getPushToken())
				&& !store.getPreferences().getBoolean("SEND_REGISTRATION_TO_SERVER", true)
				&& !store.getPreferences().getBoolean("SEND_BLANK_ID", true));

		store.putPreference("SEND_BLANK_ID", true);
		deliver("REGISTRATION", "registration_id", "reg-7");
		AppRun.waitFor(() -> "reg-7".equals(backend.getPushToken())
				&& !store.getPreferences().getBoolean("SEND_REGISTRATION_TO_SERVER", true));
	}

	/** Job 18: the widget shows the last alert or None, and a tap opens the login screen. */
	@Test
	public void widgetShowsLastAlertAndOpensLogin() {
		Context app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int[] ids = shadowOf(manager).createWidgets(WeRAppWidgetProvider.class, R.layout.widget, 1);

		app.sendBroadcast(new Intent(app, WeRAppWidgetProvider.class).putExtra("widgetIds", ids)
				.putExtra("widgetData", "Burglary in Kitchen"));
		shadowOf(Looper.getMainLooper()).idle();
		View widget = shadowOf(manager).getViewFor(ids[0]);
		assertEquals("WeR@Home last alert : Burglary in Kitchen",
				((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
		assertEquals(R.drawable.burglary_alarm_frame2,
				shadowOf(((ImageView) widget.findViewById(R.id.widget_image)).getDrawable()).getCreatedFromResId());

		app.sendBroadcast(new Intent(app, WeRAppWidgetProvider.class).putExtra("widgetIds", ids)
				.putExtra("widgetData", ""));
		shadowOf(Looper.getMainLooper()).idle();
		widget = shadowOf(manager).getViewFor(ids[0]);
		assertEquals("WeR@Home last alert : None",
				((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
		assertEquals(R.drawable.icon,
				shadowOf(((ImageView) widget.findViewById(R.id.widget_image)).getDrawable()).getCreatedFromResId());

		widget.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}
}
