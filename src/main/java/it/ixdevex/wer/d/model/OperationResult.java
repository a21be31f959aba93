package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.CameraDevice;

/**
 * Result of an operation on one CameraDevice. ok marks success.
 */
public final class OperationResult
{
	private CameraDevice zone;
	private boolean ok;

	public OperationResult(CameraDevice zone, boolean ok)
	{
		this.zone = zone;
		this.ok = ok;
	}
	
	public final boolean isOk()
	{
		return ok;
	}
	
	public final CameraDevice getZone()
	{
		return zone;
	}
}
