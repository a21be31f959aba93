package it.ixdevex.wer.view.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * This class consumes move events on the total energy consumption graph,
 * so the user cannot drag it.
 * 
 * @see TotalUsageActivity
 */
final class TotalUsageTouchListener implements View.OnTouchListener {
	final TotalUsageActivity totalUsageActivity;

	TotalUsageTouchListener(TotalUsageActivity activity) {
		this.totalUsageActivity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only move events are consumed. Down, up and other events pass through, so taps still
		// reach the graph.
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
