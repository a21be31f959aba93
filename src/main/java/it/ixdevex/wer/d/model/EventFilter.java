package it.ixdevex.wer.d.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * History query of HistoryActivity. The dates come as FormatUtils.formatDate text, null for no
 * bound. extraCodes ("1200" or ",1200" when subtypes are chosen) goes after the event codes; the
 * subtype codes are returned by getSort.
 */
public final class EventFilter
{
	private String eventCode;
	private String sort;
	private String deviceId;
	private Date start;
	private Date end;
	private int limit;

	public EventFilter(String eventFilter, String subtypeFilter, String deviceFilter, String startDate, String endDate, int maxResults, String extraCodes)
	{
		this.eventCode = eventFilter + extraCodes;
		this.sort = subtypeFilter;
		this.deviceId = deviceFilter;
		this.start = parseDate(startDate);
		this.end = parseDate(endDate);
		this.limit = maxResults;
	}

	private static Date parseDate(String date)
	{
		try
		{
			return date == null ? null : new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(date);
		} catch (ParseException e)
		{
			return null;
		}
	}

	public final Date getStart()
	{
		return start;
	}

	public final Date getEnd()
	{
		return end;
	}

	public final int getLimit()
	{
		return limit;
	}

	public final String getEventCode()
	{
		return eventCode;
	}

	public final String getDeviceId()
	{
		return deviceId;
	}

	public final String getSort()
	{
		return sort;
	}
}
