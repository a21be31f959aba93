/*
 * Holds an array of bitmap frames, a frame count and an int state; any nonzero state counts as
 * started.
 */
package it.ixdevex.wer.device;

import android.graphics.Bitmap;

public final class FrameAnimation {
	
	public FrameAnimation(Bitmap[] bitmaps, int mode, int frameCount) {
		this.frameCount = frameCount;
		this.state = mode;
		this.frames = bitmaps;
	}

	public final Bitmap[] getFrames() {
		return frames;
	}
	public final boolean isStarted() {
		return (state != 0);
	}
	public final int getState() {
		return state;
	}
	public final int getFrameCount() {
		return frameCount;
	}
	/**
	 * Sets the state to 1, which overwrites any other nonzero value the constructor gave.
	 */
	public final void markStarted() {
		state = 1;
	}
	
	private int frameCount;
	private int state;
	private Bitmap[] frames;
	
}
