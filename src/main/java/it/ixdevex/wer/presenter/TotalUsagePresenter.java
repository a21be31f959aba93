/*
 * startFetch runs a UsageLoadTask in the background, and the consumption, usageValues and samples
 * fields hold the figures showTotals reads. showTotals writes a today line from consumption and a
 * month line from the last sample, each a whole number followed by kW, then asks the screen to
 * draw the chart. cancelLoading cancels every command-layer task and dismisses the progress
 * dialog, and onError runs it before the shared error dialogs.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.view.DialogManager;
import it.ixdevex.wer.view.activity.TotalUsageActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows today's and this month's consumption, adding the cost when the stored session has a
 * price.
 */
public final class TotalUsagePresenter extends BasePresenter {

    /**
     * Formatted with %d, so it always shows as a whole number.
     */
    public int consumption;

    public ArrayList usageValues = null;
    UsageLoadTask fetchTask = null;

    /**
     * showTotals reads only the last slot, index 5, as the month figure; it must hold an integral
     * type such as Integer for %d, and with a price set it must be non-null.
     */
    public Number[] samples = new Number[6];

    public TotalUsagePresenter(TotalUsageActivity totalUsageActivity) {
        super(totalUsageActivity.getApplication(), totalUsageActivity);
    }

    /**
     * Dismisses the progress even if nothing was loading; fetchTask, when set, is cancelled with
     * interruption.
     */
    public final void cancelLoading() {
        this.comLayer.cancelAll();
        if (this.fetchTask != null) {
            this.fetchTask.cancel(true);
        }
        DialogManager.getInstance().dismissProgress();
    }

    /**
     * Loading is stopped and dismissed before the shared error dialogs are posted.
     */
    @Override
    public final void onError(TaskType taskType, ErrorCode errorCode) {
        cancelLoading();
        DialogManager.getInstance().dismissProgress();
        super.onError(taskType, errorCode);
    }

    public final void startFetch() {
        new UsageLoadTask(this).execute(new Void[0]);
    }

    /**
     * Example: consumption 12 with price amount 0.25 and symbol € gives "12 kW 3.00 €" in an
     * English locale; without a price only "12 kW". The month line is built the same way from
     * samples[5], and the decimal separator follows the default locale.
     */
    public final void showTotals() {
        String str;
        String format = String.format(Locale.getDefault(), "%d kW", new Object[]{Integer.valueOf(this.consumption)});
        if (this.mStorageUtil.hasPrice()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(format);
            stringBuilder.append(" ");
            str = String.format(Locale.getDefault(), "%.2f %s", new Object[]{Double.valueOf(this.mStorageUtil.getPrice().getAmount().doubleValue() * ((double) this.consumption)), this.mStorageUtil.getPrice().getCurrency().getSymbol()});
            stringBuilder.append(str);
            format = stringBuilder.toString();
        }
        ((TotalUsageActivity) this.activity).setTodaySummary(format);
        Number number = this.samples[this.samples.length - 1];
        str = String.format(Locale.getDefault(), "%d kW", new Object[]{number});
        if (this.mStorageUtil.hasPrice()) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(str);
            stringBuilder2.append(" ");
            str = String.format(Locale.getDefault(), "%.2f %s", new Object[]{Double.valueOf(this.mStorageUtil.getPrice().getAmount().doubleValue() * number.doubleValue()), this.mStorageUtil.getPrice().getCurrency().getSymbol()});
            stringBuilder2.append(str);
            str = stringBuilder2.toString();
        }
        ((TotalUsageActivity) this.activity).setThisMonthSummary(str);
        ((TotalUsageActivity) this.activity).drawChart();
    }
}
