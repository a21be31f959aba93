package it.ixdevex.wer.d.model;

/**
 * One GET_VIDEO request of the video screen: the media id (the live session id, or the recorded
 * clip's id when the session is not live), whether no frames have arrived yet, and whether it is a
 * live session.
 */
public final class VideoResponse
{
	private String corollationId;
	private boolean firstLoad;
	private boolean live;

	public VideoResponse(String corollationId, boolean firstLoad, boolean live)
	{
		this.corollationId = corollationId;
		this.firstLoad = firstLoad;
		this.live = live;
	}

	public final String getCorollationId()
	{
		return corollationId;
	}

	/**
	 * The recorded clip's id, null for a live session.
	 */
	public final String getClipId()
	{
		return live ? null : corollationId;
	}

	/**
	 * False until a first batch of frames has arrived.
	 */
	public final boolean hasVideo()
	{
		return !firstLoad;
	}
}
