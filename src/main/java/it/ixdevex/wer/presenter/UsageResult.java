package it.ixdevex.wer.presenter;

import java.util.ArrayList;

/**
 * Holds the two history lists parsed by UsageLoadTask.doWork. Both start null and are filled after
 * each request.
 */
final class UsageResult {
    final TotalUsagePresenter owner;
    ArrayList monthlyEntries;
    ArrayList dailyEntries;

    private UsageResult(TotalUsagePresenter presenter) {
        this.owner = presenter;
        this.monthlyEntries = null;
        this.dailyEntries = null;
    }

    UsageResult(TotalUsagePresenter presenter, byte unused) {
        this(presenter);
    }
}
