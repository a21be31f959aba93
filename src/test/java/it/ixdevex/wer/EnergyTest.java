/*
 * Exercises the smart-plug energy screens: total usage's six-month chart and its plug filter, the
 * real-time consumption chart and its polling, and the error path. Charts live in WebView pages;
 * the ChartPage shadow installed by @Config records each javascript: URL, and chart() reads back
 * the last setData(rows) and drawChart() pair as JSON. pageLoaded() calls the WebView client's
 * onPageFinished by hand, as no page renders here, and tests check that no script goes out before
 * it. kwh, month and day compute expected figures from the same clock the app reads, with before
 * and after readings bounding running totals.
 */
package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import it.ixdevex.wer.device.DatedValue;
import it.ixdevex.wer.presenter.RealTimeConsumptionPresenter;
import it.ixdevex.wer.view.activity.ChooseItemActivity;
import it.ixdevex.wer.view.activity.RealTimeConsumptionActivity;
import it.ixdevex.wer.view.activity.SmartHomeActivity;
import it.ixdevex.wer.view.activity.TotalUsageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = EnergyTest.ChartPage.class)
public class EnergyTest extends AppTest {

	@Test
	public void totalUsageChartsSixMonthsAndNarrowsToChosenPlugs() throws Exception {
		TotalUsageActivity usage = totalUsage(SmartHomeTest.open(), "Washing machine");
		assertEquals("Washing machine", text(usage, R.id.devices_filter_usage));
		// Today's summary has the form "N kW N.NN $".
		assertTrue(text(usage, R.id.todaySummaryTextView).matches("\\d+ kW \\d+\\.\\d\\d \\$"));
		JSONArray rows = chart(usage, R.id.chart);
		// The header plus six months oldest first: row 5 is last month and row 6 the current
		// month.
		assertEquals(7, rows.length());
		// Last month, all of it on at 500 W.
		assertEquals(kwh(500, month(-1).getTimeInMillis(), month(0).getTimeInMillis()), rows.getJSONArray(5).getLong(1));

		AppRun.click(usage, "Devices");
		// Robolectric does not start the requested chooser, so the test builds it from the request
		// intent and later hands its result back itself.
		Intent request = shadowOf(usage).getNextStartedActivityForResult().intent;
		ChooseItemActivity choose = Robolectric.buildActivity(ChooseItemActivity.class, request).setup().get();
		ViewGroup items = choose.findViewById(R.id.filterItemsFrame);
		assertEquals(2, items.getChildCount());
		for (int i = 0; i < items.getChildCount(); i++) {
			ViewGroup item = (ViewGroup) items.getChildAt(i);
			// Rows are image, text, check box; clicking child 2 ticks the Desk lamp row.
			if ("Desk lamp".equals(((TextView) item.getChildAt(1)).getText().toString())) {
				item.getChildAt(2).performClick();
			}
		}
		AppRun.click(choose, "OK");
		shadowOf(usage).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// The filter change reloads usage; waiting for the progress dialog to close means the new
		// figures are in.
		AppRun.waitFor(() -> !usage.getDialogManager().isProgressShowing());
		assertEquals("Desk lamp", text(usage, R.id.devices_filter_usage));
		// Without plugOnSince the lamp has no usage, so today, this month and last month's chart
		// row are all zero.
		assertEquals("0 kW 0.00 $", text(usage, R.id.todaySummaryTextView));
		assertEquals("0 kW 0.00 $", text(usage, R.id.thisMonthSummaryTextView));
		assertEquals(0, chart(usage, R.id.chart).getJSONArray(5).getLong(1));
	}

	@Test
	public void monthlySamplesMatchTheirMonthsAndTotalsShowKilowattsWithCost() throws Exception {
		// The lamp's readings begin two months ago: the three months before have no data.
		long since = month(-2).getTimeInMillis();
		// The lamp is on at 60 W from the first of the month two months ago.
		backend.plugOnSince("Desk lamp", since);
		SmartHomeActivity home = SmartHomeTest.open();
		// before and after bracket the screen's load, so the running month and day figures are
		// checked as ranges.
		long before = System.currentTimeMillis();
		TotalUsageActivity usage = totalUsage(home, "Desk lamp");
		long after = System.currentTimeMillis();

		JSONArray rows = chart(usage, R.id.chart);
		assertEquals("[\"Month\",\"kW\",\"$\"]", rows.getJSONArray(0).toString());
		// Rows 1 to 5 are month(-5) to month(-1); the first three predate since and are zero, the
		// last two are 60 W all month, e.g. 30 days: 60 W × 720 h = 43.2 kWh, rounded to 43.
		for (int i = 0; i < 5; i++) {
			long kw = i < 3 ? 0 : kwh(60, month(i - 5).getTimeInMillis(), month(i - 4).getTimeInMillis());
			String label = new SimpleDateFormat("MMM", Locale.getDefault()).format(month(i - 5).getTime());
			JSONArray row = rows.getJSONArray(i + 1);
			assertEquals(label, row.getString(0));
			assertEquals(kw, row.getLong(1));
			// Cost is kWh times 16.0, in the row's third column.
			assertEquals(kw * 16.0, row.getDouble(2), 0.001);
		}
		long month = rows.getJSONArray(6).getLong(1);
		// The current month counts from its first midnight to some moment between before and
		// after.
		assertTrue(month >= kwh(60, month(0).getTimeInMillis(), before) && month <= kwh(60, month(0).getTimeInMillis(), after));
		// Locale.US keeps the decimal point in the expected cost whatever the default locale.
		assertEquals(month + " kW " + String.format(Locale.US, "%.2f", month * 16.0) + " $", text(usage, R.id.thisMonthSummaryTextView));

		String today = text(usage, R.id.todaySummaryTextView);
		// Today's kW is the first word of the summary, bounded from midnight to before and to
		// after.
		long kw = Long.parseLong(today.split(" ")[0]);
		assertTrue(kw >= kwh(60, day(before), before) && kw <= kwh(60, day(before), after));
		assertEquals(kw + " kW " + String.format(Locale.US, "%.2f", kw * 16.0) + " $", today);
	}

