/*
 * Models one panel device as a set of state flags and readings, with static tables that turn a
 * numeric type code into an icon drawable and a localized type name. The instance icon and label
 * methods pass the device's own type, Z-Wave subtype, open state and alarm flag to those tables.
 * Subclasses override them for types with their own art or wording. The static battery helpers
 * build a throwaway Device so they can reuse the instance battery logic. Localized text is read
 * from the application context that WeRApplication returns.
 */
package it.ixdevex.wer.device;

import android.content.Context;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.comlayer.FanSpeed;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.comlayer.TemperatureUnit;
import it.ixdevex.wer.comlayer.ThermostatMode;

public class Device {
	/**
	 * Selects the icon and the name in the static tables; a code with no case gives icon -1 and an
	 * empty name.
	 */
	protected int type;
	protected String name;
	/**
	 * Stays null when no reading is given, and getTemperature returns it as is, so callers must
	 * check for null.
	 */
	protected Double temperature = null;
	protected Integer setpoint;
	protected boolean batteryCritical;
	protected boolean supervisionFault;
	protected boolean open;
	protected boolean tampered;
	protected boolean locked;
	protected TemperatureUnit tempUnit;

	protected String description;
	protected String location;
	protected int code;
	protected DeviceType zwaveType;
	protected boolean triggeredAlarm;
	protected SignalLevel signalLevel;
	Integer level;
	FanSpeed fanSpeed;
	ThermostatMode mode;
	/**
	 * Nullable; isOn returns it unchanged, and SmartPlug unboxes it into a boolean to pick its
	 * icon.
	 */
	Boolean on;
	protected Integer batteryPercent;
	protected Integer precision;
	/**
	 * Set only through setSetpointSize; no constructor assigns it, so it starts at 0.
	 */
	private int setpointSize;
	/**
	 * Each constructor that takes arguments sets this to 99; the no-argument constructor leaves it
	 * at 0.
	 */
	protected int limit;
	private String[] labels = null;
	
	/**
	 * These two are set only by the full constructor; the shorter one passes 0 and false.
	 */
	private float sensorValue;
	private boolean fahrenheit;

	public Device() { }

