/*
 * Drives video playback for one camera or one recorded event. It starts a live session or requests
 * a clip, repeats GetVideoRequest until a frame batch reports started, feeds the batches to
 * VideoQueueManager, and mirrors its state on VideoActivity through posted runnables.
 * togglePlayback is the entry point: from STOPPED it arms a 30 s timeout and sends either
 * GetVideoRequest, when setVideo gave a source, or StartVideoSessionRequest. onResult and onError
 * read state, mediaId, firstLoad, timedOut and the timer set there. setVideo and setSuspended
 * therefore have to come before togglePlayback to affect how it starts.
 */
package it.ixdevex.wer.presenter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.comlayer.VideoQueueManager;
import it.ixdevex.wer.d.model.OperationResult;
import it.ixdevex.wer.d.model.VideoResponse;
import it.ixdevex.wer.d.task.GetVideoRequest;
import it.ixdevex.wer.d.task.SendVideoRequest;
import it.ixdevex.wer.d.task.StartVideoSessionRequest;
import it.ixdevex.wer.d.task.StopVideoSessionRequest;
import it.ixdevex.wer.device.FrameAnimation;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.VideoActivity;

import java.util.Timer;

public final class VideoPresenter extends BasePresenter {
    /**
     * Time of the last interaction in epoch milliseconds. ControlsHideRunnable hides the controls
     * only when this is more than 3000 ms old.
     */
    long lastActivityTime;
    public final int startDelay;
    /**
     * Cleared at each start and set by the first GET_VIDEO result. While it is still false, a
     * NO_CONNECTION when stopped may show the no-connection dialog.
     */
    private boolean responseReceived;
    private PlayerState state;
    /**
     * Updated by onConfigurationChanged. It gates the controls auto-hide and the runnables that
     * force the controls visible.
     */
    boolean landscape;
    /**
     * Id sent with every GetVideoRequest: the event description for a recorded clip, or the
     * START_VIDEO_SESSION result for live video. It is cleared on stop.
     */
    private String mediaId;
    private boolean suspended;
    /**
     * True from each start until the first GET_VIDEO result. It is sent with each request and
     * decides whether NO_VIDEO_FOR_GUID resets the player or only cancels the current item.
     */
    private boolean firstLoad;
    public final int sleepMillis;
    private HistoryEvent selectedVideo;
    /**
     * Non-null only while a timeout is armed. startTimeout replaces it, and cancelTimeout cancels
     * it and sets it to null.
     */
    private Timer timeoutTimer;
    public final int timeoutMillis;
    /**
     * Becomes true once setVideo receives a non-null event, and nothing in this class sets it back
     * to false.
     */
    private boolean hasSource;
    /**
     * Set by TIME_OUT handling and cleared by startTimeout. While it is true, NO_CONNECTION does
     * not add a second dialog.
     */
    private boolean timedOut;
    private VideoQueueManager streamController;

    public VideoPresenter(VideoActivity activity) {
        super(activity.getApplication(), activity);
        this.startDelay = 3000;
        this.timeoutMillis = 30000;
        this.sleepMillis = 1000;
        this.firstLoad = true;
        this.responseReceived = false;
        this.landscape = false;
        this.lastActivityTime = 0;
        this.suspended = false;
        this.state = PlayerState.STOPPED;
        this.streamController = new VideoQueueManager(this);
    }

    /**
     * Full stop used by the error paths. It stops the queue, posts the stopped views, marks
     * STOPPED, cancels the timeout and calls clearVideoTasks.
     */
    public final void resetPlayer() {
        this.streamController.stop();
        resetViews();
        this.state = PlayerState.STOPPED;
        cancelTimeout();
        clearVideoTasks();
    }