	@Test
	public void usageErrorShowsItsDialogInsteadOfFigures() {
		SmartHomeActivity home = SmartHomeTest.open();
		SmartHomeTest.row(home, "Washing machine").performClick();
		ActivityController<RealTimeConsumptionActivity> realTime = AppRun.nextController(home, RealTimeConsumptionActivity.class);
		// Disconnecting before opening total usage makes its request fail.
		backend.connectPanel(false);
		AppRun.click(realTime.get(), "Total usage");
		// Pausing the real-time screen stops its polling, as totalUsage also does.
		realTime.pause();
		TotalUsageActivity usage = AppRun.next(realTime.get(), TotalUsageActivity.class);
		AppRun.waitFor(() -> "The panel is not connected.".equals(AppRun.dialogMessage()));
		// The summaries stay empty instead of showing figures.
		assertEquals("", text(usage, R.id.todaySummaryTextView));
		assertEquals("", text(usage, R.id.thisMonthSummaryTextView));
	}

	@Test
	public void realTimePollsAndChartsWhileShownAndSwitchesMeteringOffOnLeaving() throws Exception {
		SmartHomeActivity home = SmartHomeTest.open();
		SmartHomeTest.row(home, "Washing machine").performClick();
		ActivityController<RealTimeConsumptionActivity> controller = AppRun.nextController(home, RealTimeConsumptionActivity.class);
		RealTimeConsumptionActivity realTime = controller.get();
		assertEquals("Washing machine", text(realTime, R.id.device_name_title));
		// Chart scripts flow only once the page has loaded.
		pageLoaded(realTime.findViewById(R.id.consumption_plot_wv));
		// The presenter's live reading list; its size grows as polls come back.
		List<?> readings = ((RealTimeConsumptionPresenter) realTime.presenter).getValues();
		AppRun.waitFor(() -> readings.size() >= 5);
		JSONArray rows = chart(realTime, R.id.consumption_plot_wv);
		// The header plus four readings, even though five or more have arrived.
		assertEquals(5, rows.length());
		for (int i = 1; i < 5; i++) {
			assertTrue(rows.getJSONArray(i).getInt(1) >= 500 && rows.getJSONArray(i).getInt(1) <= 516);
		}

		// Paused and at once resumed: one chain of polls goes on, about two a second, not two chains.
		controller.pause().resume();
		// Three seconds at about two polls a second is about six; eight leaves slack, while a
		// doubled chain would reach about twelve.
		int resumed = readings.size();
		long second = System.currentTimeMillis() + 3000;
		AppRun.waitFor(() -> System.currentTimeMillis() > second);
		assertTrue(readings.size() - resumed <= 8);

		controller.pause();
		int polled = readings.size();
		long end = System.currentTimeMillis() + 1500;
		// Idles the looper by hand for a fixed time, since nothing is awaited but time passing.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// At most the poll already on its way when the screen paused.
		assertTrue(readings.size() <= polled + 1);

		// Leaving the screen sends Metering with mode 0 for the device, which is 4 for the washing
		// machine.
		controller.stop().destroy();
		AppRun.waitFor(() -> "0".equals(backend.lastCall("Metering").get("mode")));
		assertEquals("4", backend.lastCall("Metering").get("device"));
	}

