/*
 * Process-wide entry point that owns one CommandExecutor and one TaskQueue, both created on the
 * first getInstance call. Sending a command clears the session error message, starts the queue if
 * it is not running, then enqueues the command. Cancel and clear calls pass straight to the queue,
 * and stop halts the queue and then clears it with keepStopVideo set to false.
 */
package it.ixdevex.wer.comlayer;

import android.util.Log;

import it.ixdevex.wer.device.SessionManager;

public final class ComLayer {

    private static ComLayer instance;
    private CommandExecutor commandExecutor;
    private TaskQueue taskQueue;
    protected final String tag = this.getClass().getSimpleName();

    private ComLayer() {
        this.commandExecutor = new CommandExecutor();
        this.taskQueue = new TaskQueue();
    }

    public static ComLayer getInstance() {
        if (instance == null) {
            instance = new ComLayer();
        }

        return instance;
    }

    public final void sendCommand(QueuedCommand commandTask) {
        // Clearing the message first means an error later read from the session comes from this
        // command or a later one, not from an earlier command.
        SessionManager.getInstance().setErrorMessage(null);
        
        if (!this.taskQueue.isRunning()) {
            Log.d(this.tag, "starting com layer");
            this.taskQueue.start();
        }
        
        this.taskQueue.addTask(commandTask);
    }

    public final void cancelTasks(TaskType type) {
        this.taskQueue.cancelTasks(type);
    }

    public final void clearTasks(boolean keepStopVideo) {
        this.taskQueue.clearTasks(keepStopVideo);
    }

    public final void stop() {
        this.taskQueue.stop();
        this.taskQueue.clearTasks(false);
    }

    public final void clearVideoTasks() {
        this.taskQueue.clearVideoTasks();
    }

    public final CommandExecutor getCommandExecutor() {
        return this.commandExecutor;
    }

    public final void cancelAll() {
        this.taskQueue.cancelAll();
    }
}
