package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.SmartPlug;

/**
 * Pairs a SmartPlug with a name, both set at construction.
 */
public final class DeviceRef
{
	private SmartPlug device;
	private String name;

	public DeviceRef(SmartPlug d, String name)
	{
		this.device = d;
		this.name = name;
	}

	public final SmartPlug getDevice()
	{
		return device;
	}

	public final String getName()
	{
		return name;
	}

	
}
