/*
 * Loads the device list. loadDevices shows a loading dialog and sends GetDevicesTask through
 * comLayer. The result arrives in onResult, which filters it and posts ShowDevicesTask. A
 * PANEL_NOT_CONNECTED error instead posts the panel-not-connected dialog task.
 */
package it.ixdevex.wer.presenter;

import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.GetDevicesTask;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.DevicesActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class DevicesPresenter extends BasePresenter {

  /**
   * Null until the first GET_DEVICES result. Each later result replaces it with the filtered list.
   */
  public ArrayList devices;
  
  public DevicesPresenter(DevicesActivity activity) {
    super(activity.getApplication(), activity);
  }

  public final void loadDevices() {
    activity.getDialogManager().showLoading(activity,
            this.activity.getResources().getString(R.string.loading_devices));
    comLayer.sendCommand(new GetDevicesTask(this, null));
  }

  @Override
  public final void onError(TaskType type, ErrorCode errorCode) {
    super.onError(type, errorCode);
    if (errorCode == ErrorCode.PANEL_NOT_CONNECTED) {
      handler.post(new PanelNotConnectedTask(this));
    }
  }
  
  @Override
  public final void onResult(TaskType type, Object result) {
    super.onResult(type, result);
    if (type == TaskType.GET_DEVICES) {
      devices = (ArrayList) result;
      // Devices of type 115 or 116 are removed in place. Removing through the iterator avoids
      // ConcurrentModificationException. Example: types [1, 115, 7, 116] become [1, 7].
      Iterator iterator = devices.iterator();
      while (iterator.hasNext()) {
        Device device = (Device) iterator.next();
        if (device.getType() == 115 || device.getType() == 116) {
          iterator.remove();
        }
      }
      AndroidUtils.log(Log.DEBUG, tag, "devices=" + devices);
      // The screen is updated by a task posted to the handler, not directly from this callback.
      handler.post(new ShowDevicesTask(this));
    }
  }

}
