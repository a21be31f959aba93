package it.ixdevex.wer.view.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the total usage screen
 */
final class TotalUsageWebViewClient extends WebViewClient {
	/**
	 * The total usage activity
	 */
	final TotalUsageActivity activity;
	
	/**
	 * Constructs the web view client
	 * @param activity	The total usage activity
	 */
	TotalUsageWebViewClient(TotalUsageActivity activity) {
		super();
		this.activity = activity;	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// onPageFinished can fire more than once. The flag lets only the first call draw the
		// chart.
		if(!activity.chartLoaded)
		{
			activity.chartLoaded = true;
			activity.drawChart();
		}
	}
}
