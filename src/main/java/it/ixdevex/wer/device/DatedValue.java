/*
 * Holds a date, an int value and a label, and offers a static copy of any collection into an
 * ArrayList.
 */
package it.ixdevex.wer.device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public final class DatedValue {

	public DatedValue(Date date, int value, String label) {
		this.date = date;
		this.value = value;
		this.label = label;
	}
	
	/**
	 * Copies the elements in iteration order into a new list. Null input returns null, and an
	 * empty collection gives an empty list.
	 */
	public static ArrayList toList(Collection events) {
		if(events == null)
			return null;
		
		ArrayList list = new ArrayList();
		Iterator iterator = events.iterator();
		while(iterator.hasNext())
			list.add(iterator.next());
		
		return list;
	}
	
	Date date;
	int value;
	String label;

	public final Date getDate() {
		return date;
	}

	public final int getValue() {
		return value;
	}

}
