package it.ixdevex.wer.d.model;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;

import java.text.DateFormat;
import java.util.Date;

/**
 * One battery reading. Numeric fields read 0 and objects read null until set.
 */
public final class BatteryInfo
{

	private int id;
	private Date date;
	private BatteryLevel level;
	private String source;
	private int signal;
	private int temperature;
	private int voltage;
	private int percent;
 
	/**
	 * Builds a throwaway instance only to reuse the getIcon mapping. A null level gives null.
	 */
	public static Integer iconFor(BatteryLevel batteryLevel)
	{
		BatteryInfo b = new BatteryInfo();
		b.setLevel(batteryLevel);
		return b.getIcon();
	}

	public final int getId()
	{
		return id;
	}

	public final void setId(int id)
	{
		this.id = id;
	}


	public final void setLevel(BatteryLevel batteryLevel)
	{
		this.level = batteryLevel;		
	}

	public final void setSource(String string)
	{
		this.source = string;		
	}

	public final void setDate(Date date)
	{
		this.date = date;		
	}

	public final int getSignal()
	{
		return signal;
	}

	public final void setSignal(int signal)
	{
		this.signal = signal;
	}

	public final int getTemperature()
	{
		return temperature;
	}

	public final void setTemperature(int temperature)
	{
		this.temperature = temperature;
	}

	public final int getVoltage()
	{
		return voltage;
	}

	public final void setVoltage(int voltage)
	{
		this.voltage = voltage;
	}

	public final int getPercent()
	{
		return percent;
	}

	public final void setPercent(int percent)
	{
		this.percent = percent;
	}

	
	/**
	 * Returns an empty string unless source is non-empty and date is set. Otherwise the result
	 * reads "<from>: <source> <at>: <time>" with localized labels.
	 */
	public final String describe()
	{
		String msg = "";

		if (source != null && source.length() != 0 && date != null)
		{
			// Keeps only the time, in the locale's short style. The date part is dropped.
			String sdt = DateFormat.getTimeInstance(DateFormat.SHORT).format(this.date);
			String from = WeRApplication.getAppContext().getString(R.string.from);
			String at = WeRApplication.getAppContext().getString(R.string.at);
			msg = String.format("%s: %s %s: %s", from, this.source, at, sdt);
		}
		return msg;
	}

	public final Integer getIcon()
	{
		Integer icon;
		// No level means no icon, so callers must handle null.
		if (this.level == null)
		{
			return null;
		}
		
		switch (this.level)
		{
		case Full:
			icon = R.drawable.pnlbatt_full;
			break;
		case Dead:
			icon = R.drawable.pnlbatt_dead;
			break;
		case Critical:
			icon = R.drawable.pnlbatt_crit;
			break;
		case Low:
			icon = R.drawable.pnlbatt_low;
			break;
		// Good maps to the normal icon.
		default:
			icon = R.drawable.pnlbatt_normal;
			break;
		}
		return icon;
	}

}
