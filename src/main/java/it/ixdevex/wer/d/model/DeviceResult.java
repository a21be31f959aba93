/*
 * Holds a SmartPlug with an int result code, exposed only through getters.
 */
package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.SmartPlug;

public final class DeviceResult
{
	private SmartPlug device;
	private int code;

	public final SmartPlug getDevice()
	{
		return device;
	}

	public final int getCode()
	{
		return code;
	}

}
