/*
 * Runs on its own thread for a canceled task: it sets the held connection's timeouts to 1,
 * disconnects it while ignoring any exception, then clears both the holder's connection and the
 * task's.
 */
package it.ixdevex.wer.comlayer;

// Closes the connection held by a canceled task

final class TaskCanceller implements Runnable {

	final QueuedCommand task;

	TaskCanceller(QueuedCommand task) {
		this.task = task;
	}

	@Override
	public final void run() {
		ConnectionHolder holder = task.getConnection();
		if (holder.connection != null) {
			try {
				
				holder.connection.setReadTimeout(1);
				holder.connection.setConnectTimeout(1);
				holder.connection.disconnect();
			} catch (Exception e) {
				// No op
			}
			holder.connection = null;
		}
		task.connection = null;
	}
}
