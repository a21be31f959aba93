/*
 * Drives the history screen, reached from the dashboard menu or its Video button, against the
 * backend: listed rows and filters, date bounds, the query parameters sent, battery and user
 * events, and the video clip flow. Helpers act as a user: choose() opens a ChooseItemActivity,
 * ticks rows and hands its result back with AppRun.result, pickDate() sets a DatePickerDialog, and
 * rows() reads the titles the list adapter builds. Sent queries are read through backend.lastCall,
 * the parameters of the latest call of that name.
 */
package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.utils.FormatUtils;
import it.ixdevex.wer.view.activity.ChooseItemActivity;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.HistoryActivity;
import it.ixdevex.wer.view.activity.VideoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {

	@Before
	public void acceptTerms() {
		// Accepting terms first lets login reach the dashboard without the terms step.
		backend.acceptTerms();
	}

	@Test
	public void historyListsEventsNarrowedByFilters() {
		DashboardActivity dashboard = AppRun.login();
		// Arming gives the "Armed by user" row; the door and the alarm add two more, and the alarm
		// brings the camera's clip.
		arm(dashboard);
		backend.openMagnet(true);
		backend.triggerAlarm(1, "Living room");
		HistoryActivity history = AppRun.menu(dashboard, R.id.menu_history, HistoryActivity.class);
		ListView list = history.findViewById(R.id.listView);
		AppRun.waitFor(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("Video clip - Garden camera", "Burglary alarm - Living room", "Front door opened", "Armed by user"),
				rows(list));

		AppRun.click(history, "Filter");
		// Narrowing events leaves only the door row; Clear brings all four back.
		choose(history, "All events", "Door opened");
		AppRun.waitFor(() -> rows(list).equals(Arrays.asList("Front door opened")));
		AppRun.click(history, "Clear");
		AppRun.waitFor(() -> rows(list).size() == 4);
		AppRun.click(history, "Filter");
		choose(history, "All devices", "Living room");
		AppRun.waitFor(() -> rows(list).equals(Arrays.asList("Burglary alarm - Living room")));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// An end date of yesterday leaves out all of today's events, so the message shows and the
		// adapter is empty.
		pickDate(history, R.id.endDate, yesterday);
		AppRun.waitFor(() -> "No events found.".equals(((TextView) history.findViewById(R.id.history_message)).getText().toString()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void endBeforeStartIsRefusedAndNothingSent() {
		HistoryActivity history = AppRun.menu(AppRun.login(), R.id.menu_history, HistoryActivity.class);
		Calendar today = Calendar.getInstance(), yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		AppRun.click(history, "Filter");
		pickDate(history, R.id.startDate, today);
		// Waits for a request carrying a start and for its progress dialog to close.
		AppRun.waitFor(() -> backend.lastCall("History").get("start") != null
				&& !history.getDialogManager().isProgressShowing());
		// Both bounds reach the server as midnights, the end one day past the chosen end (today).
		long midnight = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE)).getTimeInMillis();
		// The start is today's local midnight and the end one day, 86,400,000 ms, later.
		assertEquals(String.valueOf(midnight), backend.lastCall("History").get("start"));
		assertEquals(String.valueOf(midnight + 86400000L), backend.lastCall("History").get("end"));

		pickDate(history, R.id.endDate, yesterday);
		// Refused before sending: the dialog is up at once after pickDate and no progress runs.
		assertEquals("The end date is before the start date.", AppRun.dialogMessage());
		assertFalse(history.getDialogManager().isProgressShowing());

		// The same check in reverse order: the end first, then a later start.
		AppRun.click(history, "Clear");
		AppRun.waitFor(() -> !history.getDialogManager().isProgressShowing());
		AppRun.click(history, "Filter");
		pickDate(history, R.id.endDate, yesterday);
		AppRun.waitFor(() -> !history.getDialogManager().isProgressShowing());
		pickDate(history, R.id.startDate, today);
		assertEquals("The end date is before the start date.", AppRun.dialogMessage());
		assertFalse(history.getDialogManager().isProgressShowing());
	}

	@Test
	public void choosersBuildTheFiltersSentToTheServer() {
		HistoryActivity history = AppRun.menu(AppRun.login(), R.id.menu_history, HistoryActivity.class);
		// The screen sends its first query as it opens, with every filter at its default.
		AppRun.waitFor(() -> !backend.lastCall("History").isEmpty());
		Map<String, String> first = backend.lastCall("History");
		// All event codes, then 1200 for the device subtypes, which are all chosen.
		assertTrue(first.get("events").startsWith("314,56,57,51,") && first.get("events").endsWith(",924,1200"));
		assertEquals("2,8,16,17,64", first.get("subtypes"));
		assertEquals("100", first.get("limit"));
		// No device filter goes out while all devices are chosen.
		assertNull(first.get("devices"));

		AppRun.click(history, "Filter");
		// Night armed and armed bring their forced codes; a Z-Wave row goes as its subtype, with 1200.
		choose(history, "All events", "Night armed", "Armed", "Switch status");
		// Compared by identity, so the wait ends at the new call, not the first.
		AppRun.waitFor(() -> backend.lastCall("History") != first && !history.getDialogManager().isProgressShowing());
		assertEquals("57,59,39,51,1200", backend.lastCall("History").get("events"));
		// Only the Z-Wave row's subtype remains in subtypes.
		assertEquals("16", backend.lastCall("History").get("subtypes"));
		assertEquals("Multiple events", ((TextView) history.findViewById(R.id.selectedEvents)).getText().toString());
		// A device goes as "id.type".
		choose(history, "All devices", "Front door");
		// Front door goes out as 1.2.
		AppRun.waitFor(() -> "1.2".equals(backend.lastCall("History").get("devices")));
		assertEquals("Front door", ((TextView) history.findViewById(R.id.selectedDevices)).getText().toString());
	}

	@Test
	public void batteryEventsKeepOnlyCriticalOrDeadAndUserNamesComeFromUsers() {
		DashboardActivity dashboard = AppRun.login();
		arm(dashboard);
		for (int level = 0; level <= 4; level++) {
			// Each level from 0 to 4 adds a battery event; only two rows, Critical and Dead, are
			// listed.
			backend.batteryLevel("Front door", level);
		}
		HistoryActivity history = AppRun.menu(dashboard, R.id.menu_history, HistoryActivity.class);
		ListView list = history.findViewById(R.id.listView);
		AppRun.waitFor(() -> rows(list).size() > 0);
		assertEquals(Arrays.asList("Front door Door contact battery: Critical", "Front door Door contact battery: Dead",
				"Armed by user"), rows(list));
		// The "by user" name comes from a Users call.
		assertFalse(backend.lastCall("Users").isEmpty());
	}

	/** An added-or-deleted event without its second field describes as nothing; a date may carry a zone either side of UTC. */
	@Test
	public void eventWithoutItsStateAndZonedDatesParse() {
		HistoryEvent added = new HistoryEvent("9", "Desk lamp", 116, 1201);
		// Detail 7 with no second field describes as an empty string.
		added.setDetail("7");
		assertEquals("", added.describe(RuntimeEnvironment.getApplication()));
		// Both zone suffixes give the same instant: the milliseconds count from the epoch and the
		// suffix does not shift them.
		assertEquals(new Date(1313308503000L), FormatUtils.parseDate("/Date(1313308503000+0200)/"));
		assertEquals(new Date(1313308503000L), FormatUtils.parseDate("/Date(1313308503000-0500)/"));
	}

	@Test
	public void watchVideoListPlaysAClipAndSendsIt() {
		DashboardActivity dashboard = AppRun.login();
		AppRun.click(dashboard, "Video");
		// The dashboard starts its next screen 100 ms after leaving, as AppRun.menu also allows
		// for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		HistoryActivity watch = AppRun.next(dashboard, HistoryActivity.class);
		AppRun.waitFor(() -> "No video events found.".equals(((TextView) watch.findViewById(R.id.history_message)).getText().toString()));
		// The video list sends a single event code and a limit of five.
		assertEquals("412", backend.lastCall("History").get("events"));
		assertEquals("5", backend.lastCall("History").get("limit"));

		// The alarm makes the backend record the Garden camera clip that Refresh then lists.
		backend.triggerAlarm(1, "Living room");
		AppRun.click(watch, "Refresh");
		ListView list = watch.findViewById(R.id.listView);
		AppRun.waitFor(() -> rows(list).equals(Arrays.asList("Video clip - Garden camera")));
		shadowOf(list).performItemClick(0);
		VideoActivity video = AppRun.next(watch, VideoActivity.class);
		ImageView image = video.findViewById(R.id.video_image);
		AppRun.click(video, "Play / Stop");
		// Six distinct bitmaps show that frames keep arriving while playing.
		AppRun.waitForFrames(image, 6);
		assertEquals("clip-1", backend.lastCall("Video").get("clip"));

		AppRun.click(video, "Send");
		// The confirmation names the user's PIN.
		assertEquals("Send this video to " + SessionManager.getInstance().getUser().getPin() + "?", AppRun.dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "The video was sent.".equals(AppRun.dialogMessage()));
		assertEquals("clip-1", backend.lastCall("SendVideo").get("clip"));
	}

	/** Opens the date picker behind the button, sets the day and presses OK. */
	static void pickDate(HistoryActivity history, int button, Calendar day) {
		history.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the date listener posted before the caller checks the dialog or
		// progress.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Full arm from the dashboard (an event by the user), waiting for the reply. */
	void arm(DashboardActivity dashboard) {
		// The Full arm button is shown only once a status has arrived.
		AppRun.waitFor(() -> dashboard.findViewById(R.id.full_arm).isShown());
		AppRun.click(dashboard, "Full arm");
		// Waits for the Arm call and for its progress dialog to close.
		AppRun.waitFor(() -> !backend.lastCall("Arm").isEmpty() && !dashboard.getDialogManager().isProgressShowing());
	}

	/** Opens the chooser behind the button, ticks the rows with these texts (rows: image, text, check box), presses OK. */
	static void choose(HistoryActivity history, String button, String... texts) {
		AppRun.click(history, button);
		ChooseItemActivity chooser = AppRun.next(history, ChooseItemActivity.class);
		ViewGroup items = chooser.findViewById(R.id.filterItemsFrame);
		// Rows are filled in after start, so wait until there are any.
		AppRun.waitFor(() -> items.getChildCount() > 0);
		for (String text : texts) {
			// Finds each row by its text; a text with no row runs past the last child.
			int i = 0;
			while (!text.contentEquals(((TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(1)).getText())) i++;
			((ViewGroup) items.getChildAt(i)).getChildAt(2).performClick();
		}
		AppRun.click(chooser, "OK");
		// Waits for the chooser to finish, then hands its result to the history screen.
		AppRun.result(history, chooser);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// getView with no view to reuse builds each row fresh; a null adapter gives no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.event_title)).getText().toString());
		}
		return rows;
	}
}
