/*
 * Models a panel status snapshot that is filled through setters, and two methods derive display
 * output from it. describe builds a localized line naming the source and the time. getIcon maps
 * the battery level to a drawable resource id, and the static iconFor reuses that mapping.
 */
package it.ixdevex.wer.d.model;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;

import java.text.DateFormat;
import java.util.Date;

/**
 * The panel's alarm state, battery level included. Numeric fields read 0 and objects read null until set.
 */
public final class BatteryInfo
{

	private int armType;
	private Date date;
	private BatteryLevel level;
	private String source;
	private int armForcedState;
	private int partition;
	private int alarmState;
	private int receptionLevel;
 
	/**
	 * Uses a throwaway instance that holds only the level, so the icon mapping lives in getIcon
	 * alone; a null level yields null.
	 */
	public static Integer iconFor(BatteryLevel batteryLevel)
	{
		BatteryInfo info = new BatteryInfo();
		info.setLevel(batteryLevel);
		return info.getIcon();
	}

	public final int getArmType()
	{
		return armType;
	}

	public final void setArmType(int armType)
	{
		this.armType = armType;
	}


	public final void setLevel(BatteryLevel batteryLevel)
	{
		this.level = batteryLevel;		
	}

	public final void setSource(String source)
	{
		this.source = source;		
	}

	public final void setDate(Date date)
	{
		this.date = date;		
	}

	public final int getArmForcedState()
	{
		return armForcedState;
	}

	public final void setArmForcedState(int armForcedState)
	{
		this.armForcedState = armForcedState;
	}

	public final int getPartition()
	{
		return partition;
	}

	public final void setPartition(int partition)
	{
		this.partition = partition;
	}

	public final int getAlarmState()
	{
		return alarmState;
	}

	public final void setAlarmState(int alarmState)
	{
		this.alarmState = alarmState;
	}

	public final int getReceptionLevel()
	{
		return receptionLevel;
	}

	public final void setReceptionLevel(int receptionLevel)
	{
		this.receptionLevel = receptionLevel;
	}

	
	public final String describe()
	{
		String msg = "";

		// Both a non-empty source and a date are needed; otherwise the empty string comes back,
		// never null.
		if (source != null && source.length() != 0 && date != null)
		{
			String sdt = DateFormat.getTimeInstance(DateFormat.SHORT).format(this.date);
			String from = WeRApplication.getAppContext().getString(R.string.from);
			String at = WeRApplication.getAppContext().getString(R.string.at);
			// For source "Keypad" this gives the from label, ": Keypad ", the at label, ": " and
			// then the time in the default locale's short style, such as 2:15 PM.
			msg = String.format("%s: %s %s: %s", from, this.source, at, sdt);
		}
		return msg;
	}

	public final Integer getIcon()
	{
		Integer icon;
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
		// Good has no case of its own and falls here, to the normal icon.
		default:
			icon = R.drawable.pnlbatt_normal;
			break;
		}
		return icon;
	}

}
