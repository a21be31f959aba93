/*
 * Lists cameras as inflated rows inside a LinearLayout. Each row is tagged with its list index, so
 * a click can ask CamerasPresenter to open the camera at that position. Refreshing clears the rows
 * and asks the presenter to load cameras again. showCameras only appends rows, so it depends on
 * that clearing to avoid duplicates.
 */
package it.ixdevex.wer.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.device.CameraDevice;
import it.ixdevex.wer.presenter.CamerasPresenter;
import it.ixdevex.wer.view.ActivityScreen;

import java.util.ArrayList;

public class CamerasActivity extends WeRListActivity  implements View.OnClickListener {
	private TextView availableCamerasText;
	private LinearLayout cameraList;
	
	@Override
	protected final void setupLayout() {
		this.presenter = new CamerasPresenter(this);
	}
	
	@Override
	public final ActivityScreen getCurrentScreen() {
		return ActivityScreen.CAMERAS;
	}
	
	public final void showCameras(ArrayList devices) {
		int listSize = devices.size();
		// An empty list only switches the header to the no-cameras message and adds no rows.
		if (listSize == 0) {
			availableCamerasText.setVisibility(View.VISIBLE);
			availableCamerasText.setText(R.string.no_available_cameras);
		}

		else {
			availableCamerasText.setVisibility(View.VISIBLE);
			availableCamerasText.setText(R.string.available_cameras);

			for (int i = 0; i < devices.size(); i++) {
				CameraDevice camera = (CameraDevice) devices.get(i);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.camera_item, null);
				// The index is stored as a decimal string under list_tag. onClick parses it back
				// with Integer.parseInt, so the tag must stay a plain integer that matches the
				// position in devices.
				view.setTag(R.string.list_tag, "" + i);
				LinearLayout cameraRow = (LinearLayout) view.findViewById(R.id.camera_row);
				// The background depends on the list size and the index. One camera gets the
				// single-row shape, and two get top then bottom. Three or more get top, middles
				// and bottom, so with 4 cameras the indexes 0, 1, 2, 3 get top, middle, middle,
				// bottom.
				if (listSize == 1) {
					cameraRow.setBackgroundResource(R.drawable.camera_single_row_item);
				} 
				else if (listSize == 2) {
					if (i == 0) {
						cameraRow.setBackgroundResource(R.drawable.camera_top_row_item);
					}
					else {
						cameraRow.setBackgroundResource(R.drawable.camera_bottom_row_item);
					}
				} 
				else {
					if (i == 0) {
						cameraRow.setBackgroundResource(R.drawable.camera_top_row_item);
					}
					else if (i == listSize - 1) {
						cameraRow.setBackgroundResource(R.drawable.camera_bottom_row_item);
					}
					else {
						cameraRow.setBackgroundResource(R.drawable.camera_middle_row_item);
					}
				}
				ImageView image = (ImageView) view.findViewById(R.id.camera_image);
				image.setImageResource(camera.getTempIconResId());
				TextView name = (TextView) view.findViewById(R.id.camera_name);
				name.setText(camera.getDescription());
				TextView type = (TextView) view.findViewById(R.id.camera_type);
				type.setText(camera.getLabel(this));
				// With an alert, each icon is shown or removed with GONE according to its own
				// flag. Without an alert all three are INVISIBLE, so they still keep their space
				// in the row.
				if (camera.hasAlert() == true) {
					ImageView lowConnection = (ImageView) view.findViewById(R.id.device_low_connection);
					if (camera.hasSupervisionFault()) {
						lowConnection.setVisibility(View.VISIBLE);
					}
					else {
						lowConnection.setVisibility(View.GONE);
					}
					ImageView warning = (ImageView) view.findViewById(R.id.device_warning);
					if (camera.isTampered()) {
						warning.setVisibility(View.VISIBLE);
					}
					else {
						warning.setVisibility(View.GONE);
					}
					ImageView lock = (ImageView) view.findViewById(R.id.device_lock);
					if (camera.isLocked()) {
						lock.setVisibility(View.VISIBLE);
					}
					else {
						lock.setVisibility(View.GONE);
					}
				}
				else {
					ImageView lowConnection = (ImageView) view.findViewById(R.id.device_low_connection);
					lowConnection.setVisibility(View.INVISIBLE);
					ImageView warning = (ImageView) view.findViewById(R.id.device_warning);
					warning.setVisibility(View.INVISIBLE);
					ImageView lock = (ImageView) view.findViewById(R.id.device_lock);
					lock.setVisibility(View.INVISIBLE);
				}
				view.setOnClickListener(this);
				cameraList.addView(view);
			}
		}
	}

	@Override
	protected final void refreshList()
	{
		// Reuses the refresh button handler with a null view, which that handler does not read.
		this.onRefreshButtonClick(null);
	}

	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag(R.string.list_tag).toString());
		((CamerasPresenter)this.presenter).openCamera(position);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameras);

		availableCamerasText = (TextView) findViewById(R.id.available_cameras);
		logoutOnPause = true;
		cameraList = (LinearLayout)findViewById(R.id.cameraList);
	}

	public void onRefreshButtonClick(View view) {
		// The rows are cleared before reloading because showCameras only adds views and never
		// removes them.
		cameraList.removeAllViews();
		((CamerasPresenter)this.presenter).loadCameras();
	}
}
