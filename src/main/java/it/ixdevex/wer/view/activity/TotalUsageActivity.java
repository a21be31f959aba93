package it.ixdevex.wer.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.presenter.TotalUsagePresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.DataUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The total usage tab
 */
public class TotalUsageActivity extends BaseActivity {
	
	private TextView devicesFilterButton;
	private TextView devicesFilterUsage;
	/**
	 * The chart
	 */
	private WebView chart;
	private String filterItemsString;
	/**
	 * Request code of the device chooser, matched again in onActivityResult.
	 */
	private int requestCode = 4;
	private ArrayList selectedItems = new ArrayList();
	/**
	 * Set by TotalUsageWebViewClient once the chart page has loaded. drawChart does nothing until
	 * then.
	 */
	boolean chartLoaded = false;	
	/**
	 * The summary of the current month
	 */
	private TextView thisMonthSummary;
	/**
	 * The summary of the current day
	 */
	private TextView todaySummary;
	
	public final void setTodaySummary(String summary) {
		todaySummary.setText(summary);
	}
	
	public final void setThisMonthSummary(String summary) {
		thisMonthSummary.setText(summary);
	}

	@Override
	protected final void setupLayout() {
		presenter = new TotalUsagePresenter(this);
	}

	@Override
	public final ActivityScreen getCurrentScreen() {
		return ActivityScreen.TOTAL_USAGE;
	}
	
