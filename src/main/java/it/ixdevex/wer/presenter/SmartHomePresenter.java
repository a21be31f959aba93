/*
 * Drives the smart-home screen: loads the device list, toggles smart plugs and opens per-device
 * screens. loadDevices either renders the stored list or shows loading and sends GetDevicesTask;
 * the GET_DEVICES result replaces the devices field, stores it as favorites and posts
 * UpdateDevicesRunnable to render it and hide the loading. setPlugOnOff shows loading and sends
 * SetPlugOnOffRequest, whose result posts PlugToggledRunnable to hide it. Errors hide the loading,
 * or show the panel-not-connected dialog instead.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.DeviceOutcome;
import it.ixdevex.wer.d.task.GetDevicesTask;
import it.ixdevex.wer.d.task.SetPlugOnOffRequest;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.RealTimeConsumptionActivity;
import it.ixdevex.wer.view.activity.SmartHomeActivity;
import it.ixdevex.wer.view.activity.SwitchActivity;
import it.ixdevex.wer.view.activity.ThermostatActivity;
import it.ixdevex.wer.view.activity.TotalUsageActivity;

import java.util.ArrayList;

public final class SmartHomePresenter extends BasePresenter {

    /**
     * Null until loadDevices finds a stored list or a GET_DEVICES result arrives.
     */
    public ArrayList devices;

    public SmartHomePresenter(SmartHomeActivity smartHomeActivity) {
        super(smartHomeActivity.getApplication(), smartHomeActivity);
    }

    public final void showTotalUsage() {
        Intent intent = new Intent(this.activity, TotalUsageActivity.class);
        this.activity.startActivityNoHistory(intent);
    }

    /**
     * Each open method passes the device's name as deviceId and its description as deviceName, and
     * starts the screen without history.
     */
    public final void openSwitch(Device device) {
        Intent intent = new Intent(this.activity, SwitchActivity.class);
        intent.putExtra("deviceId", device.getName());
        intent.putExtra("deviceName", device.getDescription());
        this.activity.startActivityNoHistory(intent);
    }

    public final void openRealTime(SmartPlug smartPlug) {
        Intent intent = new Intent(this.activity, RealTimeConsumptionActivity.class);
        intent.putExtra("deviceId", smartPlug.getName());
        intent.putExtra("deviceName", smartPlug.getDescription());
        this.activity.startActivityNoHistory(intent);
    }

    /**
     * The loading stays up until PlugToggledRunnable or onError dismisses it.
     */
    public final void setPlugOnOff(SmartPlug smartPlug, boolean on) {
        this.activity.getDialogManager().showLoading(this.activity, this.activity.getString(R.string.loading_general));
        this.comLayer.sendCommand(new SetPlugOnOffRequest(this, new DeviceOutcome(smartPlug, on)));
    }

    /**
     * Only the else branch dismisses the progress directly, and it does so on the callback's
     * thread rather than through the handler.
     */
    @Override
    public final void onError(TaskType taskType, ErrorCode errorCode) {
        super.onError(taskType, errorCode);
        if (errorCode == ErrorCode.PANEL_NOT_CONNECTED) {
            this.handler.post(new PanelErrorRunnable(this));
        } else {
            this.activity.getDialogManager().dismissProgress();
        }
    }

    /**
     * Result types other than GET_DEVICES and SET_PLUG_ON_OFF are ignored. A GET_DEVICES payload
     * must be an ArrayList; it is saved as favorites before the render is posted.
     */
    @Override
    public final void onResult(TaskType taskType, Object obj) {
        super.onResult(taskType, obj);
        if (taskType == TaskType.GET_DEVICES) {
            this.devices = (ArrayList) obj;
            getSettings().setFavorites(this.devices);
            AndroidUtils.log(Log.DEBUG, this.tag, "seDevices=" + this.devices);
            this.handler.post(new UpdateDevicesRunnable(this));
        } else if (taskType == TaskType.SET_PLUG_ON_OFF) {
            AndroidUtils.log(Log.DEBUG, this.tag, "setPlugOnOff success");
            this.handler.post(new PlugToggledRunnable(this));
        }
    }

    public final void openThermostat(Device device) {
        Intent intent = new Intent(this.activity, ThermostatActivity.class);
        intent.putExtra("deviceId", device.getName());
        intent.putExtra("deviceName", device.getDescription());
        this.activity.startActivityNoHistory(intent);
    }

    /**
     * With refresh false only the stored list is used. It is rendered at once on the calling thread, and
     * an empty or missing list leaves the screen unchanged with no request sent. With refresh true,
     * loading is shown and a fresh list is requested.
     */
    public final void loadDevices(boolean refresh) {
        if (!refresh) {
            if (this.mStorageUtil.getDevices() != null && !this.mStorageUtil.getDevices().isEmpty()) {
                this.devices = this.mStorageUtil.getDevices();
                ((SmartHomeActivity) this.activity).renderDevices(this.devices);
            }
        } else {
            this.activity.getDialogManager().showLoading(this.activity, this.activity.getResources().getString(R.string.loading_devices));
            this.comLayer.sendCommand(new GetDevicesTask(this, new int[]{115, 116}));
        }
    }
}
