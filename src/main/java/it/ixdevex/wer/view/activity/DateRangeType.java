package it.ixdevex.wer.view.activity;

/**
 * The two ends of a date range:
 * - START DATE
 * - END DATE
 */
 enum DateRangeType {
	/**
	 * Reordering these constants changes their ordinals and their natural sort order.
	 */
	START_DATE, END_DATE
}