	/**
	 * Copies every argument and fixes limit at 99. It then may rewrite the description, so a
	 * description the caller gives for a key fob or tag can be replaced.
	 */
	public Device(String name, String description, int type, String location, int code, boolean batteryCritical, boolean supervisionFault, boolean open, boolean tampered, boolean locked, boolean triggeredAlarm, SignalLevel signalLevel, Double temperature, Integer level, FanSpeed fanSpeed, ThermostatMode mode, Integer setpoint, Boolean on, DeviceType zwaveType, Integer batteryPercent, TemperatureUnit tempUnit, Integer precision, float sensorValue, boolean fahrenheit) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.location = location;
		this.code = code;
		this.batteryCritical = batteryCritical;
		this.supervisionFault = supervisionFault;
		this.open = open;
		this.tampered = tampered;
		this.locked = locked;
		this.triggeredAlarm = triggeredAlarm;
		this.signalLevel = signalLevel;
		this.temperature = temperature;
		this.level = level;
		this.fanSpeed = fanSpeed;
		this.mode = mode;
		this.setpoint = setpoint;
		this.on = on;
		this.zwaveType = zwaveType;
		this.batteryPercent = batteryPercent;
		this.limit = 99;
		this.tempUnit = tempUnit;
		this.precision = precision;
		this.sensorValue = sensorValue;
		this.fahrenheit = fahrenheit;
		// Key fobs and tags get a description that includes their location
		if((type == 8 || type == 201) && location != null && location.length() > 0) {
			Context ctx = WeRApplication.getAppContext();
			
			// When AppConfig.localeId is 2 the given description stays. Any other value replaces
			// it with the posession format string, filled with the location first and the type
			// label second.
			if(AppConfig.localeId != 2)
				this.description = String.format(ctx.getString(R.string.posession), location, getLabel(ctx));
		}
	}

	public Device(String name, String description, int type, String location, int code, boolean batteryCritical, boolean supervisionFault, boolean open, boolean tampered, boolean locked, boolean triggeredAlarm, SignalLevel signalLevel, Double temperature, Integer level, Boolean on, Integer batteryPercent, TemperatureUnit tempUnit, Integer precision) {
		// Fills the fields this form lacks with a null fan speed, mode, setpoint and Z-Wave type,
		// a sensor value of 0 and fahrenheit false.
		this(name, description, type, location, code, batteryCritical, supervisionFault, open, tampered, locked, triggeredAlarm, signalLevel, temperature, level, null, null, null, on, null, batteryPercent, tempUnit, precision, 0, false);
	}

	/**
	 * Divides by ten to the power exp. For example, exp 2 and value 1234 give about 12.34, exp 0
	 * returns the value, and a negative exp multiplies instead.
	 */
	public static float scaleValue(int exp, int value) {
		return (float)value / (float)Math.pow(10, exp);
	}

	/**
	 * temp picks the alternate art where a type has one; types 115 and 201 ignore it. Codes with
	 * no case, including 4, return -1, which callers must treat as no icon.
	 */
	protected static int resolveIconRes(int type, DeviceType zwaveType, Boolean open, boolean temp) {
		switch (type) {
		case 0:
			return (temp) ? R.drawable.control_unit_tempeled : R.drawable.control_unit_normal;
		case 15:
			return (temp) ? R.drawable.tag_reader_tempeled : R.drawable.tag_reader_normal;
		case 16:
			return (temp) ? R.drawable.smoke_detector_tempeled : R.drawable.smoke_detector_normal;
		case 18:
			return (temp) ? R.drawable.flood_detector_tempeled : R.drawable.flood_detector_normal;
		case 1:
			return (temp) ? R.drawable.motion_detector_tempeled : R.drawable.motion_detector_normal;
		case 2:
			// For a magnet, temp takes precedence over the open state. Otherwise a null open gives
			// the neutral icon, true gives the open icon and false the closed one.
			return (temp) ? R.drawable.magnet_tampered : (open == null) ? R.drawable.magnet_normal : (open ? R.drawable.magnet_open : R.drawable.magnet_close);
		case 24:
			return (temp) ? R.drawable.siren_tempeled : R.drawable.siren_normal;
		case 8:
			return (temp) ? R.drawable.key_fob_tempeled : R.drawable.key_fob_normal;
		case 23:
		case 38:
			return (temp) ? R.drawable.camera_tempeled : R.drawable.camera_normal;
		case 113:
			if(temp)
				return R.drawable.magnet_international_orange;
			else
				return R.drawable.magnet_international;
		case 114:
			if(temp)
				return R.drawable.magnet_international_red;
			else
				return R.drawable.magnet_international;
		case 115:
			return R.drawable.smartplug_gray;
		case 116:
			// A null Z-Wave type, or any constant without a case here, falls through to the
			// generic Z-Wave icon.
			if(zwaveType != null) {
				switch(zwaveType) {
				case Controller:
					return R.drawable.zwave_controller;
				case Dimmer:
				case Switch:
					return R.drawable.zwave_switch;
				case Thermostat:
					return R.drawable.thermostat_icon;
				case DoorLock:
					return R.drawable.zwave_doorlock;
				}
			}
			return R.drawable.zwave;
		case 201:
			return R.drawable.tag_normal;
		default:
			return -1;
		}
	}

	/**
	 * Passes no open state and temp false, so a magnet (type 2) gets its neutral icon and a Z-Wave
	 * device (type 116) gets the generic one.
	 */
	public static int getIconRes(int type) {
		return resolveIconRes(type, null, null, false);
	}

	/**
	 * Works like the single-argument form but lets type 116 pick its Z-Wave subtype icon.
	 */
	public static int getIconRes(int type, DeviceType zwaveType) {
		return resolveIconRes(type, zwaveType, null, false);
	}

	/**
	 * Returns an empty string for a code with no case. Type 4 has a name here even though
	 * resolveIconRes has no icon for it, and types 113 and 114 share one name.
	 */
	public static String getTypeName(int type, DeviceType zwaveType, Context ctx) {
		String name = "";
		switch (type) {
		case 0:
			name = ctx.getString(R.string.deviceType_Panel);
			break;

		case 15:
			name = ctx.getString(R.string.deviceType_Tagreader);
			break;
		case 16:
			name = ctx.getString(R.string.deviceType_SmokeDetector);
			break;
		case 18:
			name = ctx.getString(R.string.deviceType_FloodDetector);
			break;
		case 1:
			name = ctx.getString(R.string.deviceType_MotionDetector);
			break;
		case 2:
			name = ctx.getString(R.string.deviceType_Magnet);
			break;
		case 24:
			name = ctx.getString(R.string.deviceType_Siren);
			break;
		case 8:
			name = ctx.getResources().getString(R.string.deviceType_KeyFob);
			break;
		case 23:
		case 38:
			name = ctx.getString(R.string.deviceType_Camera);
			break;
		case 113:
		case 114:
			name = ctx.getString(R.string.deviceType_UniversalTransmitter);
			break;
		case 115:
			name = ctx.getString(R.string.deviceType_SmartPlug);
			break;
		case 116:
			name = ctx.getString(R.string.deviceType_ZWaveDevice);
			// Starts from the generic Z-Wave name and replaces it only for a listed subtype, so a
			// null subtype keeps the generic name.
			if(zwaveType != null) {
				switch(zwaveType) {
				case Controller:
					name = ctx.getString(R.string.deviceType_ZWaveController);
					break;
				case Dimmer:
					name = ctx.getString(R.string.deviceType_ZWaveDimmer);
					break;
				case Switch:
					name = ctx.getString(R.string.deviceType_ZWaveSwitch);
					break;
				case Thermostat:
					name = ctx.getString(R.string.deviceType_ZWaveThermo);
					break;
				case DoorLock:
					name = ctx.getString(R.string.deviceType_ZWaveDoorlock);
					break;
				}
			}
			break;
		case 4:
			name = ctx.getString(R.string.deviceType_ShockSensor);
			break;
		case 201:
			name = ctx.getString(R.string.deviceType_Tag);
			break;
		}
		return name;
	}

	/**
	 * The thresholds are checked from the top down: 1 or less is dead, up to 15 is low, up to 75
	 * is good and anything higher is full. So 15 reads low and 16 reads good, and null gives an
	 * empty string.
	 */
	public static String getBatteryText(Integer perc) {
		Device status = new Device();
		status.batteryPercent = perc;

		if (status.batteryPercent == null) return "";
		if(status.batteryPercent <= 1)
			return WeRApplication.getAppContext().getString(R.string.battery_level_dead);
		if(status.batteryPercent <= 15)
			return WeRApplication.getAppContext().getString(R.string.battery_level_low);
		if(status.batteryPercent <= 75)
			return WeRApplication.getAppContext().getString(R.string.battery_level_good);
		return WeRApplication.getAppContext().getString(R.string.battery_level_full);
	}

	/**
	 * The temporary Device has batteryCritical false, so this never returns the critical icon. A
	 * null percent gives null, up to 75 gives the normal icon, and anything above gives the full
	 * one.
	 */
	public static Integer getBatteryIcon(Integer perc) {
		Device status = new Device();
		status.batteryPercent = perc;
		return status.getBatteryIconRes();
	}
	
	public final boolean isFahrenheit() {
		return fahrenheit;
	}

	public final int getSetpointSize() {
		return setpointSize;
	}

	public final Integer getBatteryPercent() {
		return batteryPercent;
	}
	
	/**
	 * CameraDevice and SmartPlug override this. The full constructor also calls it while building
	 * a key fob or tag description.
	 */
	public String getLabel(Context ctx) {
		return Device.getTypeName(type, zwaveType, ctx);
	}

	public final void setFanSpeed(FanSpeed fanSpeed) {
		this.fanSpeed = fanSpeed;
	}
	public final void setMode(ThermostatMode mode) {
		this.mode = mode;
	}
	public final void setOn(Boolean on) {
		this.on = on;
	}
	public final void setSetpoint(Integer setpoint) {
		this.setpoint = setpoint;
	}
	public final void setLabels(String[] labels) {
		this.labels = labels;
	}
	public final Boolean isOn() {
		return on;
	}

	public final void setSetpointSize(int setpointSize) {
		this.setpointSize = setpointSize;
	}
	public final void setLevel(Integer level) {
		this.level = level;
	}
	public final SignalLevel getSignalLevel() {
		return signalLevel;
	}
	public final Integer getLevel() {
		return level;
	}
	public final DeviceType getZwaveType() {
		return zwaveType;
	}
	public final FanSpeed getFanSpeed() {
		return fanSpeed;
	}
	public final ThermostatMode getMode() {
		return mode;
	}
	public final String getName() {
		return name;
	}
	public final String getDescription() {
		return description;
	}
	public final int getType() {
		return type;
	}
	public final boolean isBatteryCritical() {
		return batteryCritical;
	}
	public final Integer getSetpoint() {
		// A missing setpoint reads as 0, so callers never get null.
		return (setpoint == null) ? 0 : setpoint;
	}
	public final boolean hasSupervisionFault() {
		return supervisionFault;
	}
	public final boolean isTampered() {
		return tampered;
	}
	public final boolean isLocked() {
		return locked;
	}
	public final boolean isTriggeredAlarm() {
		return triggeredAlarm;
	}
	public final Double getTemperature() {
		return temperature;
	}
	
	/**
	 * An open state is not counted as an alert.
	 */
	public final boolean hasAlert() {
		// The triggered-alarm flag is left out too; only these four flags count.
		return (batteryCritical || supervisionFault || tampered || locked);
	}

	public int getIconResId() {
		// Uses the plain art, so a magnet shows its open, closed or neutral state.
		return Device.resolveIconRes(type, zwaveType, open, false);
	}

	/**
	 * For a magnet, a triggered alarm shows the tampered icon whatever the open state is.
	 */
	public int getTempIconResId() {
		// The triggered-alarm flag selects the alternate art.
		return Device.resolveIconRes(type, zwaveType, open, triggeredAlarm);
	}
	
	/**
	 * A critical battery takes precedence over any percentage. With no percentage and no critical
	 * flag it returns null, so callers must handle a null Integer. 75 gives the normal icon and 76
	 * the full one.
	 */
	public final Integer getBatteryIconRes() {
		if (batteryCritical)
			return R.drawable.pnlbatt_crit;
		else if (batteryPercent == null)
			return null;
		else if(batteryPercent <= 75)
			return R.drawable.pnlbatt_normal;
		return R.drawable.pnlbatt_full;
	}

	public final boolean hasLevel() {
		// False for both null and non-positive levels.
		return (level != null && level > 0);
	}

	public final int getLimit() {
		return limit;
	}

	public final Integer getPrecision() {
		return precision;
	}

	public final TemperatureUnit getTempUnit() {
		return tempUnit;
	}

	public final float getSensorValue() {
		return sensorValue;
	}
}