    public final void onConfigurationChanged(Configuration config) {
        // The activity switches to the layout for the current state, and the play button is
        // refreshed afterwards for either orientation.
        this.landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!this.landscape) {
            ((VideoActivity) activity).showPortrait(this.state);
            ((VideoActivity) activity).updateActionBar(true);
        } else {
            ((VideoActivity) activity).showLandscape(this.state);
            if (this.state == PlayerState.PLAYING) {
                // Turning to landscape while PLAYING starts the auto-hide countdown without
                // waiting for a touch.
                scheduleControlsHide();
            }
            this.landscape = true;
        }
        ((VideoActivity) activity).updatePlayButton(this.state);
    }

    public final void showThumbnail(Bitmap bitmap) {
        // The bitmap reaches the activity only when the handler runs the posted BitmapRunnable.
        handler.post(new BitmapRunnable(this, bitmap));
    }

    public final void setState(PlayerState state) {
        this.state = state;
    }

    public final void setVideo(HistoryEvent video) {
        this.selectedVideo = video;
        // A null video leaves hasSource as it was, so an earlier source still counts.
        if (video != null) {
            this.hasSource = true;
        }
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public final void cancelRequests() {
        // Besides the base cancellation, it forces STOPPED and stops the queue. Unlike
        // resetPlayer, it posts no view reset and leaves the timeout timer alone.
        super.cancelRequests();
        this.state = PlayerState.STOPPED;
        if (this.streamController != null) {
            this.streamController.stop();
        }
    }

    private void startTimeout() {
        // Each call restarts the countdown from zero. timedOut is cleared, any running timer is
        // cancelled, and a fresh Timer gets a new TimeoutTask.
        this.timedOut = false;
        cancelTimeout();
        this.timeoutTimer = new Timer();
        // The delay is the literal 30000, the same value as timeoutMillis.
        this.timeoutTimer.schedule(new TimeoutTask(this, (byte) 0), 30000);
    }

    public final void touch() {
        this.lastActivityTime = System.currentTimeMillis();
    }

    private void scheduleControlsHide() {
        // 3100 ms is just over the 3000 ms threshold. A runnable posted right after a touch finds
        // 3100 ms elapsed and hides the controls, unless a later touch moved lastActivityTime; in
        // that case the later touch has posted its own runnable.
        handler.postDelayed(new ControlsHideRunnable(this), 3100);
    }

    public final void refreshHideTimer() {
        // Only landscape uses auto-hide. Each call posts one more delayed runnable, and older ones
        // do nothing once a newer touch exists.
        if (this.landscape) {
            this.lastActivityTime = System.currentTimeMillis();
            scheduleControlsHide();
        }
    }

    /**
     * Switches between STOPPED and PLAYING. Every other state change goes through setState,
     * resetPlayer, cancelRequests or goBack.
     */
    public final void togglePlayback() {
        this.lastActivityTime = System.currentTimeMillis();
        refreshHideTimer();
        if (this.state == PlayerState.STOPPED) {
            // The per-run flags are reset before any request is sent, so callbacks for this run
            // see fresh values.
            this.state = PlayerState.PLAYING;
            this.responseReceived = false;
            this.firstLoad = true;
            startTimeout();
            // A recorded event plays by its description directly. Without one, a session has to be
            // started first, and its result supplies mediaId in onResult.
            if (this.hasSource) {
                this.mediaId = this.selectedVideo.getDescription();
                AndroidUtils.log(Log.DEBUG, this.tag,
                        "video_id=" + this.selectedVideo.getDescription() +
                                " user=" + this.mStorageUtil.getUser().getUserId());
                this.comLayer.sendCommand(new GetVideoRequest(this,
                        new VideoResponse(this.mediaId, this.firstLoad, isIdle()), true));
            } else {
                this.comLayer.sendCommand(new StartVideoSessionRequest(this,
                        new OperationResult(this.mStorageUtil.getCamera(), this.suspended)));
            }
            ((VideoActivity) this.activity).updatePlayButton(this.state);
            // start receives the negation of isIdle: true when a source is set or the suspended
            // flag is on.
            this.streamController.start(!isIdle());
            handler.post(new ShowPlayerRunnable(this));
        } else if (this.state == PlayerState.PLAYING) {
            this.state = PlayerState.STOPPED;
            // Only while isIdle holds (no source, not suspended) does stopping call startTimer on
            // the activity and send StopVideoSessionRequest.
            if (isIdle()) {
                ((VideoActivity) this.activity).startTimer();
            }
            cancelTimeout();
            clearVideoTasks();
            if (isIdle()) {
                this.comLayer.sendCommand(new StopVideoSessionRequest(this,
                        new OperationResult(this.mStorageUtil.getCamera(), false)));
            }
            this.streamController.stop();
            resetViews();
            this.mediaId = null;
            // In landscape, stopping shows the controls and stamps lastActivityTime, so a pending
            // hide runnable finds a fresh touch and leaves them visible.
            if (this.landscape) {
                this.lastActivityTime = System.currentTimeMillis();
                ((VideoActivity) this.activity).setControlsVisible(true);
            }
        }
    }

    public final void goBack() {
        AndroidUtils.log(Log.INFO, this.tag, "onBackClicked");
        // Unlike the stop branch of togglePlayback, this posts no view reset. An idle session
        // still gets StopVideoSessionRequest.
        this.state = PlayerState.STOPPED;
        clearVideoTasks();
        this.streamController.stop();
        if (isIdle()) {
            this.comLayer.sendCommand(new StopVideoSessionRequest(this,
                    new OperationResult(this.mStorageUtil.getCamera(), false)));
        }
    }

    public final void resetViews() {
        handler.post(new StopViewsRunnable(this));
    }

    public final void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    private void showMessage(String message) {
        handler.post(new ShowMessageRunnable(this, message));
    }

    private boolean isIdle() {
        // True only when no source was set and the presenter is not suspended, which is the case
        // that starts and stops a session.
        return !this.hasSource && !this.suspended;
    }

    public final void hideLoading() {
        handler.post(new HideVideoLoadingRunnable(this));
    }

    public final VideoActivity getVideoActivity() {
        return (VideoActivity) this.activity;
    }

    @Override
    public final void onError(TaskType taskType, ErrorCode errorCode) {
        // Most video errors show a message and then reset through resetPlayer. INVALID_COMMAND
        // and UNRECOGNIZED_DEVICE both show the camera-deleted message.
        if (errorCode == ErrorCode.VIDEO_ERROR_CLIP_IN_PROGRESS) {
            showMessage(this.activity.getResources().getString(R.string.responseClipInProgress));
            resetPlayer();
        } else if (errorCode == ErrorCode.VIDEO_ERROR_STREAM_IN_PROCESS) {
            showMessage(this.activity.getResources().getString(R.string.responseStreamInProcess));
            resetPlayer();
        } else if (errorCode == ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_CLIP) {
            showMessage(this.activity.getResources().getString(
                    R.string.responseStreamStopedDueToClip));
            resetPlayer();
        } else if (errorCode == ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_PRIORITY) {
            showMessage(this.activity.getResources().getString(
                    R.string.responseStreamStopedDueToPriority));
            resetPlayer();
        } else if (errorCode != ErrorCode.VIDEO_ERROR_INVALID_COMMAND
                && errorCode != ErrorCode.VIDEO_ERROR_UNRECOGNIZED_DEVICE) {
            if (errorCode == ErrorCode.VIDEO_ERROR_SIREN_IN_SUPERVISORY_LOST
                    || errorCode == ErrorCode.VIDEO_ERROR_DEVICE_IN_SUPERVISORY_LOST) {
                showMessage(this.activity.getResources().getString(
                        R.string.ResponseDeviceConnectionIsLost));
                resetPlayer();
            } else if (errorCode == ErrorCode.NO_VIDEO_FOR_GUID) {
                // When isIdle holds or a frame has already arrived, a missing clip only cancels
                // the current queue item. A missing first clip for a source shows the message and
                // resets the player.
                if (isIdle() || !this.firstLoad) {
                    this.streamController.cancelCurrent();
                } else {
                    showMessage(this.activity.getResources().getString(
                            R.string.ResponseNoVideoForGuid));
                    resetPlayer();
                }
            } else if (errorCode == ErrorCode.NO_CONNECTION) {
                // While PLAYING, a lost connection is retried rather than reset. The calling
                // thread waits 1000 ms, then resends GetVideoRequest with the same mediaId.
                if (this.state == PlayerState.PLAYING) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    this.comLayer.sendCommand(new GetVideoRequest(this,
                            new VideoResponse(this.mediaId, this.firstLoad, isIdle())));
                    return;
                }
                // When playback is not running, the dialog appears only if no frame came back, no
                // timeout was already reported, and the activity is the root.
                if (!this.responseReceived && !this.timedOut && this.activity.isCurrentActivityRoot()) {
                    handler.post(new NoConnectionRunnable(this));
                }
                resetPlayer();
            } else if (errorCode == ErrorCode.TIME_OUT) {
                // Setting the flag keeps a NO_CONNECTION that arrives after a timeout from showing
                // a second dialog.
                this.timedOut = true;
                handler.post(new TimeoutRunnable(this));
                resetPlayer();
            } else if (taskType == TaskType.START_VIDEO_SESSION) {
                // The reset comes first, so StopViewsRunnable is queued ahead of the failure
                // dialog.
                resetPlayer();
                handler.post(new StartSessionFailedRunnable(this));
            } else if (taskType == TaskType.STOP_VIDEO_SESSION) {
                resetPlayer();
            } else if (taskType == TaskType.SEND_VIDEO) {
                // A SEND_VIDEO failure leaves playback untouched and only reports the failure.
                handler.post(new SendVideoFailedRunnable(this));
            }
        } else {
            showMessage(this.activity.getResources().getString(R.string.responseCameraDeleted));
            resetPlayer();
        }
    }

    @Override
    public final void onResult(TaskType taskType, Object result) {
        AndroidUtils.log(Log.DEBUG, this.tag, "onsuccessfulResponse");
        // The state check drops GET_VIDEO results that arrive after a stop.
        if (taskType == TaskType.GET_VIDEO && this.state == PlayerState.PLAYING) {
            this.responseReceived = true;
            this.firstLoad = false;
            FrameAnimation request = (FrameAnimation) result;
            this.streamController.enqueue(request);
            // Once a batch reports started, the timeout is dropped and no further request is sent.
            // Otherwise the timeout is re-armed and another request goes out, so each batch that
            // has not started gets a fresh 30 s.
            if (request.isStarted()) {
                cancelTimeout();
            } else {
                startTimeout();
                this.comLayer.sendCommand(new GetVideoRequest(this,
                        new VideoResponse(this.mediaId, this.firstLoad, isIdle())));
            }
        } else if (taskType == TaskType.START_VIDEO_SESSION) {
            // The live session's result becomes mediaId for the GET_VIDEO loop that starts here.
            this.mediaId = (String) result;
            startTimeout();
            this.comLayer.sendCommand(new GetVideoRequest(this,
                    new VideoResponse(this.mediaId, this.firstLoad, isIdle())));
        } else if (taskType == TaskType.STOP_VIDEO_SESSION) {
            // The state and the view reset change here only while isIdle still holds when the
            // result arrives.
            if (isIdle()) {
                this.state = PlayerState.STOPPED;
                resetViews();
            }
        } else if (taskType == TaskType.SEND_VIDEO) {
            handler.post(new SendVideoSuccessRunnable(this));
        }
    }

    public final void refreshVideoMenu() {
        ((VideoActivity) this.activity).setSendVisible(this.hasSource);
    }

    public final void sendVideo() {
        // Sends the event given to setVideo. A SEND_VIDEO result posts SendVideoSuccessRunnable,
        // and a plain failure posts SendVideoFailedRunnable.
        this.comLayer.sendCommand(new SendVideoRequest(this, this.selectedVideo));
    }
}
