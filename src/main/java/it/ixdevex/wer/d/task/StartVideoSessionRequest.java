/*
 * Starts a video session with retry off and turns the reply into either a session id for the
 * listener or an error code. execute splits a non-null reply into videoSessionId or responseCode,
 * and handleResult reads only those two fields. If execute never stored anything, the id is null
 * and the code is 0, which ends as NO_CONNECTION.
 */
package it.ixdevex.wer.d.task;

import android.util.Log;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.DataUtils;

/**
 * Asks for a video session. The reply is either a session id string or a small numeric status
 * code, and handleResult maps it to a result or an error.
 */
public final class StartVideoSessionRequest extends QueuedCommand {

    /**
     * Stays null unless a reply that is not a small number arrives, and a non-null value is the
     * only success case in handleResult.
     */
    private String videoSessionId;
    /**
     * Zero until a small-number reply is parsed, and -1 if that parse fails. Both 0 and -1 fall
     * through to NO_CONNECTION.
     */
    private int responseCode;

    public StartVideoSessionRequest(TaskListener taskListener, Object cmd) {
        super(taskListener, TaskType.START_VIDEO_SESSION, cmd);
    }

    @Override
    public final void execute() {
        AndroidUtils.log(Log.DEBUG, tag, "execute");
        result = executor.execute(this, false);
        if (result != null) {
            // The cast assumes every non-null reply is a String, and a reply of another type
            // throws ClassCastException.
            final String resultStr = (String) result;

            // Any reply that isSmallNumber rejects is taken as the session id, with no further
            // check on its content.
            if (DataUtils.isSmallNumber(resultStr)) {
                responseCode = DataUtils.parseIntOrMinusOne(resultStr);
                AndroidUtils.log(Log.ERROR, tag, "received video response code = " + responseCode);
            } else {
                videoSessionId = resultStr;
                AndroidUtils.log(Log.DEBUG, tag, "received videoSessionId = " + videoSessionId);
            }
        }
    }

    @Override
    public final void handleResult() {
        // A null id means no session arrived, and the code mapping matches GetVideoRequest's. For
        // example, 26 gives VIDEO_ERROR_CLIP_IN_PROGRESS and 3 gives VIDEO_ERROR_INVALID_COMMAND,
        // while any unlisted code, including 0 when nothing was parsed, gives NO_CONNECTION.
        if (videoSessionId == null) {
            if (responseCode == 26) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_CLIP_IN_PROGRESS);
            } else if (responseCode == 27) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_STREAM_IN_PROCESS);
            } else if (responseCode == 28) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_CLIP);
            } else if (responseCode == 29) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_STREAM_STOPED_DUE_TO_PRIORITY);
            } else if (responseCode == 3) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_INVALID_COMMAND);
            } else if (responseCode == 30) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_UNRECOGNIZED_DEVICE);
            } else if (responseCode == 33) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_SIREN_IN_SUPERVISORY_LOST);
            } else if (responseCode == 31) {
                getListener().onError(TaskType.START_VIDEO_SESSION,
                        ErrorCode.VIDEO_ERROR_DEVICE_IN_SUPERVISORY_LOST);
            } else {
                getListener().onError(TaskType.START_VIDEO_SESSION, ErrorCode.NO_CONNECTION);
            }
        } else {
            getListener().onResult(TaskType.START_VIDEO_SESSION, videoSessionId);
        }
    }
}