	@Test
	public void chartGetsTheLastFourReadingsOnceThePageHasLoaded() throws Exception {
		Intent intent = new Intent().putExtra("deviceId", "4").putExtra("deviceName", "Washing machine");
		// Only create() runs; the test fills the presenter's list itself with readings dated 10,
		// 20 and 30 seconds.
		RealTimeConsumptionActivity realTime = Robolectric.buildActivity(RealTimeConsumptionActivity.class, intent).create().get();
		@SuppressWarnings("unchecked")
		List<Object> readings = ((RealTimeConsumptionPresenter) realTime.presenter).getValues();
		for (int watts : new int[] {10, 20, 30}) {
			readings.add(new DatedValue(new Date(watts * 1000L), watts, "SP-4"));
		}
		realTime.updateChart();
		WebView page = realTime.findViewById(R.id.consumption_plot_wv);
		// updateChart before the page has loaded sends no script.
		assertTrue(((ChartPage) Shadow.extract(page)).scripts.isEmpty());

		pageLoaded(page);
		JSONArray rows = chart(realTime, R.id.consumption_plot_wv);
		assertEquals("[\"Time\",\"Watt\\/Second\"]", rows.getJSONArray(0).toString());
		// Time labels are HH:mm:ss in the default zone.
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(10000)), rows.getJSONArray(1).getString(0));
		assertEquals(Arrays.asList(10, 20, 30), watts(rows));

		for (int watts : new int[] {40, 50}) {
			readings.add(new DatedValue(new Date(watts * 1000L), watts, "SP-4"));
		}
		realTime.updateChart();
		// With five readings the chart keeps the last four, 20 to 50.
		assertEquals(Arrays.asList(20, 30, 40, 50), watts(chart(realTime, R.id.consumption_plot_wv)));
	}

	/** Opens real-time consumption from the plug's row, then total usage from there, once its figures are shown. */
	private static TotalUsageActivity totalUsage(SmartHomeActivity home, String plug) {
		SmartHomeTest.row(home, plug).performClick();
		ActivityController<RealTimeConsumptionActivity> realTime = AppRun.nextController(home, RealTimeConsumptionActivity.class);
		AppRun.click(realTime.get(), "Total usage");
		// Pausing stops real-time polling before the next screen comes up.
		realTime.pause();
		TotalUsageActivity usage = AppRun.next(realTime.get(), TotalUsageActivity.class);
		// Figures are in once the progress dialog closes; only then is the chart page loaded.
		AppRun.waitFor(() -> !usage.getDialogManager().isProgressShowing());
		WebView page = usage.findViewById(R.id.chart);
		assertTrue(((ChartPage) Shadow.extract(page)).scripts.isEmpty());
		pageLoaded(page);
		return usage;
	}

	/** What the platform does once the page has loaded: tells the WebView's client. */
	private static void pageLoaded(WebView page) {
		// Passes the last loaded URL, as the platform would on finishing that page.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
	}

	/** The rows of the last setData(rows) the chart page got, checking that drawChart() followed it. */
	private static JSONArray chart(android.app.Activity activity, int id) throws Exception {
		List<String> scripts = ((ChartPage) Shadow.extract(activity.findViewById(id))).scripts;
		// The last two scripts must be setData then drawChart; i is the index of setData.
		int i = scripts.size() - 2;
		assertTrue(i >= 0 && scripts.get(i).startsWith("javascript:setData("));
		assertEquals("javascript:drawChart()", scripts.get(i + 1));
		String call = scripts.get(i);
		// Strips the "javascript:setData(" prefix and the closing parenthesis, leaving the JSON
		// array.
		return new JSONArray(call.substring("javascript:setData(".length(), call.length() - 1));
	}

	private static List<Integer> watts(JSONArray rows) throws Exception {
		List<Integer> list = new ArrayList<>();
		// Starts at 1 to skip the header row.
		for (int i = 1; i < rows.length(); i++) {
			list.add(rows.getJSONArray(i).getInt(1));
		}
		return list;
	}

	/** kWh of a plug of these watts on from one time to another, rounded as the stand-in rounds it. */
	private static long kwh(int watts, long from, long to) {
		// 3.6e9 is milliseconds per hour times watts per kilowatt, e.g. 500 W over 24 h: 500 ×
		// 86.4e6 / 3.6e9 = 12 kWh.
		return Math.round(watts * ((to - from) / 3.6e9));
	}

	/** The first moment of the month this many months from now. */
	private static Calendar month(int offset) {
		Calendar c = Calendar.getInstance();
		// Sets the first of this month at midnight before adding the offset; add rolls the year,
		// so month(-1) in January gives December of the year before.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, offset);
		return c;
	}

	/** Midnight of the day of this time. */
	private static long day(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Keeps the date and zeroes the time, in the default zone.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A WebView that keeps the scripts handed to its page (the page itself is not rendered here). */
	@Implements(WebView.class)
	public static class ChartPage extends ShadowWebView {
		/**
		 * Every javascript: URL the page got, in order; chart() reads the last two.
		 */
		final List<String> scripts = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Other URLs are not kept, but every URL still reaches the superclass so
			// getLastLoadedUrl works for pageLoaded.
			if (url.startsWith("javascript:")) {
				scripts.add(url);
			}
			super.loadUrl(url);
		}
	}
}
