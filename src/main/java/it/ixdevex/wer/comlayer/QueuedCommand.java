package it.ixdevex.wer.comlayer;

import android.util.Log;

import it.ixdevex.wer.utils.AndroidUtils;

/**
 * <p>
 * QueuedCommand represents the base class used to issue commands to the server.
 * Each concrete class that extends this one represents a specific type of
 * command and implements the {@link #execute()} and
 * {@link #handleResult()} methods to hold the command execution and
 * result handling.
 * </p>
 * 
 */
public abstract class QueuedCommand {

	/**
	 * Uses the runtime subclass name, so log lines name the concrete command.
	 */
	protected final String tag = getClass().getSimpleName();

	private TaskListener listener;	// The listener to be notified about the
									// command completion

	protected CommandExecutor executor;
	protected ConnectionHolder connection;	// The WEB connection currently held
											// to execute the command

	protected TaskType type;
	private Object data;	// Some extra parameters that might be useful
							// the specific task implementation
	protected Object result;

	protected boolean enqueued;

	protected boolean pending;

	protected boolean canceled;	// has been canceled

	protected boolean retry;

	protected int errorCode;

	protected EmptyMarker lock;

	public QueuedCommand(TaskListener listener, TaskType type, Object data) {
		this.listener = listener;
		this.type = type;
		this.data = data;

		// Every task uses the executor the ComLayer singleton holds when the task is constructed.
		executor = ComLayer.getInstance().getCommandExecutor();

		lock 		= new EmptyMarker();
		connection 	= new ConnectionHolder();
		canceled 	= false;
		enqueued 	= false;
		// -1 means no server code has been recorded yet.
		errorCode 	= -1;
	}

	public final TaskType getType() {
		return type;
	}

	/**
	 * <p>
	 * Performs the command execution with the specific implementation.
	 * </p>
	 */
	public abstract void execute();

	/**
	 * <p>
	 * Handles the outcome of the execution for error codes not mapped in
	 * {@link #perform()}.
	 * </p>
	 */
	public abstract void handleResult();

	/**
	 * <p>
	 * Executes the following commands:
	 * 
	 * <ul>
	 * <li>the executor's error is reset.
	 * <li>{@link #execute()} is called.
	 * <li>if the task has been canceled meanwhile, nothing is reported.
	 * <li>known error codes are reported to the listener as failures, any
	 * other code is delegated to {@link #handleResult()}.
	 * </ul>
	 * </p>
	 */
	public final void perform() {
		// Clears any error left on the shared executor by an earlier task before this one runs.
		executor.resetError();

		execute();

		// A task canceled while executing reports nothing here, because cancel() has already
		// called onComplete.
		if (canceled) {
			AndroidUtils.log(Log.INFO, tag, getClass().getSimpleName() + " is canceled.");
		} else {
			switch (errorCode) {
			case 2:
				listener.onFailure(type, ErrorCode.WRONG_PASSWORD);
				break;
			case 11:
				listener.onFailure(type, ErrorCode.LOCK_OUT);
				break;
			case 28:	// invalid user code
				listener.onFailure(type, ErrorCode.INVALID_USER_CODE);
				break;
			case 50:	// service suspended
				listener.onFailure(type, ErrorCode.SERVICE_SUSPENDED);
				break;
			// This also receives the initial -1 when execute() never calls setErrorCode().
			default:	// other errors
				handleResult();
				break;
			}
		}
	}

	/**
	 * <p>
	 * Cancels this task if it is enqueued and not canceled yet. The underlying
	 * connection is closed on a separate thread, then the listener is notified.
	 * </p>
	 */
	public final void cancel() {
		// Acts at most once, and only on tasks flagged enqueued.
		if (enqueued && !canceled) {
			canceled = true;
			if (connection != null) {
				// The connection is closed off this thread, so cancel() returns without waiting on
				// network I/O.
				new Thread(new TaskCanceller(this)).start();
			}
			listener.onComplete(type);
		}
	}

	public final Object getData() {
		return data;
	}

	public final ConnectionHolder getConnection() {
		return connection;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public final TaskListener getListener() {
		return listener;
	}
}
