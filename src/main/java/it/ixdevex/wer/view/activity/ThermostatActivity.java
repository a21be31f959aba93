package it.ixdevex.wer.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.FanSpeed;
import it.ixdevex.wer.comlayer.TemperatureUnit;
import it.ixdevex.wer.comlayer.ThermostatMode;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.presenter.ThermostatPresenter;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View containing the thermostat information.
 */
public class ThermostatActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	private final long LONG_PRESS_DELAY = 500;
	/**
	 * Period in milliseconds between repeated temperature steps while an up or down button is
	 * held. 100 ms gives ten steps per second.
	 */
	private final long REPEAT_INTERVAL = 100;
	private LinearLayout indoorTemperatureLayout;
	private TextView indoorTemperatureTextView;
	private TextView targetTemperatureTextView;
	/**
	 * Shown when the fan is in auto mode
	 */
	private TextView fanAutoTextView;
	/**
	 * The device description
	 */
	private TextView deviceNameTitle;
	/**
	 * The device type (thermostat, smart plug ecc.)
	 */
	private TextView deviceTypeTitle;
	/**
	 * The thermostat image
	 */
	private ImageView deviceImageView;
	/**
	 * The "up" button for the temperature
	 */
	private ImageButton upButton;
	/**
	 * The "down" button for the temperature
	 */
	private ImageButton downButton;	
	/**
	 * The image with the state of the fan
	 */
	private ImageView fanIndicatorImageView;
	private Button coolButton;
	private Button heatButton;
	private ToggleButton toggleButton;
	private ImageButton fanButton;
	Device device;
	/**
	 * Set only from a long click on a temperature button until the matching ACTION_UP. While it is
	 * set, plain clicks on those buttons are ignored, so the release does not add one more step.
	 */
	private AtomicBoolean longPressActive = new AtomicBoolean();
	private Timer longPressTimer;
	/**
	 * Timer for the thermostat commands
	 */
	private Timer taskTimer;
	/**
	 * This timer task is used when the user touch one of the temperature buttons.
	 */
	private ThermostatTempTimerTask tempChangeTask;
	/**
	 * This timer task is used when the user taps on the the fan button.
	 */
	private ThermostatFanTimerTask fanChangeTask;
	
	/**
	 * Steps the target temperature one unit up or down through the presenter and redraws it. Any
	 * other view only causes the redraw. Nothing is sent to the device here.
	 */
	private void handleTempButton(View view) {
		if(upButton == view) {
			((ThermostatPresenter) presenter).adjustTemperature(true);
		} else if(downButton == view) {
			((ThermostatPresenter) presenter).adjustTemperature(false);
		}
		updateTargetTemperature();
	}

	/**
	 * Applies a temperature button press on behalf of helper classes
	 * @param activity	The thermostat activity
	 * @param view	The pressed button
	 */
	static void applyTempButton(ThermostatActivity activity, View view) {
		activity.handleTempButton(view);
	}
	
	/**
	 * Null on the first schedule of each kind, when no task has been created yet.
	 */
	private static void cancelTask(TimerTask task) {
		if (task != null) {
			task.cancel();
		}
	}
    
    /**
     * Selects the Heat button
     * @param selected  if true the button becomes selected
     */
    private void setHeatSelected(boolean selected) {
		if(selected)
		{
			heatButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_left_on));
			Drawable heatIcon = getResources().getDrawable(R.drawable.icon_heat_on);
			heatButton.setCompoundDrawablesWithIntrinsicBounds(heatIcon, null, null, null);
		}
		else
		{
			heatButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_left_off));
			Drawable heatIcon = getResources().getDrawable(R.drawable.icon_heat_off);
			heatButton.setCompoundDrawablesWithIntrinsicBounds(heatIcon, null, null, null);
		} 
	}
    
    /**
     * Schedule a timer task for Thermostat commands
     * @param task    The task
     */
	private void scheduleTask(ThermostatTask task) {
		// Each call cancels the pending task of the same kind and restarts a 500 ms delay. A burst
		// of taps therefore sends one command, 500 ms after the last tap. Other task kinds are
		// ignored here.
		switch (task) {
		case TASK_TEMP_CHANGE: {
			cancelTask(tempChangeTask);
			tempChangeTask = new ThermostatTempTimerTask(this);
			taskTimer.schedule(tempChangeTask, 500);
			break;
		}
		case TASK_FAN_CHANGE: {
			cancelTask(fanChangeTask);
			fanChangeTask = new ThermostatFanTimerTask(this);
			taskTimer.schedule(fanChangeTask, 500);
			break;
		}
		default:
			break;
		}
	}

    /**
     * Selects the Cool button
     * @param selected  if true the button becomes selected
     */
    private void setCoolSelected(boolean selected) {
		if(selected)
		{
			coolButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_right_on));
			Drawable coolIcon = getResources().getDrawable(R.drawable.icon_cool_on);
			coolButton.setCompoundDrawablesWithIntrinsicBounds(coolIcon, null, null, null);
		}
		else
		{
			coolButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_right_off));
			Drawable coolIcon = getResources().getDrawable(R.drawable.icon_cool_off);
			coolButton.setCompoundDrawablesWithIntrinsicBounds(coolIcon, null, null, null);
		} 
	}  
	
	/**
	 * Updates the UI with the current state of the thermostat
	 */
	private void updateModeUi() {
		// Any mode other than Cool or Heat, Off included, clears both tabs and unchecks the power
		// toggle.
		switch (device.getMode()) {
		case Cool:
			setCoolSelected(true);
			setHeatSelected(false);
			toggleButton.setChecked(true);
			break;
		case Heat:
			setCoolSelected(false);
			setHeatSelected(true);
			toggleButton.setChecked(true);
			break;
		default:
			setCoolSelected(false);
			setHeatSelected(false);
			toggleButton.setChecked(false);	
		}
	}
	
	/**
	 * Updates the target thermostat temperature UI
	 */
	private void updateTargetTemperature() {
		TextView textView = targetTemperatureTextView;
		ThermostatPresenter presenter = (ThermostatPresenter) this.presenter;
		String text;
		// An unknown target shows an empty label.
		if (presenter.device.getSetpoint() == null) {
			text = "";
		} else {
			// Only the integer part of the reported target is kept before scaling.
			Double rawTemperature = (double) presenter.device.getSetpoint().intValue();
			if (rawTemperature == null) {
				text = "";
			} else {
				TemperatureUnit appUnit = SessionManager.getInstance().isCelsius() ? TemperatureUnit.CELSIUS
						: TemperatureUnit.FAHRENHEIT;
				// Example: raw 215 with 1 decimal gives 21.5. It is shown as is when the units
				// match. Otherwise it is converted, rounded by roundToHalf and formatted with
				// at most one decimal.
				DecimalFormat format = new DecimalFormat("#.#");
				// The raw value is scaled by the device's number of decimals
				Double temperature = rawTemperature / Math.pow(10.0, presenter.device.getPrecision().intValue());
				// When the device unit matches the app unit, DecimalFormat is not used, so the
				// Double keeps its own text form, e.g. 21.0.
				text = appUnit == presenter.device.getTempUnit() ? temperature + presenter.getTemperatureSign()
						: presenter.device.getTempUnit() == TemperatureUnit.CELSIUS
						? format.format(ThermostatPresenter.roundToHalf((float) TemperatureUnit.toFahrenheit(temperature.doubleValue()))) + presenter.getTemperatureSign()
						: format.format(ThermostatPresenter.roundToHalf((float) TemperatureUnit.toCelsius(temperature.doubleValue()))) + presenter.getTemperatureSign();
			}
		}
		textView.setText(text);
	}
	
	/**
	 * Calls the method to update the ui for the state of the thermostat fan
	 */
	private void updateFanUi() {
		// The indicator icon follows the current value of getFanSpeed(). The Auto label is shown
		// only when that value reports isAuto().
		fanIndicatorImageView.setImageDrawable(getResources().getDrawable(device.getFanSpeed().getIconRes()));
		fanButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_fan_on));
		if (device.getFanSpeed().isAuto()) {
			fanAutoTextView.setVisibility(View.VISIBLE);
		} else {
			fanAutoTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a thermostat command task
	 * @param task	The task to fire
	 */
	final void runTask(ThermostatTask task) {
		// Sends the command at once, without the 500 ms delay used by scheduleTask.
		new ThermostatCommandTask(this).execute(device, task);
	}

	@Override
	protected final void setupLayout() {
		presenter = new ThermostatPresenter(this);
	}

	@Override
	public final ActivityScreen getCurrentScreen() {
		return ActivityScreen.THERMOSTAT_ACTIVITY;
	}
	
	@Override
	public void onClick(View view) {
		// While a long press is repeating, the click is ignored and the command is sent from
		// onTouch on release.
		if((upButton == view || downButton == view) && !longPressActive.get()) {
			handleTempButton(view);
			scheduleTask(ThermostatTask.TASK_TEMP_CHANGE);
		} else if(fanButton == view) {
			// The fan button toggles between Low and AutoLow. Any other speed goes to AutoLow.
			FanSpeed newFanSpeed = null;
			switch (device.getFanSpeed()) {
			case Low:
				newFanSpeed = FanSpeed.AutoLow;
				break;
			case AutoLow:
				newFanSpeed = FanSpeed.Low;
				break;
			default:
				newFanSpeed = FanSpeed.AutoLow;
				break;
			}
			// Local state and UI change at once. The command follows after the 500 ms delay.
			device.setFanSpeed(newFanSpeed);
			updateFanUi();
			scheduleTask(ThermostatTask.TASK_FAN_CHANGE);
		} else if(toggleButton == view) {
			// Turning on always selects Cool. The previous heat or cool choice is not restored.
			if(!toggleButton.isChecked()) {
				device.setMode(ThermostatMode.Off);
			} else {
				device.setMode(ThermostatMode.Cool);
			}
			runTask(ThermostatTask.TASK_SWITCH_MODE);
			updateModeUi();
		}
	}
	
	public void onCoolClicked(View v) {
		// Tapping the mode that is already selected sends nothing.
		if (((ThermostatPresenter) presenter).device.getMode() != ThermostatMode.Cool) {
			setHeatSelected(false);
			setCoolSelected(true);
			device.setMode(ThermostatMode.Cool);
			runTask(ThermostatTask.TASK_SWITCH_MODE);
			toggleButton.setChecked(true);	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enforcePortrait();

		setContentView(R.layout.activity_thermostat);
		
		// Save references to the TextViews in the layout
		deviceNameTitle = (TextView) findViewById(R.id.device_name_title);
		deviceTypeTitle = (TextView) findViewById(R.id.device_type_title);
		fanAutoTextView = (TextView) findViewById(R.id.fanAutoTextView);
		deviceImageView = (ImageView)findViewById(R.id.deviceImageView);
		upButton = (ImageButton)findViewById(R.id.upButton);
		downButton = (ImageButton)findViewById(R.id.downButton);
		indoorTemperatureTextView = (TextView)findViewById(R.id.indoorTemperatureTextView);
		targetTemperatureTextView = (TextView)findViewById(R.id.targetTemperatureTextView);
		fanButton = (ImageButton)findViewById(R.id.fanButton);
		fanIndicatorImageView = (ImageView)findViewById(R.id.fanIndicatorImageView);
		
		coolButton = (Button) findViewById(R.id.coolButton);
		heatButton = (Button) findViewById(R.id.heatButton);
		
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		
		indoorTemperatureLayout = (LinearLayout) findViewById(R.id.indoorTemperatureLayout);
		// One timer serves both debounced commands, so temperature and fan tasks run one after
		// another on its single background thread.
		taskTimer = new Timer();
	}

	public void onHeatClicked(View v) {
		if (((ThermostatPresenter) presenter).device.getMode() != ThermostatMode.Heat) {
			setHeatSelected(true);
			setCoolSelected(false);
			device.setMode(ThermostatMode.Heat);
			runTask(ThermostatTask.TASK_SWITCH_MODE);
			toggleButton.setChecked(true);	
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if((upButton == view || downButton == view)) {
			// Repeating starts only once per press. A second long click before ACTION_UP returns
			// false.
			if(longPressActive.compareAndSet(false, true)) {
				longPressTimer = new Timer();
				// The first step fires immediately, then every REPEAT_INTERVAL ms on this timer's
				// own thread until ACTION_UP.
				longPressTimer.schedule(new ThermostatViewTimerTask(this, view), 0, REPEAT_INTERVAL);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The serial number is inserted by the previous activity in an intent extra
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with a deviceId. getExtras() is not checked for
		// null.
		String serialNumber = extras.getString("deviceId");
		// Find the device
		device = SessionManager.getInstance().findDevice(serialNumber, Integer.valueOf(116));
		if (device != null) {
			deviceTypeTitle.setText(device.getLabel(this));
			deviceNameTitle.setText(device.getDescription());
			deviceImageView.setImageResource(device.getTempIconResId());		
			// Listeners are attached only when the device is found. Otherwise the activity
			// finishes below.
			upButton.setOnClickListener(this);
			upButton.setOnLongClickListener(this);
			upButton.setOnTouchListener(this);
			downButton.setOnClickListener(this);
			downButton.setOnLongClickListener(this);
			downButton.setOnTouchListener(this);
			fanButton.setOnClickListener(this);
			toggleButton.setOnClickListener(this);
			
			// Set the fan state
			updateFanUi();
			ThermostatPresenter presenter = (ThermostatPresenter) this.presenter;
			float roomTemperatureValue = presenter.device.getSensorValue();
			// Convert when the device unit differs from the app unit
			if (presenter.device.isFahrenheit() != !SessionManager.getInstance().isCelsius()) {
				if (!presenter.device.isFahrenheit()) {
					roomTemperatureValue = (float) TemperatureUnit.toFahrenheit(roomTemperatureValue);
				} else {
					roomTemperatureValue = (float) TemperatureUnit.toCelsius(roomTemperatureValue);
				}
			}
			String roomTemperature;
			// -1 marks an unknown room temperature. The row is then made INVISIBLE, not GONE, so
			// it keeps its space.
			if (presenter.device.getSensorValue() != -1.0F) {
				float roundedTemperature = ThermostatPresenter.roundToHalf(roomTemperatureValue);
				roomTemperature = new DecimalFormat("#.#").format(roundedTemperature) + presenter.getTemperatureSign();
			} else {
				roomTemperature = null;
			}
			
			if (roomTemperature != null) {
				indoorTemperatureLayout.setVisibility(View.VISIBLE);
				indoorTemperatureTextView.setText(roomTemperature);
			} else {
				indoorTemperatureLayout.setVisibility(View.INVISIBLE);
			}
			
			updateTargetTemperature();

			// Set the thermostat mode
			updateModeUi();
		} else {
			// An unknown device closes the screen. super.onResume still runs below in both
			// branches.
			finish();
		}
		super.onResume();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consumed = false;
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if((upButton == view || downButton == view)) {
				// Only the release or cancel that ends a long press is handled here. Returning false
				// otherwise lets the normal click fire.
				if(longPressActive.compareAndSet(true, false)) {
					// The repeat is stopped before the send, so the command carries the final
					// target.
					longPressTimer.cancel();
					longPressTimer = null;
					consumed = true;
					runTask(ThermostatTask.TASK_TEMP_CHANGE);
				}
			}
		}
		return consumed;
	}
}
