package it.ixdevex.wer.view.activity;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class makes the background of the real-time consumption chart view
 * transparent once its page has been loaded.
 * 
 * @see RealTimeConsumptionActivity
 */
final class RealTimeConsumptionPageClient extends WebViewClient {
	final RealTimeConsumptionActivity realTimeActivity;

	RealTimeConsumptionPageClient(RealTimeConsumptionActivity activity) {
		this.realTimeActivity = activity;
	}

	/**
	 * This method sets a transparent background after the page has been loaded.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// This sets the activity's chart view, not the view argument, and runs after every
		// finished page load.
		realTimeActivity.chartView.setBackgroundColor(Color.TRANSPARENT);
	}
}
