/*
 * Loads and shows history events. loadEvents shows a loading dialog and sends GetHistoryEventsTask
 * with the filter. onResult stores the list and posts the task that fits it. An empty list in
 * watch-video mode triggers a second request, GetCamerasTask, and its result posts
 * ShowCameraMessageTask. openEventVideo opens VideoActivity for one loaded event.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.EventFilter;
import it.ixdevex.wer.d.task.GetCamerasTask;
import it.ixdevex.wer.d.task.GetHistoryEventsTask;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.HistoryActivity;
import it.ixdevex.wer.view.activity.VideoActivity;

import java.util.ArrayList;

public final class HistoryPresenter extends BasePresenter {

  /**
   * Null until the first GET_HISTORY_EVENTS result. ShowEventsTask and ShowNoEventsTask read it.
   */
  ArrayList events;
  
  public HistoryPresenter(HistoryActivity activity) {
    super(activity.getApplication(), activity);
  }

  public final void openEventVideo(int position) {
    Intent intent = new Intent(this.activity, VideoActivity.class);
    // position must index into the loaded list. Otherwise get throws IndexOutOfBoundsException.
    HistoryEvent event = (HistoryEvent) this.events.get(position);
    // A null entry starts nothing.
    if (event != null) {
      intent.putExtra("deviceName", event.getDeviceName());
      intent.putExtra("event", event);
      activity.startActivityNoHistory(intent);
    }
  }

  public final void loadEvents(EventFilter filter) {
    activity.getDialogManager().showLoading(activity, activity.getResources().getString(R.string.loading_events));
    comLayer.sendCommand(new GetHistoryEventsTask(this, filter));
  }
  
  @Override
  public final void onError(TaskType type, ErrorCode errorCode) {
    super.onError(type, errorCode);
    
  }
  
  @Override
  public final void onResult(TaskType type, Object result) {
    super.onResult(type, result);
    if (type == TaskType.GET_HISTORY_EVENTS) {
      events = (ArrayList) result;
      AndroidUtils.log(Log.DEBUG, tag, "events=" + events);
      if (events.size() == 0) {
        // In this branch the loading dialog stays open. ShowCameraMessageTask dismisses it after
        // the cameras arrive.
        if (((HistoryActivity) activity).isWatchVideo()) {
          comLayer.sendCommand(new GetCamerasTask(this));
        } else {
          handler.post(new ShowNoEventsTask(this));
        } 
      } else {
        handler.post(new ShowEventsTask(this));
      }
    } else if (type == TaskType.GET_CAMERAS) {
      handler.post(new ShowCameraMessageTask(this, (ArrayList) result));
    }
  }
  
}
