package it.ixdevex.wer.comlayer;

import android.util.Log;

import it.ixdevex.wer.device.SessionManager;

public final class ComLayer {

    private static ComLayer instance;
    private CommandExecutor commandExecutor;
    private TaskQueue connectionManager;
    protected final String tag = this.getClass().getSimpleName();

    private ComLayer() {
        this.commandExecutor = new CommandExecutor();
        this.connectionManager = new TaskQueue();
    }

    public static ComLayer getInstance() {
        if (instance == null) {
            instance = new ComLayer();
        }

        return instance;
    }

    public final void sendCommand(QueuedCommand commandTask) {
        SessionManager.getInstance().setServerUrl(null);
        
        if (!this.connectionManager.isRunning()) {
            Log.d(this.tag, "starting com layer");
            this.connectionManager.start();
        }
        
        this.connectionManager.addTask(commandTask);
    }

    public final void setMode(TaskType type) {
        this.connectionManager.cancelTasks(type);
    }

    public final void setEnabled(boolean enabled) {
        this.connectionManager.clearTasks(enabled);
    }

    public final void stop() {
        this.connectionManager.stop();
        this.connectionManager.clearTasks(false);
    }

    public final void start() {
        this.connectionManager.clearVideoTasks();
    }

    public final CommandExecutor getCommandExecutor() {
        return this.commandExecutor;
    }

    public final void clear() {
        this.connectionManager.cancelAll();
    }
}
