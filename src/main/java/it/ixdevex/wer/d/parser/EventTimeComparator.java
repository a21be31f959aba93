/*
 * Orders HistoryEvent objects by timestamp, newest first, for sorting event lists.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.device.HistoryEvent;

import java.util.Comparator;

final class EventTimeComparator implements Comparator {

	EventTimeComparator() {}

	private static int compareByTime (HistoryEvent object1, HistoryEvent object2) {
		int compare=0;
		try {
			// Negating compareTo reverses the order. A null event or timestamp throws, the
			// exception is swallowed, and the pair counts as equal (0).
			compare = object1.getTimestamp().compareTo(object2.getTimestamp()) * -1;
		}
		catch (Exception e) {}
		return compare;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		return compareByTime ((HistoryEvent) object1, (HistoryEvent) object2);
	}
}
