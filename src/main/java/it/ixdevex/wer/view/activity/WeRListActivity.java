package it.ixdevex.wer.view.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Provides base functionalities for the activities containing a list
 */
public abstract class WeRListActivity extends MenuActivity {
	/**
	 * True if the list has to be refreshed
	 */
	protected boolean shouldRefresh;
	/**
	 * The time of the last refresh
	 */
	protected long lastRefreshTime;
	/**
	 * Refreshes the list
	 */
	protected abstract void refreshList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the first onResume always refreshes.
		shouldRefresh = true;
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	protected void onNewIntent (Intent intent) {		
		// A new intent without the extra leaves the list unrefreshed. Its extras must not be null.
		shouldRefresh = intent.getExtras().getBoolean("shouldRefreshList",false);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		if (shouldRefresh) {
			// Cleared before refreshList, so one request causes exactly one refresh.
			shouldRefresh = false;
			lastRefreshTime = System.currentTimeMillis();
			refreshList();
		}
		super.onResume();
	}
}
