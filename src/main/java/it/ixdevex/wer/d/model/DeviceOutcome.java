package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.SmartPlug;

/**
 * Pairs a SmartPlug with the on/off state to set on it.
 */
public final class DeviceOutcome
{
	private SmartPlug device;
	private boolean on;

	public DeviceOutcome(SmartPlug device, boolean on)
	{
		this.device = device;
		this.on = on;
	}

	public final SmartPlug getDevice()
	{
		return device;
	}

	public final boolean isOn()
	{
		return on;
	}
}
