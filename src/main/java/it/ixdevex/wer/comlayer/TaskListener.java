package it.ixdevex.wer.comlayer;

/**
 * <p>
 * Callback interface to be eventually implemented from the caller that will be
 * notified about results of Task execution.
 * </p>
 * 
 */
public interface TaskListener {

	/**
	 * @param data
	 *            the server command execution result.
	 */
	void onResult(TaskType type, Object data);
	
	/**
	 * @param code
	 *            the error that occurred
	 */
	void onError(TaskType type, ErrorCode code);
	
	void onResultError(TaskType type, final Object result, ErrorCode code);

	/**
	 * @param reason
	 *            the ErrorCode describing the failure
	 */
	void onFailure(TaskType type, ErrorCode reason);

	/**
	 * QueuedCommand.cancel() calls this as soon as a queued task is canceled, not onCanceled().
	 */
	void onComplete(TaskType type);
	
	void onCanceled(TaskType type);
}
