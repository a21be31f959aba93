/*
 * Shows a device's real-time power readings as a chart drawn by JavaScript in a WebView that loads
 * a bundled HTML page. onCreate builds a SmartPlug from the intent's deviceId and deviceName and
 * hands it to the presenter. onResume starts the presenter's polling and onPause pauses it.
 * updateChart pushes the newest readings to the page, but only after prepareChart has set
 * chartReady; calls made before that are dropped.
 */
package it.ixdevex.wer.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.device.DatedValue;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.presenter.RealTimeConsumptionPresenter;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class RealTimeConsumptionActivity extends BaseActivity
{
  /**
   * Starts false; while it stays false, updateChart returns without touching the page.
   */
  boolean chartReady = false;
  WebView chartView;
  private TextView deviceNameView;

  @Override
  protected final void setupLayout()
  {
    presenter = new RealTimeConsumptionPresenter(this);
  }

  @Override
  public final ActivityScreen getCurrentScreen()
  {
    return ActivityScreen.REAL_TIME_CONSUMPTION;
  }

  /**
   * Marks the loaded chart page ready, so updateChart draws from now on.
   */
  final void prepareChart()
  {
    chartReady = true;
  }

  public final void updateChart()
  {
    if (((RealTimeConsumptionPresenter) presenter).getValues() != null && ((RealTimeConsumptionPresenter) presenter).getValues().size() > 0 && chartReady)
    {
      JSONArray json = new JSONArray();

      // this is the header of the chart
      JSONArray row = new JSONArray();
      row.put("Time");
      row.put("Watt/Second");
      json.put(row);

      ArrayList list = ((RealTimeConsumptionPresenter) presenter).getValues();
      SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

      // Only the last four readings are charted. With 10 values start is 6, giving rows 6 to 9;
      // with 3 values start stays 0 and all three are used.
      int start = 0;
      if (list.size() >= 4)
      {
        start = list.size() - 4;
      }

      for (int i = start; i < list.size(); i++)
      {
        DatedValue reading = (DatedValue) list.get(i);

        row = new JSONArray();

        long dateValue = reading.getDate().getTime();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateValue);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));

        // putting time
        row.put(dtFormat.format(cal.getTime()));

        // putting watt/second
        row.put(reading.getValue());

        // adding row to charts
        json.put(row);
      }

      // adds a zero row when only the header is present
      if (json.length() == 1)
      {
        JSONArray newRow = new JSONArray();
        newRow.put(0);
        newRow.put(0);
        json.put(newRow);
      }

      // The array, header row first, is passed as a JavaScript literal to setData, and drawChart
      // is loaded right after it, in that order.
      String jsonString = json.toString();

      chartView.loadUrl("javascript:setData(" + jsonString + ")");
      chartView.loadUrl("javascript:drawChart()");

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    enforcePortrait();
    setContentView(R.layout.real_time_consumption);

    deviceNameView = (TextView) findViewById(R.id.device_name_title);

    chartView = (WebView) findViewById(R.id.consumption_plot_wv);
    // A transparent page background lets the layout behind the chart show through.
    chartView.setBackgroundColor(Color.TRANSPARENT);
    // This first client is replaced right after loadUrl below. Page loading is asynchronous, so
    // events from that load reach RealTimeConsumptionLoadClient.
    chartView.setWebViewClient(new RealTimeConsumptionPageClient(this));

    ((RealTimeConsumptionPresenter) presenter).cancelAllTasks();

    // JavaScript must be on for the javascript: URLs in updateChart to run.
    chartView.getSettings().setJavaScriptEnabled(true);

    final String deviceId = getIntent().getStringExtra("deviceId");
    final String deviceName = getIntent().getStringExtra("deviceName");
    // Only the id and name come from the intent; every boolean flag is false and the last three
    // arguments are null.
    SmartPlug device = new SmartPlug(deviceId, deviceName, false, false, false, false, false, null, null, null);

    deviceNameView.setText(device.getDescription());
    ((RealTimeConsumptionPresenter) presenter).device = device;

    chartView.loadUrl("file:///android_asset/chart/realtime.html");
    chartView.setWebViewClient(new RealTimeConsumptionLoadClient(this));
  }

  @Override
  protected void onDestroy()
  {
    ((RealTimeConsumptionPresenter) presenter).cancelAllTasks();
    ((RealTimeConsumptionPresenter) presenter).fetchUsage();
    // Pending tasks are cancelled and fetchUsage is started before the activity is torn down.
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    ((RealTimeConsumptionPresenter) presenter).pausePolling();
    // Polling is paused before super.onPause, so no new readings are requested once the screen
    // leaves the foreground.
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    ((RealTimeConsumptionPresenter) presenter).startPolling();
    super.onResume();
  }

  public void onTotalUsageClick(View v)
  {
    ((RealTimeConsumptionPresenter) presenter).openTotalUsage();
  }
}
