package it.ixdevex.wer.d.task;

import android.util.Log;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.VideoResponse;
import it.ixdevex.wer.device.FrameAnimation;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.DataUtils;

/**
 * Fetches a video for the command data. execute only stores what arrived; handleResult later turns that
 * into either the frame animation as a result or one error code.
 */
public final class GetVideoRequest extends QueuedCommand {

    private boolean optionalFlag;

    private FrameAnimation animation;
    private int responseCode;
    private String responseText;
    private ErrorCode noVideoError;

    public GetVideoRequest(TaskListener taskListener, Object cmd) {
        this(taskListener, cmd, false);
    }

    public GetVideoRequest(TaskListener taskListener, Object cmd, boolean optionalFlag) {
        super(taskListener, TaskType.GET_VIDEO, cmd);
        this.optionalFlag = optionalFlag;
    }

    /**
     * Flags NO_VIDEO_FOR_GUID only when the request's own model has no video. Otherwise noVideoError
     * stays null and handleResult falls through to the response-code mapping.
     */
    private void markNoVideoIfAbsent(final VideoResponse videoResponse) {
        if (!videoResponse.hasVideo())
            noVideoError = ErrorCode.NO_VIDEO_FOR_GUID;
    }

    @Override
    public final void execute() {
        // The cast runs before sending, so data of another type throws ClassCastException before
        // anything goes out.
        final VideoResponse videoResponse = (VideoResponse) getData();

        result = executor.execute(this, false);
        if (result != null) {
            if (result instanceof FrameAnimation) {
                AndroidUtils.log(Log.DEBUG, tag, "received EcopV");
                this.animation = (FrameAnimation) result;
            } else {
                // If the received response is small number, it is the response code of the video
                // server
                if (DataUtils.isSmallNumber(result)) {
                    // A code not listed in handleResult, or one that fails to parse, ends as
                    // NO_CONNECTION.
                    responseCode = DataUtils.parseIntOrMinusOne((String) result);
                    AndroidUtils.log(Log.ERROR, tag,
                            "received video response code = " + responseCode);
                } else if ((result instanceof String && ((String) result).length() > 2)) {
                    responseText = (String) result;
                    AndroidUtils.log(Log.ERROR, tag, "received video response String = " + responseText);
                    // Only the "No video for Guid" prefix changes the outcome. Any other text is
                    // logged and still ends as NO_CONNECTION.
                    if (!responseText.startsWith("No video for Guid")) {
                        AndroidUtils.log(Log.DEBUG, tag, "ignoring response strnig = " + responseText);
                    } else
                        markNoVideoIfAbsent(videoResponse);
                }
            }
        } else {
            // An empty video payload is treated the same as the "No video for Guid" reply.
            if (executor.getLastError() == ErrorCode.VIDEO_BYTES_LENGTH_IS_ZERO) {
                markNoVideoIfAbsent(videoResponse);
            }
        }
    }

    @Override
    public final void handleResult() {
        // Precedence is a received animation, then noVideoError, then responseCode. Nothing received
        // leaves responseCode at 0, which maps to NO_CONNECTION.
        if (animation == null) {
            if (noVideoError != null) {
                getListener().onError(TaskType.GET_VIDEO, noVideoError);
            } else if (responseCode == 26) {
                getListener().onError(TaskType.GET_VIDEO, ErrorCode.VIDEO_ERROR_CLIP_IN_PROGRESS);
            } else if (responseCode == 27) {
                getListener().onError(TaskType.GET_VIDEO, ErrorCode.VIDEO_ERROR_STREAM_IN_PROCESS);
            } else if (responseCode == 28) {
                getListener().onError(TaskType.GET_VIDEO,
                        ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_CLIP);
            } else if (responseCode == 29) {
                getListener().onError(TaskType.GET_VIDEO,
                        ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_PRIORITY);
            } else if (responseCode == 3) {
                getListener().onError(TaskType.GET_VIDEO,
                        ErrorCode.VIDEO_ERROR_INVALID_COMMAND);
            } else if (responseCode == 30) {
                getListener().onError(TaskType.GET_VIDEO,
                        ErrorCode.VIDEO_ERROR_UNRECOGNIZED_DEVICE);
            } else if (responseCode == 33) {
                getListener().onError(TaskType.GET_VIDEO,
                        ErrorCode.VIDEO_ERROR_SIREN_IN_SUPERVISORY_LOST);
            } else if (responseCode == 31) {
                getListener().onError(TaskType.GET_VIDEO,
                        ErrorCode.VIDEO_ERROR_DEVICE_IN_SUPERVISORY_LOST);
            } else {
                getListener().onError(TaskType.GET_VIDEO, ErrorCode.NO_CONNECTION);
            }
        } else {
            getListener().onResult(TaskType.GET_VIDEO, animation);
        }
    }
}
