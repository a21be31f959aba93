package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.ixdevex.wer.stub.StandInBackend;
import it.ixdevex.wer.view.activity.ChooseItemActivity;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.HistoryActivity;
import it.ixdevex.wer.view.activity.VideoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private StandInBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.backend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void historyListsEventsNarrowedByFilters() {
		DashboardActivity dashboard = AppRun.login();
		AppRun.click(dashboard, "Full arm");
		AppRun.waitFor(() -> backend.lastCall("Arm") != null && !dashboard.getDialogManager().isProgressShowing());
		AppRun.click(dashboard, "Disarm");
		AppRun.waitFor(() -> backend.lastCall("Disarm") != null);
		backend.openMagnet(true);
		backend.triggerAlarm(1, "Living room");
		HistoryActivity history = AppRun.menu(dashboard, R.id.menu_history, HistoryActivity.class);
		ListView list = history.findViewById(R.id.listView);
		AppRun.waitFor(() -> rows(list).size() == 5);
		assertEquals(Arrays.asList("Video clip - Garden camera", "Burglary alarm - Living room", "Front door opened", "Disarmed by user",
				"Armed by user"), rows(list));

		AppRun.click(history, "Filter");
		AppRun.click(history, "All events");
		ChooseItemActivity events = AppRun.next(history, ChooseItemActivity.class);
		check(events, "Door opened");
		AppRun.click(events, "OK");
		AppRun.result(history, events);
		AppRun.waitFor(() -> rows(list).equals(Arrays.asList("Front door opened")));

		AppRun.click(history, "Clear");
		AppRun.waitFor(() -> rows(list).size() == 5);
		AppRun.click(history, "Filter");
		AppRun.click(history, "All devices");
		ChooseItemActivity devices = AppRun.next(history, ChooseItemActivity.class);
		AppRun.waitFor(() -> ((ViewGroup) devices.findViewById(R.id.filterItemsFrame)).getChildCount() > 0);
		check(devices, "Living room");
		AppRun.click(devices, "OK");
		AppRun.result(history, devices);
		AppRun.waitFor(() -> rows(list).equals(Arrays.asList("Burglary alarm - Living room")));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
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
		AppRun.waitFor(() -> backend.lastCall("History") != null && backend.lastCall("History").get("start") != null
				&& !history.getDialogManager().isProgressShowing());
		Calendar midnight = (Calendar) today.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		assertEquals(String.valueOf(midnight.getTimeInMillis()), backend.lastCall("History").get("start"));
		assertEquals(String.valueOf(midnight.getTimeInMillis() + 86400000L), backend.lastCall("History").get("end"));

		pickDate(history, R.id.endDate, yesterday);
		assertEquals("The end date is before the start date.", AppRun.dialogMessage());
		assertFalse(history.getDialogManager().isProgressShowing());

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
		AppRun.waitFor(() -> backend.lastCall("History") != null);
		Map<String, String> first = backend.lastCall("History");
		// All event codes, then 1200 for the device subtypes, which are all chosen.
		assertTrue(first.get("events").startsWith("314,56,57,51,") && first.get("events").endsWith(",924,1200"));
		assertEquals("2,8,16,17,64", first.get("subtypes"));
		assertEquals("100", first.get("limit"));
		assertNull(first.get("devices"));

		AppRun.click(history, "Filter");
		AppRun.click(history, "All events");
		ChooseItemActivity events = AppRun.next(history, ChooseItemActivity.class);
		check(events, "Night armed");
		check(events, "Armed");
		check(events, "Switch status");
		AppRun.click(events, "OK");
		AppRun.result(history, events);
		AppRun.waitFor(() -> backend.lastCall("History") != first && !history.getDialogManager().isProgressShowing());
		Map<String, String> chosen = backend.lastCall("History");
		assertEquals("57,59,39,51,1200", chosen.get("events"));
		assertEquals("16", chosen.get("subtypes"));
		assertEquals("Multiple events", ((TextView) history.findViewById(R.id.selectedEvents)).getText().toString());

		AppRun.click(history, "Multiple events");
		events = AppRun.next(history, ChooseItemActivity.class);
		AppRun.click(events, "Choose all");
		AppRun.result(history, events);
		AppRun.waitFor(() -> backend.lastCall("History") != chosen && !history.getDialogManager().isProgressShowing());
		assertEquals("All events", ((TextView) history.findViewById(R.id.selectedEvents)).getText().toString());

		AppRun.click(history, "All devices");
		ChooseItemActivity devices = AppRun.next(history, ChooseItemActivity.class);
		AppRun.waitFor(() -> ((ViewGroup) devices.findViewById(R.id.filterItemsFrame)).getChildCount() > 0);
		check(devices, "Front door");
		AppRun.click(devices, "OK");
		AppRun.result(history, devices);
		AppRun.waitFor(() -> "1.2".equals(backend.lastCall("History").get("devices")));
		assertEquals("Front door", ((TextView) history.findViewById(R.id.selectedDevices)).getText().toString());
	}

	@Test
	public void batteryEventsKeepOnlyCriticalOrDeadAndUserNamesComeFromUsers() {
		DashboardActivity dashboard = AppRun.login();
		AppRun.click(dashboard, "Full arm");
		AppRun.waitFor(() -> backend.lastCall("Arm") != null && !dashboard.getDialogManager().isProgressShowing());
		for (int level = 0; level <= 4; level++) {
			backend.batteryLevel("Front door", level);
		}
		HistoryActivity history = AppRun.menu(dashboard, R.id.menu_history, HistoryActivity.class);
		ListView list = history.findViewById(R.id.listView);
		AppRun.waitFor(() -> rows(list).size() > 0);
		assertEquals(Arrays.asList("Front door Door contact battery: Critical", "Front door Door contact battery: Dead",
				"Armed by user"), rows(list));
		assertNotNull(backend.lastCall("Users"));
	}

	@Test
	public void watchVideoListPlaysAClipAndSendsIt() {
		DashboardActivity dashboard = AppRun.login();
		AppRun.click(dashboard, "Video");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		HistoryActivity watch = AppRun.next(dashboard, HistoryActivity.class);
		AppRun.waitFor(() -> "No video events found.".equals(((TextView) watch.findViewById(R.id.history_message)).getText().toString()));
		assertEquals("412", backend.lastCall("History").get("events"));
		assertEquals("5", backend.lastCall("History").get("limit"));

		backend.triggerAlarm(1, "Living room");
		AppRun.click(watch, "Refresh");
		ListView list = watch.findViewById(R.id.listView);
		AppRun.waitFor(() -> rows(list).equals(Arrays.asList("Video clip - Garden camera")));
		shadowOf(list).performItemClick(0);
		VideoActivity video = AppRun.next(watch, VideoActivity.class);
		ImageView image = video.findViewById(R.id.video_image);
		AppRun.click(video, "Play / Stop");
		Set<Bitmap> frames = new HashSet<>();
		AppRun.waitFor(() -> {
			if (image.getDrawable() instanceof BitmapDrawable) frames.add(((BitmapDrawable) image.getDrawable()).getBitmap());
			return frames.size() == 6;
		});
		assertEquals("clip-1", backend.lastCall("Video").get("clip"));

		AppRun.click(video, "Send");
		assertEquals("Send this video to " + StandInBackend.DEFAULT_EMAIL + "?", AppRun.dialogMessage());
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the chooser row whose text is {@code text} (rows: image, text, check box). */
	static void check(ChooseItemActivity chooser, String text) {
		ViewGroup items = chooser.findViewById(R.id.filterItemsFrame);
		for (int i = 0; i < items.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) items.getChildAt(i);
			if (text.contentEquals(((TextView) row.getChildAt(1)).getText())) {
				row.getChildAt(2).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.event_title)).getText().toString());
		}
		return rows;
	}
}
