package it.ixdevex.wer.comlayer;

import android.util.Log;

import java.util.ArrayList;

/**
 * <p>Handle the queue of currently submitted tasks.</p>
 * 
 */
public final class TaskQueue implements Runnable {

	protected final String tag = getClass().getSimpleName();

	/**
	 * This list is also the monitor for running, workerThread and every wait/notify.
	 */
	private ArrayList tasks; // The queue as a list
	private QueuedCommand currentTask; // The task actually under execution

	private boolean running; // The flag to use to idle the runner when
								// everything is done
								
	private volatile Thread workerThread; // The background thread that works out the
									// tasks

	public TaskQueue() {
		tasks = new ArrayList();
	}

	public final void clearVideoTasks() {
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
                if (((QueuedCommand) tasks.get(i)).getType() == TaskType.GET_VIDEO) {
					// Stepping i back keeps the element shifted into slot i from being skipped.
					tasks.remove(i);
					i--;
				}
			}
			Log.i(tag, "Video Tasks cleared");
			// Wakes the worker, which waits again if the queue is now empty.
			tasks.notify();
		}
	}

	/**
	 * Adds a task to the bottom of the queue of commands to be executed to the
	 * server. The running state is checked as well (e.g., if the application is
	 * shutting down no further commands are accepted).
	 * 
	 * @param task
	 *            the QueuedCommand to add to the queue.
	 */
	public final void addTask(QueuedCommand task) {
		synchronized (tasks) {
			// Tasks added while stopped are dropped without notice.
			if (running) {
                boolean add = true;
                if (tasks.size() == 0) {
                    add = true;
                } else {
                    if (task.getType() == TaskType.GET_VIDEO) {
                        add = true;
                    } else {
                        // A non-video task with the same type as the last queued one is dropped,
                        // so GET_STATUS then GET_STATUS queues once. The running task is not
                        // compared.
                        if (task.getType() != ((QueuedCommand) tasks
                                .get(tasks.size() - 1)).getType()) {
                            add = true;
                        } else {
                            add = false;
                        }
                    }
                }
				if (add) {
					tasks.add(task);
					Log.i(tag, "adding task: " + task.getType());
					tasks.notify();
				} else {
					Log.d(tag, "task: " + task.getType() + " not added");
				}
			}
		}
	}

	/**
	 * Set canceled flag to specific or all current tasks and tasks queued.
	 * 
	 * @param type
	 *            the TaskType to cancel; If Null, it will cancel all tasks
	 */
	public final void cancelTasks(TaskType type) {
		Log.i(tag, "canceling Tasks...");
		// currentTask is read without the lock. cancel() ignores tasks not flagged enqueued.
		if (currentTask != null) {
            if (type == null) {
                currentTask.cancel();
                Log.i(tag, "Task - " + currentTask.getType() + " is canceled");
            } else if (type != null && currentTask.getType() == type) {
                currentTask.cancel();
                Log.i(tag, "Task - " + currentTask.getType() + " is canceled");
            }
		}
		// Canceled tasks stay queued. The worker still runs their execute() and only skips
		// reporting.
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
                if (type == null) {
                    ((QueuedCommand) tasks.get(i)).cancel();
                    Log.i(tag,
                            "Task - " + ((QueuedCommand) tasks.get(i)).getType()
                                    + " is canceled");
                } else if (type != null
                        && ((QueuedCommand) tasks.get(i)).getType() == type) {
                    ((QueuedCommand) tasks.get(i)).cancel();
                    Log.i(tag,
                            "Task - " + ((QueuedCommand) tasks.get(i)).getType()
                                    + " is canceled");
                }
			}
		}
	}

	/**
	 * Clear task queue.
	 */
	public final void clearTasks(boolean keepStopVideo) {
		synchronized (tasks) {
            if (keepStopVideo) {
                for (int i = 0; i < tasks.size(); i++) {
                    // Keeps only STOP_VIDEO_SESSION entries, so a pending stop still runs.
                    if (((QueuedCommand) tasks.get(i)).getType() != TaskType.STOP_VIDEO_SESSION) {
                        tasks.remove(i);
                        i--;
                    }
                }
                Log.i(tag, "All Tasks cleared - ignore StopVideo Task");
            } else {
                tasks.clear();
                Log.i(tag, "All Tasks cleared");
            }
			tasks.notify();
		}
	}

	/**
	 * Stop background task processing.
	 */
	public final void stop() {
		synchronized (tasks) {
			if (running) {
				if (workerThread != null) {
					// Wakes a worker waiting on an empty queue, so that it exits now.
					running = false;
					workerThread = null;
					tasks.notifyAll();
				}
			}
		}
	}

	/**
	 * Activates the waiting thread for the task queue processing.
	 */
	public final void start() {
		synchronized (tasks) {
			// At most one worker at a time. stop() nulls workerThread so start() can launch a new
			// one.
			if (!running && workerThread == null) {
				running = true;
				workerThread = new Thread(this);
				workerThread.start();
			}
		}
	}

	/**
	 * Returns if the queue is processing tasks.
	 * 
	 * @return true if the worker thread has been started and not stopped
	 */
	public final boolean isRunning() {
		return running;
	}

	/**
	 * Immediately cancels current task plus all the ones still queued.
	 */
	public final void cancelAll() {
		cancelTasks(null);
	}

	/**
	 * The worker loop: takes the queued tasks one at a time and performs them.
	 */
	@Override
	public final void run() {
		currentTask = null;
		// A worker that stop() replaced ends here, so that at most one worker runs at a time.
		while (running && workerThread == Thread.currentThread()) {
			// Wait for the queue to be filled/terminated
			synchronized (tasks) {
				while (tasks.isEmpty()) {
					try {
						tasks.wait();
						if (!running || workerThread != Thread.currentThread()) {
							return;
						}
					} catch (InterruptedException e) {
						// An interrupt is logged and the wait resumes.
						Log.e(tag, e.getMessage());
					}
				}

				// Get the next task
				if (!tasks.isEmpty()) {
					currentTask = (QueuedCommand) tasks.get(0);
					tasks.remove(0);
				}
			}

			// Execute currentTask
			if (currentTask != null) {
				// Runs outside the lock, so addTask() and cancelTasks() are not blocked during
				// execution. currentTask keeps pointing here after it finishes.
				currentTask.perform();
			}
		}
	}

}
