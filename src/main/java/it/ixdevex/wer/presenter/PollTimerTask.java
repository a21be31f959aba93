/*
 * One poll step for real-time consumption: fired from a Timer thread, it sends
 * GetPlugRealTimeDataTask for the presenter's plug and filter with the presenter as listener,
 * whose result or error schedules the next step.
 */
package it.ixdevex.wer.presenter;

import java.util.TimerTask;

import it.ixdevex.wer.d.model.DeviceRef;
import it.ixdevex.wer.d.task.GetPlugRealTimeDataTask;

final class PollTimerTask extends TimerTask {
    final RealTimeConsumptionPresenter realTimeConsumptionPresenter;

    PollTimerTask(RealTimeConsumptionPresenter realTimeConsumptionPresenter){
        this.realTimeConsumptionPresenter=realTimeConsumptionPresenter;
    }

    @Override
    public final void run() {
        RealTimeConsumptionPresenter realTimeConsumptionPresenter = this.realTimeConsumptionPresenter;
        // Device and filter are read when the timer fires, not when it was scheduled, so changes
        // made in between apply to this request.
        realTimeConsumptionPresenter.comLayer.sendCommand(new GetPlugRealTimeDataTask(realTimeConsumptionPresenter, new DeviceRef(realTimeConsumptionPresenter.device, this.realTimeConsumptionPresenter.filter)));
    }
}
