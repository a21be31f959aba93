package it.ixdevex.wer.view.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class prepares and updates the real-time consumption chart once its page
 * has been loaded.
 * 
 * @see RealTimeConsumptionActivity
 */
final class RealTimeConsumptionLoadClient extends WebViewClient {
	final RealTimeConsumptionActivity realTimeActivity;

	RealTimeConsumptionLoadClient(RealTimeConsumptionActivity activity) {
		this.realTimeActivity = activity;
	}

	/**
	 * This method prepares and updates the chart after the page has been loaded,
	 * unless the chart is already ready.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Skipped once chartReady is true, so a reload does not prepare the chart again.
		// Preparation always comes before the update.
		if (!realTimeActivity.chartReady) {
			realTimeActivity.prepareChart();
			realTimeActivity.updateChart();
		}
	}
}
