/*
 * Polls a smart plug's real-time data in a chain: each request's result or error schedules one
 * more request 500 ms later on a fresh Timer, as long as polling is on. Results are appended to a
 * growing list and the chart is refreshed on the handler's thread. pausePolling ends the chain by
 * clearing the flag, cancelling the waiting timer and cancelling the command layer's tasks. It can
 * also open total usage for the plug or send a one-off usage request in the background.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;

import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.device.DatedValue;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.view.activity.RealTimeConsumptionActivity;
import it.ixdevex.wer.view.activity.TotalUsageActivity;

import java.util.ArrayList;
import java.util.Timer;

public final class RealTimeConsumptionPresenter extends BasePresenter {

    /**
     * Never assigned here; it must be set before startPolling, fetchUsage or openTotalUsage.
     */
    public SmartPlug device;

    /**
     * Checked at each reschedule; once false, the chain ends after the request in flight.
     */
    private boolean polling;

    private Timer pollTimer;

    /**
     * Sent with the device on each poll; starts null.
     */
    String filter;

    /**
     * Every non-empty result is appended and nothing here removes entries; getValues hands out
     * this same list.
     */
    private ArrayList values = new ArrayList();

    public RealTimeConsumptionPresenter(RealTimeConsumptionActivity activity) {
        super(activity.getApplication(), activity);
        this.filter = null;
    }

    /**
     * A new Timer for each step, since a cancelled java.util.Timer refuses new tasks.
     */
    private void scheduleNextPoll() {
        if (this.polling) {
            this.pollTimer = new Timer();
            this.pollTimer.schedule(new PollTimerTask(this), 500);
        }
    }

    public final ArrayList getValues() {
        return this.values;
    }

    /**
     * super is not called, so errors show no dialog; they only schedule the next poll, and a
     * failing plug is retried every 500 ms while polling is on.
     */
    @Override
    public final void onError(TaskType taskType, ErrorCode errorCode) {
        scheduleNextPoll();
    }

    /**
     * Example: a payload converted to three values adds three entries; a null or empty conversion
     * adds none, but the chart still refreshes and polling continues.
     */
    @Override
    public final void onResult(TaskType taskType, Object obj) {
        ArrayList list = DatedValue.toList((ArrayList) obj);
        if (list != null && !list.isEmpty()) {
            this.values.addAll(list);
        }
        this.handler.post(new RefreshViewRunnable(this));
        scheduleNextPoll();
    }

    public final RealTimeConsumptionActivity getActivity() {
        return (RealTimeConsumptionActivity) this.activity;
    }

    public final void openTotalUsage() {
        Intent intent = new Intent(this.activity, TotalUsageActivity.class);
        intent.putExtra("deviceId", this.device.getName());
        intent.putExtra("deviceName", this.device.getDescription());
        this.activity.startActivityNoHistory(intent);
    }

    public final void startPolling() {
        this.polling = true;
        scheduleNextPoll();
    }

    /**
     * A poll waiting on its Timer is cancelled, and the request in flight is cancelled by clear(),
     * so a resume starts the only chain.
     */
    public final void pausePolling() {
        this.polling = false;
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
        this.comLayer.cancelAll();
    }

    /**
     * Runs outside the poll chain; its outcome is not reported back to this presenter.
     */
    public final void fetchUsage() {
        new ConsumptionFetchTask(this, (byte) 0).execute(new Void[0]);
    }
}
