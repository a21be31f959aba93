/*
 * Settings screen that loads the stored push, ring-on-alarm and temperature-scale choices into its
 * widgets and forwards each change to SettingsPresenter. onCreate must find the views before it
 * attaches listeners and reads preferences. The radio buttons report through onClick, the
 * checkboxes through checkBoxClick, and the about and logout rows use their own listener classes.
 */
package it.ixdevex.wer.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import it.ixdevex.wer.R;
import it.ixdevex.wer.presenter.SettingsPresenter;
import it.ixdevex.wer.view.ActivityScreen;

public class SettingsActivity extends MenuActivity implements View.OnClickListener
{
  private CheckBox receivePushBox;
  private CheckBox ringOnAlarmBox;

  private LinearLayout aboutButton;
  private LinearLayout logoutButton;

  private RadioButton celsiusButton;
  private RadioButton fahrenheitButton;

  @Override
  protected final void setupLayout()
  {
    presenter = new SettingsPresenter(this);
  }

  @Override
  public final ActivityScreen getCurrentScreen()
  {
    return ActivityScreen.SETTINGS;
  }

  @Override
  public void onClick(View v)
  {
    // The two checks are independent, and a view matches at most one id; true selects Celsius,
    // false Fahrenheit.
    if (v.getId() == R.id.radio_celsius)
    {
      ((SettingsPresenter) presenter).setTempScale(true);
    }

    if (v.getId() == R.id.radio_fahrenheit)
    {
      ((SettingsPresenter) presenter).setTempScale(false);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    enforcePortrait();

    setContentView(R.layout.settings);

    receivePushBox = (CheckBox) findViewById(R.id.checkbox_receive_push);
    ringOnAlarmBox = (CheckBox) findViewById(R.id.checkbox_ring_on_alarm);
    aboutButton = (LinearLayout) findViewById(R.id.about_button);
    logoutButton = (LinearLayout) findViewById(R.id.logout_button);
    celsiusButton = (RadioButton) findViewById(R.id.radio_celsius);
    fahrenheitButton = (RadioButton) findViewById(R.id.radio_fahrenheit);

    // radio buttons share the same listener
    celsiusButton.setOnClickListener(this);
    fahrenheitButton.setOnClickListener(this);

    aboutButton.setOnClickListener(new SettingsAboutListener(this));
    logoutButton.setOnClickListener(new SettingsLogoutListener(this));

    // receive push notifications
    boolean receivePushNotifications = presenter.getSettings().getDefaultPreferences().getBoolean(
        "RECEIVE_PUSH_NOTIFICATIONS", true);
    // Both preferences default to true when the key has never been stored.
    receivePushBox.setChecked(receivePushNotifications);

    // ring on alarm
    boolean ringOnAlarm = presenter.getSettings().getDefaultPreferences().getBoolean(
        "RING_ON_ALARM", true);
    ringOnAlarmBox.setChecked(ringOnAlarm);

    // Exactly one radio starts checked: Fahrenheit when isCelsius is false, Celsius otherwise.
    if (!presenter.getSettings().isCelsius())
    {
      fahrenheitButton.setChecked(true);
    }
    else
    {
      celsiusButton.setChecked(true);
    }
  }

  /**
   * Not registered in this class; its public (View) signature is the form Android calls from a
   * layout onClick attribute. isChecked is read after the click has toggled the box, so the new
   * state is the one sent.
   */
  public void checkBoxClick(View v)
  {
    if (v.getId() == R.id.checkbox_receive_push)
    {
      ((SettingsPresenter) presenter).setPushEnabled(receivePushBox.isChecked());
    }

    if (v.getId() == R.id.checkbox_ring_on_alarm)
    {
      ((SettingsPresenter) presenter).setRingOnAlarm(ringOnAlarmBox.isChecked());
    }
  }
}
