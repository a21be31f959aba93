/*
 * Redraws the real-time chart from the presenter's values; posted after each poll result so the
 * redraw runs on the handler's thread.
 */
package it.ixdevex.wer.presenter;

final class RefreshViewRunnable implements Runnable {
    final RealTimeConsumptionPresenter realTimeConsumptionPresenter;

    RefreshViewRunnable(RealTimeConsumptionPresenter realTimeConsumptionPresenter){
        this.realTimeConsumptionPresenter=realTimeConsumptionPresenter;
    }

    @Override
    public final void run() {
        this.realTimeConsumptionPresenter.getActivity().updateChart();
    }
}
