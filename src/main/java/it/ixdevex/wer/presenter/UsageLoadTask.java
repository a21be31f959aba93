/*
 * Fetches usage history for TotalUsagePresenter and writes the results straight into the owner's
 * samples and consumption fields. onPreExecute registers the task as the owner's fetchTask and
 * shows a loading dialog. doWork requests monthly history from five months back and maps it onto
 * six monthly slots, then requests daily history for the last 24 hours. onPostExecute dismisses
 * the dialog, clears fetchTask and calls showTotals unless the activity's handleResultError
 * returns true. A non-zero response code from either request makes doWork return null.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.CommandTask;
import it.ixdevex.wer.comlayer.ConnectionHolder;
import it.ixdevex.wer.comlayer.RequestSender;
import it.ixdevex.wer.comlayer.TaskResult;
import it.ixdevex.wer.d.parser.HistoryParser;
import it.ixdevex.wer.d.parser.ResponseException;
import it.ixdevex.wer.device.CalendarValue;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.utils.DataUtils;
import it.ixdevex.wer.view.DialogManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

final class UsageLoadTask extends CommandTask {
    final TotalUsagePresenter owner;

    UsageLoadTask(TotalUsagePresenter owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doWork(Object[] args) throws ResponseException {
        // The UsageResult collects both parsed lists. It becomes null as soon as either request
        // reports a non-zero response code.
        UsageResult result = new UsageResult(this.owner, (byte) 0);
        // Monthly history starts on the first day of the month five months ago
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.add(Calendar.MONTH, -5);
        // If today falls in month M, from becomes midnight on day 1 of month M-5. The range then
        // covers six calendar months, the current one included.
        monthCalendar.set(Calendar.DATE, 1);
        monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
        monthCalendar.set(Calendar.MINUTE, 0);
        monthCalendar.set(Calendar.SECOND, 0);
        monthCalendar.set(Calendar.MILLISECOND, 0);
        Date from = monthCalendar.getTime();
        Calendar calendarNow = Calendar.getInstance();
        // The end bound is one month after now, so the range reaches past the present moment. The
        // daily request below reuses it.
        calendarNow.add(Calendar.MONTH, 1);
        Date to = calendarNow.getTime();
        String responseStr = RequestSender.requestHistory(new ConnectionHolder(),
                SessionManager.getInstance().getUser(), from, to, 1, this.owner.usageValues);
        HistoryParser parser = new HistoryParser(responseStr);
        result.monthlyEntries = parser.parseHistory();
        // The parser's code is recorded on the task result, and the branch below tests that stored
        // value.
        super.result.setResponseCode(parser.getResponseCode());
        if (super.result.getResponseCode() != 0) {
            // A failed monthly request skips the daily request and the slot mapping entirely.
            result = null;
        } else {
            int i = 0;
            while (i < 6) {
                // Slot i asks getMonthCalendar for offset -(5 - i). So i = 0 uses -5 and i = 5
                // uses 0, matching the five-months-back start.
                Calendar current = DataUtils.getMonthCalendar(-(5 - i));
                boolean found = false;
                Iterator it = result.monthlyEntries.iterator();
                while (it.hasNext()) {
                    CalendarValue entry = (CalendarValue) it.next();
                    // The loop scans every entry without breaking. If two entries match the same
                    // month, the later entry's count wins.
                    if (entry.getCalendar().compareTo(current) == 0) {
                        found = true;
                        this.owner.samples[i] = entry.getCount();
                    }
                }
                if (!found) {
                    // A month with no matching entry is written as 0. This also overwrites any
                    // value left in the slot from an earlier load.
                    this.owner.samples[i] = 0;
                }
                i++;
            }
            // Daily consumption covers the last 24 hours
            Calendar dayStart = Calendar.getInstance();
            // The start steps back 24 hours from now, while the end bound is still to, one month
            // ahead.
            dayStart.add(Calendar.HOUR_OF_DAY, -24);
            responseStr = RequestSender.requestHistory(new ConnectionHolder(),
                    SessionManager.getInstance().getUser(),
                    dayStart.getTime(), to, 0, this.owner.usageValues);
            parser = new HistoryParser(responseStr);
            result.dailyEntries = parser.parseHistory();
            super.result.setResponseCode(parser.getResponseCode());
            if (super.result.getResponseCode() != 0) {
                result = null;
            } else {
                // Only the first daily entry's count becomes consumption, and an empty list gives
                // 0.
                this.owner.consumption = result.dailyEntries.size() > 0 ?
                        ((CalendarValue) result.dailyEntries.get(0)).getCount() : 0;
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object taskResult) {
        TaskResult result = (TaskResult) taskResult;
        // The dialog is dismissed before the error check, so it closes on both success and
        // failure.
        DialogManager.getInstance().dismissProgress();
        // Clearing fetchTask undoes the registration made in onPreExecute once the task has
        // finished.
        this.owner.fetchTask = null;
        if (!this.owner.activity.handleResultError(result)) {
            this.owner.showTotals();
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // The task registers itself on the owner before the loading dialog appears. The owner
        // holds this task until onPostExecute clears it.
        this.owner.fetchTask = this;
        DialogManager.getInstance().showLoading(this.owner.activity,
                this.owner.activity.getString(R.string.loading_general));
        super.onPreExecute();
    }
}
