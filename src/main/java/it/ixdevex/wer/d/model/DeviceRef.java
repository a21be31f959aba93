package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.SmartPlug;

/**
 * Pairs a SmartPlug with a filter, both set at construction.
 */
public final class DeviceRef
{
	private SmartPlug device;
	private String filter;

	public DeviceRef(SmartPlug device, String filter)
	{
		this.device = device;
		this.filter = filter;
	}

	public final SmartPlug getDevice()
	{
		return device;
	}

	public final String getFilter()
	{
		return filter;
	}

	
}
