/*
 * Android screen that lists the devices held by DevicesPresenter, one inflated row per device
 * inside a LinearLayout. populateDevices reads the presenter's device list and temperature unit,
 * fills each row with icon, name, type, signal, battery, temperature and alert icons, then picks a
 * background by the row's position. populateDevices only appends rows. onRefreshButtonClick, also
 * used by refreshList, removes the existing rows and asks the presenter to load devices again.
 */
package it.ixdevex.wer.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.presenter.DevicesPresenter;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.view.AnimatedImageView;
import it.ixdevex.wer.view.view.AnimationMode;

import java.util.ArrayList;

public class DevicesActivity extends WeRListActivity {

  private LinearLayout devicesList;
  /**
   * Mirrors the rows added to devicesList; both are cleared together on refresh.
   */
  private ArrayList deviceViews;

  public DevicesActivity() {
    deviceViews = new ArrayList();
  }

  @Override
  protected final void setupLayout() {
    presenter = new DevicesPresenter(this);
  }

  @Override
  public final ActivityScreen getCurrentScreen() {
    return ActivityScreen.DEVICES;
  }

  public final void populateDevices() {
    LayoutInflater layoutInflater =
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The unit setting is read once per call and applies to every row.
    boolean isCelsius = ((DevicesPresenter) presenter).getSettings().isCelsius();
    int devicesCount = ((DevicesPresenter) presenter).devices.size();
    for (int i = 0; i < devicesCount; i++) {
      Device device = (Device) ((DevicesPresenter) presenter).devices.get(i);
      // Each row is inflated without a parent, then attached to devicesList further down.
      View deviceView = layoutInflater.inflate(R.layout.devices_item, null);
      AnimatedImageView deviceImage =
          (AnimatedImageView) deviceView.findViewById(R.id.device_image);
      int iconRes = device.getIconResId();
      int tempIconRes = device.getTempIconResId();
      deviceImage.setContent(iconRes, tempIconRes);
      // Only devices with a triggered alarm animate, alternating the device icon and the temperature icon.
      if (device.isTriggeredAlarm())
        deviceImage.animate(AnimationMode.ALPHA, 500L, 500L, 128);
      TextView deviceDescription =
          (TextView) deviceView.findViewById(R.id.device_name);
      deviceDescription.setText(device.getDescription());
      TextView deviceLabel = (TextView) deviceView.findViewById(R.id.device_type);
      deviceLabel.setText(device.getLabel(this));
      SignalLevel signalLevel = device.getSignalLevel();
      ImageView signalIcon = (ImageView) deviceView.findViewById(R.id.rf_level);
      RelativeLayout signalLayout =
          (RelativeLayout) deviceView.findViewById(R.id.rfIndicatorLayout);
      // With no signal level, the icon gets no drawable and its whole layout is removed with GONE.
      signalIcon.setImageDrawable(signalLevel == null ? null : getResources()
          .getDrawable(signalLevel.getIconRes()));
      signalLayout.setVisibility(signalLevel == null ? View.GONE : View.VISIBLE);
      Integer batteryState = device.getBatteryPercent();
      ImageView batteryIcon = (ImageView) deviceView.findViewById(R.id.batt_level);
      // A drawable is set when a percent is known or the battery is critical. The icon is made
      // visible only when a percent is known.
      batteryIcon.setImageDrawable((batteryState != null || device
          .isBatteryCritical()) ? getResources().getDrawable(
          device.getBatteryIconRes().intValue()) : null);
      batteryIcon.setVisibility(batteryState == null ? View.GONE : View.VISIBLE);
      TextView temperatureText =
          (TextView) deviceView.findViewById(R.id.temperature_textview);
      if (device.getTemperature() == null) {
        temperatureText.setVisibility(View.GONE);
      } else {
        temperatureText.setVisibility(View.VISIBLE);
        if (isCelsius) {
          // Celsius shows the stored value as is, e.g. 21.5 becomes "21.5°C".
          temperatureText.setText(device.getTemperature() + "\260C");
        } else {
          // The (int) cast truncates toward zero. For example, 21.5 gives 70.7 and shows 70°F, and
          // -20.5 gives -4.9 and shows -4°F.
          int fahrenheitTemp = (int) (device.getTemperature().doubleValue() * 1.8D + 32D);
          temperatureText.setText(fahrenheitTemp + "\260F");
        }
      }
      // With an alert, each icon is shown or removed by its own flag. Without one, all three are
      // INVISIBLE, so the row keeps its layout.
      if (device.hasAlert()) {
        ImageView lowConnImg =
            (ImageView) deviceView.findViewById(R.id.device_low_connection);
        lowConnImg.setVisibility(device.hasSupervisionFault() ? View.VISIBLE : View.GONE);
        ImageView warningImg =
            (ImageView) deviceView.findViewById(R.id.device_warning);
        warningImg.setVisibility(device.isTampered() ? View.VISIBLE : View.GONE);
        ImageView lockImg = (ImageView) deviceView.findViewById(R.id.device_lock);
        lockImg.setVisibility(device.isLocked() ? View.VISIBLE : View.GONE);
      } else {
        ImageView lowConnImg =
            (ImageView) deviceView.findViewById(R.id.device_low_connection);
        lowConnImg.setVisibility(View.INVISIBLE);
        ImageView warningImg =
            (ImageView) deviceView.findViewById(R.id.device_warning);
        warningImg.setVisibility(View.INVISIBLE);
        ImageView lockImg = (ImageView) deviceView.findViewById(R.id.device_lock);
        lockImg.setVisibility(View.INVISIBLE);
      }
      devicesList.addView(deviceView);
      deviceViews.add(deviceView);
      // background depends on the row's position in the list
      if (devicesCount == 1) {
        // For example, with three devices, rows 0, 1 and 2 get top, middle and bottom backgrounds.
        // Two devices get top and bottom, and one device gets the single-row background.
        deviceView.setBackgroundResource(R.drawable.camera_single_row_item);
      } else if (devicesCount == 2) {
        if (i == 0) {
          deviceView.setBackgroundResource(R.drawable.camera_top_row_item);
        } else {
          deviceView.setBackgroundResource(R.drawable.camera_bottom_row_item);
        }
      } else {
        if (i == 0) {
          deviceView.setBackgroundResource(R.drawable.camera_top_row_item);
        } else if (i == devicesCount - 1) {
          deviceView.setBackgroundResource(R.drawable.camera_bottom_row_item);
        } else {
          deviceView.setBackgroundResource(R.drawable.camera_middle_row_item);
        }
      }
    }
  }

  /**
   * The view argument is not read, which is why refreshList can pass null.
   */
  public void onRefreshButtonClick(View view) {
    devicesList.removeAllViews();
    deviceViews.clear();
    ((DevicesPresenter) presenter).loadDevices();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.devices);
    logoutOnPause = true;
    devicesList = (LinearLayout) findViewById(R.id.devicesList);
  }

  @Override
  protected final void refreshList() {
    onRefreshButtonClick(null);
  }
}
