package it.ixdevex.wer.d.model;

import it.ixdevex.wer.device.CameraDevice;

/**
 * A video session request for one CameraDevice. resume asks to resume a suspended session.
 */
public final class OperationResult
{
	private CameraDevice camera;
	private boolean resume;

	public OperationResult(CameraDevice camera, boolean resume)
	{
		this.camera = camera;
		this.resume = resume;
	}
	
	public final boolean isResume()
	{
		return resume;
	}
	
	public final CameraDevice getCamera()
	{
		return camera;
	}
}
