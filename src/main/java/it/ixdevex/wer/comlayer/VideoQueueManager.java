package it.ixdevex.wer.comlayer;

import android.graphics.Bitmap;
import android.util.Log;

import it.ixdevex.wer.device.FrameAnimation;
import it.ixdevex.wer.presenter.PlayerState;
import it.ixdevex.wer.presenter.VideoPresenter;
import it.ixdevex.wer.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * <p>Handles the queue of video clips to be displayed.</p>
 * 
 */
public final class VideoQueueManager implements Runnable {

	private ArrayList queue; // The queue as a list
	private FrameAnimation currentClip = null;

	private volatile boolean running; // The flag to use to idle the runner when
								// everything is done

	private volatile Thread worker; // The background thread that works out the tasks

	private VideoPresenter display;	// The device presenter view
	
	private int displayCount;
	private int ecopSequence;

	private boolean silent;

	public VideoQueueManager(VideoPresenter display) {
		super();

		this.display = display;

		queue = new ArrayList();
	}

	/**
	 * Marks the newest queued clip, or the playing one when the queue is empty. run() stops the
	 * manager after a marked clip's frames are shown. With no clip queued or playing, the manager
	 * stops at once.
	 */
	public final void cancelCurrent() {
		synchronized (queue) {
			if (!queue.isEmpty()) {
				((FrameAnimation) queue.get(queue.size() - 1)).markStarted();
			} else if (currentClip != null) {
				currentClip.markStarted();
			} else {
				stop();
				display.resetViews();
			}
		}
	}

	public final void enqueue(FrameAnimation clip) {
		synchronized (queue) {
			if (running) {
				AndroidUtils.log(Log.INFO, "VideoQueueManager", "Adding EcopV number " + ecopSequence);
				// Counts enqueued clips for logging only. start() resets it to 1.
				ecopSequence++;
				queue.add(clip);
				queue.notify();
			}
		}
	}

	public final void start(boolean silent) {
		synchronized (queue) {
			if (!running && worker == null) {
				// When silent is set, no error is reported when a marked clip ends.
				this.silent = silent;
				displayCount = 1;
				ecopSequence = 1;
				running = true;
				worker = new Thread(this);
				worker.start();
			}
		}
	}

	/**
	 * Stop background task processing.
	 */
	public final void stop() {
		synchronized (queue) {
			if (running) {
				if (worker != null) {
					running = false;
					worker = null;
				}
				display.setState(PlayerState.STOPPED);
				display.cancelTimeout();
			}
		}
		// Clearing and notifying wakes a worker blocked in wait(), so it sees running false and
		// returns.
		synchronized (queue) {
			queue.clear();
			queue.notify();
		}
	}

	/**
	 * The worker loop: shows the frames of each queued clip in turn.
	 */
	@Override
	public final void run() {
		// A worker that stop() replaced ends here, so that one worker at a time shows frames.
		while (running && worker == Thread.currentThread()) {
			// Wait for the queue to be filled/terminated
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
						if (!running || worker != Thread.currentThread()) {
							return;
						}
					} catch (InterruptedException e) {
						AndroidUtils.log(Log.ERROR, "VideoQueueManager", e.getMessage());
					}
				}

				// Get the next task
				if (!queue.isEmpty()) {
					currentClip = (FrameAnimation) queue.get(0);
					queue.remove(0);
				}
			}

			// Execute currentTask
			if (currentClip != null) {
				int iSleepTime = 0;
				FrameAnimation clip = currentClip;
				Bitmap[] frames = clip.getFrames();
				if (frames != null) {
					for (int i = 0; i < frames.length; i++) {
						if (running) {
							Bitmap frame = frames[i];
							// Null frames are skipped with no delay. Loading is hidden only if
							// frame 0 is non-null.
							if (frame != null) {
								if (i == 0) {
									display.hideLoading();
								}
								display.showThumbnail(frame);
								AndroidUtils.log(Log.INFO, "VideoQueueManager", "Displaying EcopV number = " + displayCount + " frame num = " + (i + 1) + " isLast = " + clip.isStarted() + " endCode = " + clip.getState());
								// getFrameCount() is used as the delay in milliseconds per frame:
								// 200 gives 200 ms between frames.
								iSleepTime = clip.getFrameCount();
								try {
									Thread.sleep(iSleepTime);
								} catch (Exception e) {
								}
							}
						}
					}
				}
				displayCount++;
				// Cleared before the mark is read, so a later cancelCurrent() stops the manager.
				synchronized (queue) {
					currentClip = null;
				}
				if (clip.isStarted()) {
					// Called from the worker itself. The loop then ends because running is false.
					stop();
					if (!silent) {
						int code = clip.getState();
                        // Any other end state reports nothing.
                        if (code == 2) {
                            display.onError(TaskType.GET_VIDEO, ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_CLIP);
                        } else if (code == 3) {
                            display.onError(TaskType.GET_VIDEO, ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_PRIORITY);
                        }
					}
				}
			}
		}
		// Views are reset only here, when the worker loop ends, not in stop().
		display.setState(PlayerState.STOPPED);
		display.cancelTimeout();
		display.resetViews();
	}
}
