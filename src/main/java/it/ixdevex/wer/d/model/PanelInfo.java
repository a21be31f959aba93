/*
 * Gathers a panel reply: its response code, a BatteryInfo and a raw device list. ArmTask hands
 * this device list to its listener when arming fails.
 */
package it.ixdevex.wer.d.model;

import java.util.ArrayList;

public final class PanelInfo
{

	private int responseCode;
	private BatteryInfo battery;
	private ArrayList devices; 
	
	public final BatteryInfo getBattery()
	{
		return battery;
	}

	public final void setResponseCode(int responseCode)
	{
		this.responseCode= responseCode;
	}
	public final void setBattery(BatteryInfo battery)
	{
		this.battery = battery;
	}

	public final void setDevices(ArrayList devices)
	{
		this.devices = devices;
		
	}

	public final ArrayList getDevices()
	{
		return devices;
	}

	
}
