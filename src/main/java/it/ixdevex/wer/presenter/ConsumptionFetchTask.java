/*
 * Sends one usage request for the presenter's plug off the main thread through AsyncTask, using a
 * new ConnectionHolder and the stored user.
 */
package it.ixdevex.wer.presenter;

import android.os.AsyncTask;

import it.ixdevex.wer.comlayer.ConnectionHolder;
import it.ixdevex.wer.comlayer.RequestSender;

final class ConsumptionFetchTask extends AsyncTask {
    final RealTimeConsumptionPresenter realTimeConsumptionPresenter;

    private ConsumptionFetchTask(RealTimeConsumptionPresenter realTimeConsumptionPresenter){
        this.realTimeConsumptionPresenter=realTimeConsumptionPresenter;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    ConsumptionFetchTask(RealTimeConsumptionPresenter realTimeConsumptionPresenter, byte b){
        this(realTimeConsumptionPresenter);
    }

    /**
     * Any exception from the send is swallowed and the result is always null, so the caller learns
     * nothing of success or failure.
     */
    private Void sendUsageRequest() {
        try {
            RequestSender.send(new ConnectionHolder(), this.realTimeConsumptionPresenter.getSettings().getUser(), this.realTimeConsumptionPresenter.device, 0);
        } catch (Exception unused) {
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return sendUsageRequest();
    }
}
