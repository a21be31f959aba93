package it.ixdevex.wer.view.activity;

/**
 * Kinds of list content:
 * - DEVICES
 * - EVENTS
 */
public enum ListType {
	/**
	 * Reordering these constants changes their ordinals and their natural sort order.
	 */
	DEVICES, EVENTS
}
