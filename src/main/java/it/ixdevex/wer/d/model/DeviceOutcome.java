package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.SmartPlug;

/**
 * Records whether an operation on one SmartPlug succeeded.
 */
public final class DeviceOutcome
{
	private SmartPlug device;
	private boolean success;

	public DeviceOutcome(SmartPlug d, boolean success)
	{
		this.device = d;
		this.success = success;
	}

	public final SmartPlug getDevice()
	{
		return device;
	}

	public final boolean isSuccess()
	{
		return success;
	}
}
