/*
 * Loads the camera list and opens a chosen camera in the video screen. loadCameras shows a loading
 * dialog and sends GetCamerasTask. The result comes back through onResult, which stores the list
 * in cameras and posts CamerasLoadedRunnable to display it and close that dialog. openCamera
 * indexes into cameras, so it may only run after a GET_CAMERAS result has arrived. A
 * PANEL_NOT_CONNECTED error posts CamerasErrorRunnable after the base handling.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.GetCamerasTask;
import it.ixdevex.wer.device.CameraDevice;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.CamerasActivity;
import it.ixdevex.wer.view.activity.VideoActivity;

import java.util.ArrayList;

public final class CamerasPresenter extends BasePresenter {
    ArrayList cameras;

    public CamerasPresenter(CamerasActivity activity) {
        super(activity.getApplication(), activity);
    }

    public final void loadCameras() {
        this.activity.getDialogManager().showLoading(this.activity,
                this.activity.getResources().getString(R.string.loading_cameras));
        this.comLayer.sendCommand(new GetCamerasTask(this));
    }

    public final void openCamera(int index) {
        Intent intent = new Intent(this.activity, VideoActivity.class);
        // The chosen camera is stored so that VideoPresenter can read it back through getCamera
        // when it starts or stops a live session.
        this.mStorageUtil.setCamera((CameraDevice) this.cameras.get(index));
        intent.putExtra("deviceName", ((CameraDevice) this.cameras.get(index)).getDescription());
        this.activity.startActivityNoHistory(intent);
    }

    @Override
    public final void onError(TaskType taskType, ErrorCode error) {
        super.onError(taskType, error);
        if (error == ErrorCode.PANEL_NOT_CONNECTED) {
            handler.post(new CamerasErrorRunnable(this));
        }
    }

    @Override
    public final void onResult(TaskType taskType, Object result) {
        super.onResult(taskType, result);
        if (taskType == TaskType.GET_CAMERAS) {
            // The raw list replaces any earlier one and is shared with the activity through
            // CamerasLoadedRunnable.
            this.cameras = (ArrayList) result;
            AndroidUtils.log(Log.DEBUG, this.tag, "cameras=" + this.cameras);
            handler.post(new CamerasLoadedRunnable(this));
        }
    }
}
