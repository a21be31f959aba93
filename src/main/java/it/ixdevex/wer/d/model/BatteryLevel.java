/*
 * Five battery levels ordered from Dead to Full, each with an int code, shown to users by a
 * localized name.
 */
package it.ixdevex.wer.d.model;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;

public enum BatteryLevel
{
	Dead(0), Critical(1), Low(2), Good(3), Full(4);
	
	int value;
	
	BatteryLevel(int value)
	{
		this.value = value;
	}
	
	public static BatteryLevel fromValue(Integer idx)
	{

		// Indexing values() by the code works because each code equals its constant's ordinal.
		// Null or any code outside 0 to 4 returns null, so 2 gives Low and 5 gives null.
		if (idx != null && idx >= BatteryLevel.values()[0].value && idx <= BatteryLevel.values()[BatteryLevel.values().length - 1].value)
			return BatteryLevel.values()[idx];
		else 
			return null;
	}

	@Override
	public final String toString()
	{
		String description = "";

		switch (this)
		{
		case Dead:
			description = WeRApplication.getAppContext().getString(R.string.battery_level_dead);
			break;
		case Critical:
			description = WeRApplication.getAppContext().getString(R.string.battery_level_critical);
			break;
		case Low:
			description = WeRApplication.getAppContext().getString(R.string.battery_level_low);
			break;
		case Good:
			description = WeRApplication.getAppContext().getString(R.string.battery_level_good);
			break;
		// Full is the only constant that reaches the default.
		default:
			description = WeRApplication.getAppContext().getString(R.string.battery_level_full);						
		}
		
		return description;
	}	
}