	/**
	 * Draws the chart
	 */
	public final void drawChart() {
		if(chartLoaded == true) {
			Number[] samples = ((TotalUsagePresenter)presenter).samples;
			JSONArray array = new JSONArray();
			JSONArray subArray = new JSONArray();
			// Header row: month label, kW, and a currency column only when a price is set. Each data
			// row adds its cost column under the same condition, so the column counts match.
			subArray.put("Month");
			subArray.put("kW");
			if (SessionManager.getInstance().hasPrice()) {
				subArray.put(SessionManager.getInstance().getPrice().getCurrency().getSymbol());
			}
			array.put(subArray);
			
			for(int i=0; i<samples.length; i++) {
				// Index i is labelled with month offset i-5. With six samples, i=0 is five months
				// ago and i=5 is the current month.
				Calendar cal = DataUtils.getMonthCalendar(-(5-i));
			    SimpleDateFormat df = new SimpleDateFormat("MMM", Locale.getDefault());
				String label = df.format(cal.getTimeInMillis());
				subArray = new JSONArray();
				subArray.put(label);

				// A null sample writes 0 instead of failing the whole chart.
				try {
					subArray.put(samples[i].doubleValue()); 
				} catch (Exception e) {
					subArray.put(0);
				}
				if (SessionManager.getInstance().hasPrice()) {
					try {
						// Cost is usage times unit price, e.g. 120 × 0.2 = 24.
						subArray.put(samples[i].doubleValue() * SessionManager.getInstance().getPrice().getAmount().doubleValue());
					} catch (Exception e) {
						subArray.put(0);
					}
				}
				array.put(subArray);
			}
			String json = array.toString();
			// Both calls run functions of the loaded chart page. The data is set before the chart
			// is drawn.
			chart.loadUrl("javascript:setData(" + json + ")");
			chart.loadUrl("javascript:drawChart()");
		} 
	}
	
	
    @Override 
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
    	if(data!=null) {
	    	if(data.getStringExtra("filterItemsString") != null){
	    		if(requestCode == this.requestCode) {
	    			// Save selected items
	    			ArrayList selectedItemsList = (ArrayList) data.getSerializableExtra("selectedItemsList");
	    			// Copies the returned list as Booleans. A missing list leaves selectedItems
	    			// null.
	    			ArrayList copiedItems = new ArrayList();
	    			// Regenerate ArrayList
	    			if(selectedItemsList!=null) {
	    				for(Object o : selectedItemsList){
	    					copiedItems.add((Boolean)o);
	    				}   	
	    			} else copiedItems = null; 
	
	    			selectedItems = copiedItems;
	    			//Save items string
	    			filterItemsString = data.getStringExtra("filterItemsString");
	    			//Check if showAll is selected
	    			boolean showAll = false;
	    			// An empty filter string or the show-all flag selects every smart plug.
	    			if(filterItemsString.equals("") || data.getBooleanExtra("showAllItemsSelected", false))
	    				showAll = true;
	    			if (showAll) {
	    				devicesFilterUsage.setText(R.string.allDevices);
	    				((TotalUsagePresenter)presenter).usageValues = SessionManager.getInstance().getSmartPlugs();
	    			} else {
	    	        	StringBuilder sb = new StringBuilder();
	    	        	ArrayList selected = new ArrayList();
	    	        	// Each comma-separated entry holds the device id before its first '.'.
	    	        	// Entries without '.' are skipped.
	    	        	String[] entries = filterItemsString.split(",");
	    	    		for(String s : entries){
	    	    			//Find Separator
	    	    			int separator = s.indexOf(".");
	    	    			if(separator!=-1){
	    	    				// Get Id
	    	    				String id = s.substring(0, separator);
	    	    				// Find smartPluge
	    	    				SmartPlug plug = ((SmartPlug)SessionManager.getInstance().findDevice(id, Integer.valueOf(115)));
	    	    				selected.add(plug);
	    	    				sb.append(", " + plug.getDescription());
	    	    			}
	    	    		}
	    	    		// Strips the ", " added before the first name.
	    	    		if(sb.toString().startsWith(", ")){
	    	    			sb.deleteCharAt(0);
	    	    			sb.deleteCharAt(0);
	    	    		}
	    	    		devicesFilterUsage.setText(sb.toString());
	        			((TotalUsagePresenter)presenter).usageValues = selected;
	    			}
	        		((TotalUsagePresenter)presenter).startFetch();
	    		}
	    	} 
    	}
    } 
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.total_usage);
		

		devicesFilterUsage = (TextView) findViewById(R.id.devices_filter_usage);
		
		devicesFilterButton = (Button) findViewById(R.id.devices_filter_button);

		// Get the references to the summary in the layout
        thisMonthSummary = (TextView)findViewById(R.id.thisMonthSummaryTextView);
		todaySummary = (TextView)findViewById(R.id.todaySummaryTextView);

		// Get the reference to the chart in the layout
		chart = (WebView)findViewById(R.id.chart);
		
		chart.setBackgroundColor(Color.TRANSPARENT);
		chart.setOnTouchListener(new TotalUsageTouchListener(this));
		
        // Activate javascript in the web view
        chart.getSettings().setJavaScriptEnabled(true);
		
		// Set a webviewclient to start the chart
		chart.setWebViewClient(new TotalUsageWebViewClient(this));
		// Load the chart
		chart.loadUrl("file:///android_asset/chart/totalusage.html");
		
		// Check if is user selected specific device mode
		if (getIntent().hasExtra("deviceId")) {
			String deviceId = getIntent().getExtras().getString("deviceId");
			String deviceName = getIntent().getExtras().getString("deviceName");
			// A device chosen on the previous screen is built from just its id and name, so usage
			// is fetched for that one device.
			SmartPlug plug = new SmartPlug(deviceId, deviceName, false, false, false, false, false, null, null, null);
			devicesFilterUsage.setText(plug.getDescription());
			// Fill SmatPlugs
			((TotalUsagePresenter)presenter).usageValues = new ArrayList();
			((TotalUsagePresenter)presenter).usageValues.add(plug);
		}
		else {
			devicesFilterUsage.setText(R.string.allDevices);
			((TotalUsagePresenter)presenter).usageValues = SessionManager.getInstance().getSmartPlugs();
		}
		devicesFilterButton.setVisibility(View.VISIBLE);
		
		((TotalUsagePresenter)presenter).cancelLoading();
		((TotalUsagePresenter)presenter).startFetch();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Handle the fired of the choose device activity
	 * @param view	The view from which the click event is received
	 */
	public void onDevicesClick(View view) {
		Intent intent = new Intent(this, ChooseItemActivity.class);
		intent.putExtra("chooseItemTypes", ListType.DEVICES);
		// Passes the current selection to the chooser. Its answer comes back to onActivityResult
		// with requestCode.
		intent.putExtra("selectedItemsList", selectedItems);
		intent.putExtra("selectedItemsSmartPlugsOnly", true);
		this.startActivityForResult(intent, requestCode);
		AndroidUtils.log(Log.DEBUG,logTag, "choosing devices");
	}

	@Override
	protected void onPause() {
		((TotalUsagePresenter)presenter).cancelLoading();
		super.onPause();
	}
}
