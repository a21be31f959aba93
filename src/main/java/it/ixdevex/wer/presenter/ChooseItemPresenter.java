/*
 * Supplies the device list for the item picker, either from cached smart plugs or from a fresh
 * server fetch. With fetchOnly true, loadDevices copies the stored plugs into a new list and fills
 * the activity at once, with no network call and no loading dialog. Otherwise it shows a loading
 * dialog and sends GetDevicesTask. onResult then stores the returned list in devices and posts
 * ChooseItemLoadedRunnable. A PANEL_NOT_CONNECTED error posts ChooseItemErrorRunnable.
 */
package it.ixdevex.wer.presenter;

import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.GetDevicesTask;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.ChooseItemActivity;

import java.util.ArrayList;

public final class ChooseItemPresenter extends BasePresenter {
    ArrayList devices;

    public ChooseItemPresenter(ChooseItemActivity activity) {
        super(activity.getApplication(), activity);
    }

    public final ArrayList getDevices() {
        return this.devices;
    }

    public final void loadDevices(boolean fetchOnly) {
        if (fetchOnly) {
            ArrayList cached = this.mStorageUtil.getSmartPlugs();
            // The copy is made element by element into a new list, so later changes to devices
            // leave the list returned by getSmartPlugs untouched.
            ArrayList plugs = new ArrayList();
            for (int i = 0; i < cached.size(); i++) {
                plugs.add(cached.get(i));
            }
            this.devices = plugs;
            ((ChooseItemActivity) this.activity).populateItems(this.devices);
            return;
        }
        this.activity.getDialogManager().showLoading(this.activity,
                this.activity.getResources().getString(R.string.loading_devices));
        this.comLayer.sendCommand(new GetDevicesTask(this, null));
    }

    @Override
    public final void onError(TaskType taskType, ErrorCode error) {
        super.onError(taskType, error);
        if (error == ErrorCode.PANEL_NOT_CONNECTED) {
            handler.post(new ChooseItemErrorRunnable(this));
        }
    }

    @Override
    public final void onResult(TaskType taskType, Object result) {
        super.onResult(taskType, result);
        if (taskType == TaskType.GET_DEVICES) {
            this.devices = (ArrayList) result;
            AndroidUtils.log(Log.DEBUG, this.tag, "devices=" + this.devices);
            handler.post(new ChooseItemLoadedRunnable(this));
        }
    }
}
