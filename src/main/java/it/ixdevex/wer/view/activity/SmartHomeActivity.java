/*
 * Lists smart home devices as inflated rows and lets the user switch them or open detail screens.
 * onResume asks SmartHomePresenter to load devices, while the refresh button and refreshList force
 * a reload. renderDevices rebuilds every row from presenter.devices. Each row gets a click
 * listener chosen by device type and Z-Wave kind, an on/off toggle when a state applies, and a
 * background picked by its position. The total usage button asks the presenter for a summary.
 */
package it.ixdevex.wer.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.presenter.SmartHomePresenter;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.view.AnimatedImageView;
import it.ixdevex.wer.view.view.AnimationMode;

import java.util.ArrayList;

public class SmartHomeActivity extends WeRListActivity
{
  /**
   * Row views in the same order as deviceListLayout; cleared and refilled on each render.
   */
  private ArrayList deviceViews = new ArrayList();
  private LinearLayout deviceListLayout;

  private Button totalUsageButton;

  /**
   * devices is only checked for size. The total usage button is enabled only if it is non-empty
   * and at least one device has type 115.
   */
  public final void renderDevices(ArrayList devices)
  {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Old rows are removed first, so repeated renders do not stack duplicates.
    deviceListLayout.removeAllViews();
    deviceViews.clear();

    // Rows come from the presenter's list; the devices argument is only used for the size check at
    // the end.
    int totalDevices = ((SmartHomePresenter)presenter).devices.size();

    boolean enableTotalUsageButton = false;

    for (int i = 0; i < totalDevices; i++)
    {
      Device device = (Device) ((SmartHomePresenter)presenter).devices.get(i);
      // Inflated with no parent; it is attached to deviceListLayout further down.
      View seDeviceLayoutView = inflater.inflate(R.layout.smart_energy_item, null);

      AnimatedImageView deviceImageView = (AnimatedImageView) seDeviceLayoutView.findViewById(R.id.seDevice_image);
      ToggleButton toggleButton = (ToggleButton) seDeviceLayoutView.findViewById(R.id.on_off_toggle);

      deviceImageView.setContent(device.getIconResId(), device.getTempIconResId());

      if (device.isTriggeredAlarm())
      {
        // Only devices with a triggered alarm get the alpha animation.
        deviceImageView.animate(AnimationMode.ALPHA, 500L, 500L, 128);
      }

      TextView deviceName = (TextView) seDeviceLayoutView.findViewById(R.id.seDevice_name);
      deviceName.setText(device.getDescription());

      TextView deviceType = (TextView) seDeviceLayoutView.findViewById(R.id.seDevice_type);
      deviceType.setText(device.getLabel(this));

      // Type 115 rows get the plug listener and make the total usage button eligible. Type 116
      // rows get a dimmer or thermostat listener by Z-Wave kind; any other kind gets no row
      // listener.
      if (device.getType() == 115)
      {
        enableTotalUsageButton = true;
        seDeviceLayoutView.setOnClickListener(new SmartHomePlugClickListener(this));
      }
      else if (device.getType() == 116)
      {
        if (device.getZwaveType() == DeviceType.Dimmer)
        {
          seDeviceLayoutView.setOnClickListener(new SmartHomeDimmerClickListener(this, device));
        }
        else if (device.getZwaveType() == DeviceType.Thermostat)
        {
          seDeviceLayoutView.setOnClickListener(new SmartHomeThermostatClickListener(this, device));
        }
      }

      // The toggle shows when the on state is known, or for a type 116 device that is a dimmer or
      // has no Z-Wave kind; all other rows hide it.
      if (device.isOn() != null
          || (device.getType() == 116 && (device.getZwaveType() == DeviceType.Dimmer || device.getZwaveType() == null)))
      {
        if (device.getType() == 116 && device.getZwaveType() == DeviceType.DoorLock)
        {
          toggleButton.setTextOn(this.getString(R.string.zwave_doorLock_locked));
          toggleButton.setTextOff(this.getString(R.string.zwave_doorLock_Unlocked));
        }

        // This runs after the door lock labels, so with localeId 2 a door lock also shows ON and
        // OFF.
        if (device.getType() == 116 && AppConfig.localeId ==2)
        {
          toggleButton.setTextOn("ON");
          toggleButton.setTextOff("OFF");
        }

        // Dimmers count as on whenever hasLevel is true; other devices use isOn, and a null isOn
        // leaves the toggle at its default.
        if (device.getType() == 116 && device.getZwaveType() == DeviceType.Dimmer)
        {
          toggleButton.setChecked(device.hasLevel());
        }
        else if (device.isOn() != null)
        {
          toggleButton.setChecked(device.isOn());
        }

        toggleButton.setVisibility(View.VISIBLE);
        // The device rides along as the button's tag; the listener is created with the button
        // itself.
        toggleButton.setTag(device);
        // The listener is attached after setChecked, so setting the initial state does not fire
        // it.
        toggleButton.setOnCheckedChangeListener(new SmartHomeCheckedChangeListener(this, toggleButton));
      }
      else
      {
        toggleButton.setVisibility(View.GONE);
      }

      deviceListLayout.addView(seDeviceLayoutView);
      deviceViews.add(seDeviceLayoutView);

      // Backgrounds follow position. One row uses the single style, and two rows are top then
      // bottom. With four rows, index 0 is top, 1 and 2 are middle and 3 is bottom.
      if (totalDevices == 1)
      {
        seDeviceLayoutView.setBackgroundResource(R.drawable.camera_single_row_item);
      }
      else if (totalDevices == 2)
      {
        if (i == 0)
        {
          seDeviceLayoutView.setBackgroundResource(R.drawable.camera_top_row_item);
        }
        else
        {
          seDeviceLayoutView.setBackgroundResource(R.drawable.camera_bottom_row_item);
        }
      }
      else
      {
        if (i == 0)
        {
          seDeviceLayoutView.setBackgroundResource(R.drawable.camera_top_row_item);
        }
        else if (i == totalDevices - 1)
        {
          seDeviceLayoutView.setBackgroundResource(R.drawable.camera_bottom_row_item);
        }
        else
        {
          seDeviceLayoutView.setBackgroundResource(R.drawable.camera_middle_row_item);
        }
      }
    }
    totalUsageButton.setEnabled(devices.size() > 0 && enableTotalUsageButton);
  }

  @Override
  protected final void setupLayout()
  {
    presenter = new SmartHomePresenter(this);
  }

  @Override
  public final ActivityScreen getCurrentScreen()
  {
    return ActivityScreen.SMART_HOME;
  }

  @Override
  protected final void refreshList()
  {
    // Reuses the refresh button path; the null view is never read there.
    onRefreshButtonClick(null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.smart_home);
    logoutOnPause = true;

    deviceListLayout = (LinearLayout) findViewById(R.id.seDevicesList);
    totalUsageButton = (Button) findViewById(R.id.total_usage_button);
  }

  @Override
  protected void onResume()
  {
    ((SmartHomePresenter)presenter).loadDevices(false);
    super.onResume();
  }

  public void onRefreshButtonClick(View v)
  {
    // Rows are cleared at once, so stale devices vanish while the reload runs.
    deviceListLayout.removeAllViews();
    ((SmartHomePresenter)presenter).loadDevices(true);
  }

  public void onTotalUsageButtonClick(View v)
  {
    ((SmartHomePresenter)presenter).showTotalUsage();
  }
}
