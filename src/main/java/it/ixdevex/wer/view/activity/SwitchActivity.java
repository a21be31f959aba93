/*
 * Detail screen for one type 116 device with a level. A seek bar sets its level, and a toggle
 * jumps between zero and the maximum. The percent text and the toggle follow the level through
 * onProgressChanged. onResume looks the device up by the intent's deviceId and fills the views, or
 * finishes if none is found. SwitchCommandTask sends the device when the toggle is clicked or a
 * seek bar drag ends, not on each progress step.
 */
package it.ixdevex.wer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import it.ixdevex.wer.R;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.presenter.SwitchPresenter;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

public class SwitchActivity extends BaseActivity implements View.OnClickListener,
                                                            SeekBar.OnSeekBarChangeListener
{
  /**
   * Assigned in onResume; onClick and the seek bar callbacks rely on it being set.
   */
  Device device;
  private SeekBar dimmerSeekBar;
  private TextView percentView;
  private TextView titleView;
  private TextView typeView;
  private ImageView deviceImageView;
  private ToggleButton toggleButton;

  private void sendDeviceState()
  {
    new SwitchCommandTask(this).execute(new Device[] { device });
  }


  @Override
  protected final void setupLayout()
  {
    presenter = new SwitchPresenter(this);
  }

  @Override
  public final ActivityScreen getCurrentScreen()
  {
    return ActivityScreen.SWITCH_ACTIVITY;
  }

  @Override
  public void onClick(View v)
  {
    if (v == toggleButton)
    {
      // hasLevel means the device is on, so a click sets 0; otherwise it sets the maximum.
      // onProgressChanged is called directly so the level, percent text and toggle are updated
      // before the state is sent.
      if (device.hasLevel())
      {
        dimmerSeekBar.setProgress(0);
        onProgressChanged(dimmerSeekBar, dimmerSeekBar.getProgress(), true);
      }
      else
      {
        dimmerSeekBar.setProgress(dimmerSeekBar.getMax());
        onProgressChanged(dimmerSeekBar, dimmerSeekBar.getProgress(), true);
      }
      // send current state to backend
      sendDeviceState();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    enforcePortrait();
    setContentView(R.layout.activity_switch);

    titleView = (TextView) findViewById(R.id.device_name_title);
    typeView = (TextView) findViewById(R.id.device_type_title);
    percentView = (TextView) findViewById(R.id.percentTextView);
    deviceImageView = (ImageView) findViewById(R.id.deviceImageView);
    toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
    dimmerSeekBar = (SeekBar) findViewById(R.id.dimmerSeekBar);

    toggleButton.setOnClickListener(this);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    device.setLevel(progress);
    // Level as a truncated percent of getLimit: progress 50 with a limit of 99 gives 5000 / 99 =
    // 50.5, shown as 50%.
    int percent = (int) ((float) (progress * 100L) / device.getLimit());
    percentView.setText(percent + "%");

    // if the level is zero then the light is off
    toggleButton.setChecked(device.hasLevel());
  }

  @Override
  protected void onResume()
  {
    final Intent intent = getIntent();
    final Bundle extras = intent.getExtras();

    // Get the device id
    final String deviceId = extras.getString("deviceId");
    // Only a type 116 device with this id is accepted; any other result finishes the activity.
    device = SessionManager.getInstance().findDevice(deviceId, 116);

    if (device != null)
    {
      typeView.setText(device.getLabel(this));
      titleView.setText(device.getDescription());
      deviceImageView.setImageResource(device.getTempIconResId());
      // Max is set before progress, so a level above the old max is not clamped to it.
      dimmerSeekBar.setMax(device.getLimit());
      dimmerSeekBar.setProgress(device.getLevel().intValue());
      // On the first resume the listener is not attached yet, so this explicit call is what syncs
      // the percent text and toggle.
      onProgressChanged(dimmerSeekBar, dimmerSeekBar.getProgress(), true);
      dimmerSeekBar.setOnSeekBarChangeListener(this);

    }
    else
    {
      finish();
    }
    super.onResume();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    // not used

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // send current state to backend
    sendDeviceState();
  }

}
