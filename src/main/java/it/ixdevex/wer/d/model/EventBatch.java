/*
 * Holds a raw item list with start and end dates and a count; the constructor sets nothing, so all
 * start null or 0.
 */
package it.ixdevex.wer.d.model;

import java.util.ArrayList;
import java.util.Date;

public final class EventBatch
{

	private ArrayList items;
	private Date start;
	private Date end;
	private int count;

	public EventBatch()
	{

	}

	public final ArrayList getItems()
	{
		return items;
	}

	public final int getCount()
	{
		return count;
	}

	public final Date getStart()
	{
		return start;
	}

	public final Date getEnd()
	{
		return end;
	}

	
}
