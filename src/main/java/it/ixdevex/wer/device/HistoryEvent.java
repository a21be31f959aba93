/*
 * Turns one alarm-panel history record into display text and icons. A record's event code and
 * device class are fixed in the constructor, and the other fields are filled through setters
 * before describe or getIconResId read them. describe picks a localized string per event code and
 * mixes in the device name, user name, device label or parsed detail, depending on the case.
 * getIconResId maps the same codes to drawables, partly through Device helpers. The static
 * resolveResourceIds gives an icon and title pair per code without any instance state, and returns
 * null when either half is unresolved.
 */
package it.ixdevex.wer.device;

import android.content.Context;
import android.util.SparseArray;

import it.ixdevex.wer.R;
import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.d.model.BatteryInfo;
import it.ixdevex.wer.d.model.BatteryLevel;
import it.ixdevex.wer.utils.FormatUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

public final class HistoryEvent implements Serializable {
	/**
	 * Device class of the source device; it selects branches in describe and getIconResId and is
	 * passed to the Device lookups for type names and icons.
	 */
	int deviceClass;
	/**
	 * Event code read by every switch in this class; only the constructor assigns it.
	 */
	int eventType;
	/**
	 * events that need to be notified
	 */
	public static final int[] notifiableCodes = new int[] {
		1, 314, 56, 57, 3, 8, 1010, 39, 40, 211, 212, 510, 511, 104, 106, 105, 101, 103, 102,
		150, 152, 151, 155, 153, 411, 412, 213, 214, 1870, 1200
	};
	
	/**
	 * all known event codes
	 */
	public static final int[] eventCodes = new int[] {
		314, 56, 57, 51, 58, 59, 1, 2, 3, 8, 9, 1010, 39, 40, 203, 204, 211, 212, 406, 411,
		412, 510, 511, 803, 901, 902, 903, 904, 906, 907, 909, 910, 912, 913, 915, 916, 918, 919, 921, 104, 106,
		105, 101, 103, 102, 213, 214, 150, 152, 151, 153, 155, 10000, 10001, 10003, 10002, 10005, 10004, 1871, 1870,
		1200, 1201, 1101, 1102, 1103, 1104, 1105, 1106, 1107, 1108, 1109, 1110, 922, 923, 924
	};
	
	/**
	 * Starts at -1 and changes only through setState; nothing in this class reads it apart from
	 * getState.
	 */
	int state = -1;
	/**
	 * sourceId and label hold the constructor's eventDate and formattedDate, and getEventDate and
	 * getFormattedDate return them; detail is free text whose format depends on the event code
	 * (for example "true", a number, or comma-separated fields).
	 */
	String description, detail, deviceName, userName, sourceId, label;
	/**
	 * Set only through setTimestamp, separately from the two date strings given to the
	 * constructor, so it stays null until a caller sets it.
	 */
	Date timestamp;
	/**
	 * Stays null until setDeviceType is called; getDeviceLabel and resolveIconRes receive it as it
	 * is.
	 */
	DeviceType deviceType;

	/**
	 * Event date, formatted date, device class and event code are fixed here; the event code has no setter.
	 */
	public HistoryEvent(String eventDate, String formattedDate, int deviceClass, int eventType) {
		// The raw event date string is kept in sourceId and the formatted one in label; the
		// getters read them back from those fields.
		this.sourceId = eventDate;
		this.label = formattedDate;
		this.deviceClass = deviceClass;
		this.eventType = eventType;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}	
	
	public final void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Device type name built from deviceClass and the possibly null deviceType; describe uses it
	 * where a case shows the kind of device instead of, or beside, its name.
	 */
	private String getDeviceLabel(Context context) {
		return Device.getTypeName(deviceClass, deviceType, context);
	}	
	
	/**
	 * Builds the one-line text for this event from localized resources; the result depends on
	 * eventType first and then on deviceClass, deviceName, userName and detail, which must be set
	 * beforehand. Codes without a case give an empty string.
	 */
	public final String describe(Context context) {
		// Stays empty for any code that reaches default, and for case 1201 when detail lacks a
		// usable second field.
		String answer = "";
		
		switch (eventType) {
		/* Burglar Alarm */
		case 1:
			// String concatenation writes a null deviceName as the literal text null, so callers
			// should set the device name before describing events that use it.
			answer = context.getResources().getString(R.string.BurglaryAlarm_Short) + " - " + this.deviceName;
			break;
		case 2:
			answer = this.deviceName + " " + context.getResources().getString(R.string.BurglaryAlarmReset_Short);
			break;
		
		/* Panic Alarm */
		case 3:
			// Shared pattern, also used by the arm, disarm and forced-arm cases: with device class
			// 15 and a non-empty device name, detail "255" gives the short text plus the device
			// name, and any other detail gives the ByFrom text with user and device; otherwise the
			// short text is followed by the user name.
			if (deviceClass == 15 && !FormatUtils.isEmpty(deviceName)) {
				// The null check comes first, so a missing detail takes the ByFrom branch instead
				// of throwing.
				if (detail != null && detail.equals("255"))
					answer = context.getResources().getString(R.string.PanicAlarm_By) + " " + this.deviceName;
				else
					answer = MessageFormat.format(context.getResources().getString(R.string.PanicAlarm_ByFrom), this.userName, this.deviceName);
			} else
				answer = context.getResources().getString(R.string.PanicAlarm_By) + " " + this.userName;
			break;
			
		case 5:
			answer = context.getResources().getString(R.string.BurglaryAlarmCancelled_Short) + " " + this.userName;
			break;
		
		/* Tamper Alarm */
		case 8:
			// detail must be non-null here, since equalsIgnoreCase is called on it directly;
			// "true" in any letter case picks the plain tamper text, and any other value picks the
			// forced one.
			if (detail.equalsIgnoreCase("true"))
				answer = context.getResources().getString(R.string.TamperAlarm_Short) + " - " + this.deviceName;
			else
				answer = context.getResources().getString(R.string.TamperAlarm_ShortForced) + " - " + this.deviceName;
			break;
		
		case 9:
			answer = context.getResources().getString(R.string.TamperReset1) + " " + this.deviceName + " " + context.getResources().getString(R.string.TamperReset2);
			break;
			
		/* Siren Stopped */
		case 21:
			answer = context.getResources().getString(R.string.StopSiren);
			break;
		
		/* Siren Started */
		case 25:
			answer = context.getResources().getString(R.string.SirenStarted);
			break;

		/* Arm/Disarm */
		case 39:
			// Same three-way choice as the panic alarm, using the arm texts; for example class 15,
			// deviceName "Hall", detail "255" gives the short arm text plus " Hall".
			if (deviceClass == 15 && !FormatUtils.isEmpty(deviceName)) {
				if (detail != null && detail.equals("255"))
					answer = context.getResources().getString(R.string.RegularUserArm_Short) + " " + this.deviceName;
				else
					answer = MessageFormat.format(context.getResources().getString(R.string.RegularUserArm_ByFrom), this.userName, this.deviceName);
			} else
				answer = context.getResources().getString(R.string.RegularUserArm_Short) + " " + this.userName;
			break;
		case 40:
			if (deviceClass == 15 && !FormatUtils.isEmpty(deviceName)) {
				if (detail != null && detail.equals("255"))
					answer = context.getResources().getString(R.string.RegularUserDisarm_Short) + " " + this.deviceName;
				else
					answer = MessageFormat.format(context.getResources().getString(R.string.RegularUserDisarm_ByFrom), this.userName, this.deviceName);
			} else
				answer = context.getResources().getString(R.string.RegularUserDisarm_Short) + " " + this.userName;
			break;
		case 43:
			answer = context.getResources().getString(R.string.CommunityUsersEnabled_Short) + " " + this.userName;
			break;
		case 51:
		case 58:
		case 59: {
			// The short and ByFrom texts for codes 51, 58 and 59 are built first, so one selection
			// block below serves all three codes.
			String tmpAnswer = "";
			String answerOther = "";
			
			if (eventType == 51) {
				tmpAnswer = context.getResources().getString(R.string.ControlledUserForceArm_Short);
				answerOther = MessageFormat.format(context.getResources().getString(R.string.ControlledUserForceArm_ByFrom), this.userName, this.deviceName);
			} else if (eventType == 58) {
				tmpAnswer = context.getResources().getString(R.string.ControlledUserDayForceArm_Short);
				answerOther = MessageFormat.format(context.getResources().getString(R.string.ControlledUserDayForceArm_ByFrom), this.userName, this.deviceName);
			} else if (eventType == 59) {
				tmpAnswer = context.getResources().getString(R.string.ControlledUserNightForceArm_Short);
				answerOther = MessageFormat.format(context.getResources().getString(R.string.ControlledUserNightForceArm_ByFrom), this.userName, this.deviceName);
			}
			
			// Same choice as the other arm cases, but using the texts prepared above; answerOther
			// is always formatted, even when the short text wins.
			if (deviceClass == 15 && !FormatUtils.isEmpty(deviceName)) {
				if (detail != null && detail.equals("255"))
					answer = tmpAnswer + " " + this.deviceName;
				else
					answer = answerOther;
			} else
				answer = tmpAnswer + " " + this.userName;
			break;
		}
		case 56:
			if (deviceClass == 15 && !FormatUtils.isEmpty(deviceName)) {
				if (detail != null && detail.equals("255"))
					answer = context.getResources().getString(R.string.ControlledUserDayArm_Short) + " " + this.deviceName;
				else
					answer = MessageFormat.format(context.getResources().getString(R.string.ControlledUserDayArm_ByFrom), this.userName, this.deviceName);
			} else
				answer = context.getResources().getString(R.string.ControlledUserDayArm_Short) + " " + this.userName;
			break;
		case 57:
			if (deviceClass == 15 && !FormatUtils.isEmpty(deviceName)) {
				if (detail != null && detail.equals("255"))
					answer = context.getResources().getString(R.string.ControlledUserNightArm_Short) + " " + this.deviceName;
				else
					answer = MessageFormat.format(context.getResources().getString(R.string.ControlledUserNightArm_ByFrom), this.userName, this.deviceName);
			} else
				answer = context.getResources().getString(R.string.ControlledUserNightArm_Short) + " " + this.userName;
			break;
		
		/* Fire - Smoke - Flood - Water Leakage */
		case 101:
			answer = context.getResources().getString(R.string.FireAlarm_Short) + " " + this.deviceName;
			break;
		case 102:
			// The reset strings are MessageFormat patterns, so the device name goes in at {0}
			// instead of being appended.
			answer = MessageFormat.format(context.getResources().getString(R.string.FireAlarmReset_Short), this.deviceName);
			break;
		case 103:
			answer = context.getResources().getString(R.string.FireAlarmCancelled_Short) + " " + this.userName;
			break;
		case 104:
			answer = context.getResources().getString(R.string.WaterLeakageAlarmBy) + " " + this.deviceName;
			break;
		case 105:
			answer = MessageFormat.format(context.getResources().getString(R.string.WaterLeakageAlarmReset), this.deviceName);
			break;
		case 106:
			answer = context.getResources().getString(R.string.WaterLeakageAlarmCancelled) + " " + this.userName;
			break;
		case 150:
			answer = context.getResources().getString(R.string.safety_alarm) + " - " + this.deviceName;
			break;
		case 151:
			answer = context.getResources().getString(R.string.history_event_SafetyAlarmReset) + " " + this.deviceName;
			break;
		case 152:
			answer = context.getResources().getString(R.string.history_event_SafetyAlarmCancelledBy) + " - " + this.userName;
			break;
		case 153:
			answer = MessageFormat.format(context.getResources().getString(R.string.history_event_OtherAlarm), this.deviceName);
			break;
		case 155:
			answer = MessageFormat.format(context.getResources().getString(R.string.history_event_OtherAlarmCancelledBy), this.userName);
			break;
		
		/* Low Battery */
		case 203:
			answer = context.getResources().getString(R.string.LowBattery) + " - " + this.deviceName;
			break;
		case 204:
			answer = context.getResources().getString(R.string.LowBatteryReset) + " - " + this.deviceName;
			break;
		
		/* Supervision */
		case 211:
			answer = context.getResources().getString(R.string.SupervisionLost_Short) + " - " + this.deviceName;
			break;
		case 212:
			answer = context.getResources().getString(R.string.SupervisionRestored_Short) + " - " + this.deviceName;
			break;
		
		/* APN ERROR */
		case 213:
			answer = context.getResources().getString(R.string.APNFailed);
			break;
		case 214:
			answer = context.getResources().getString(R.string.APNRestored);
			break;
		
		/* AC Power */
		case 314:
			// detail must be non-null for AC power events; "true" in any letter case means
			// restored, and anything else means failure, matching the icon choice in getIconResId.
			if (detail.equalsIgnoreCase("true"))
				answer = context.getResources().getString(R.string.ACPowerRestored);
			else
				answer = context.getResources().getString(R.string.ACPowerFailure);
			break;
		
		/* Video Capture Error */
		case 406:
			answer = context.getResources().getString(R.string.VideoCaptureFailure) + " - " + this.deviceName;
			break;
		
		/* Video Message Ended */
		case 411:
			// Only null is tested, so an empty device name still takes this branch; a non-empty
			// user name then picks the two-argument text, otherwise the short text is followed by
			// the device name.
			if (this.deviceName != null) {
				if (FormatUtils.isNotEmpty(this.userName))
					answer = MessageFormat.format(context.getResources().getString(R.string.VideoMessageEnded1), deviceName, userName);
				else
					answer = context.getResources().getString(R.string.VideoMessageEnded1_Short) + " " + this.deviceName;
			} else
				answer = context.getResources().getString(R.string.VideoMessageEnded2);
			break;
		
		/* Video Clip Message Ended */
		case 412:
			if (this.deviceName != null)
				answer = context.getResources().getString(R.string.VideoClipMessageEnded1_Short) + " - " + this.deviceName;
			else
				answer = context.getResources().getString(R.string.VideoClipMessageEnded2);
			break;
		
		/* Open/Close Sensors */
		case 510:
			// Device classes 1, 23 and 38 get the detected wording, and every other class gets
			// door opened; getIconResId splits the same classes across motion, camera and magnet
			// icons.
			switch (deviceClass) {
				case 1:
				case 23:
				case 38:
					answer = this.deviceName + " " + context.getResources().getString(R.string.detected);
					break;
				default:
					answer = this.deviceName + " " + context.getResources().getString(R.string.DoorOpened_Short);
			}
			break;
		case 511:
			answer = this.deviceName + " " + context.getResources().getString(R.string.DoorClosed_Short);
			break;
		
		/* W&R Activation */
		case 803:
			// The activation text embeds AppConfig.appName as {0}.
			answer = MessageFormat.format(context.getResources().getString(R.string.SuccessfulWeRActivation_Short), AppConfig.appName);
			break;
		
		/* New User */
		case 901:
			answer = context.getResources().getString(R.string.NewUser) + " - " + this.userName;
			break;
			
		/* Refresh User Data */
		case 902:
			answer = context.getResources().getString(R.string.UserDataRefreshed) + " - " + this.userName;
			break;
		
		/* User Deleted */
		case 903:
			answer = context.getResources().getString(R.string.UserDeleted_Short) + " - " + this.userName;
			break;
			
		/* New Security Device */
		case 904:
			// Uses the device type label instead of deviceName, so the text names the kind of
			// device added.
			answer = context.getResources().getString(R.string.NewSecurityDevice) + " " + this.getDeviceLabel(context);
			break;
		
		/* Security Device Deleted */
		case 906:
			answer = context.getResources().getString(R.string.SecurityDeviceDeleted) + " - " + this.deviceName;
			break;
		
		/* Key Fob Added */
		case 907:
			// posession is a String.format pattern, not a MessageFormat one; it gets userName and
			// the key fob label in that order, so the resource must use % placeholders.
			answer = context.getResources().getString(R.string.NewKeyFob_Short) + " - "
				+ String.format(context.getResources().getString(R.string.posession), this.userName, context.getResources().getString(R.string.KeyFob));
			break;
		
		/* Key Fob Deleted */
		case 909:
			answer = context.getResources().getString(R.string.KeyFobDeleted_Short) + " - " 
				+ String.format(context.getResources().getString(R.string.posession), this.userName, context.getResources().getString(R.string.KeyFob));
			break;
			
		/* New Siren */
		case 910:
			answer = context.getResources().getString(R.string.NewSiren_Short);
			break;
		
		/* Siren Deleted */
		case 912:
			answer = context.getResources().getString(R.string.SirenDeleted_Short) + " - " + this.deviceName;
			break;
		
		/* New RFID Tag */
		case 913:
			answer = context.getResources().getString(R.string.NewTag_Short) + " " + this.userName;
			break;
		
		/* RFID Tag Deleted */
		case 915:
			// Same posession pattern, here with the device type name as the second argument;
			// context.getString reads the same resources as getResources().getString.
			answer = context.getResources().getString(R.string.TagDeleted_Short) + " - " + String.format(context.getString(R.string.posession), userName, Device.getTypeName(deviceClass, deviceType, context));
			break;
		
		/* New Open/Close Sensors */
		case 916:
			answer = context.getResources().getString(R.string.NewRFInputDevice_Short) + " " + this.getDeviceLabel(context);
			break;
		case 918:
			// Puts the type label before the deleted text and the device name after a dash.
			answer = this.getDeviceLabel(context) + " " +  context.getResources().getString(R.string.RFInputDeviceDeleted_Short) + " - " + this.deviceName;
			break;
		
		/* New RFID TR */
		case 919:
			answer = context.getResources().getString(R.string.NewTagReader_Short);
			break;
		
		/* RFID TR Deleted */
		case 921:
			answer = context.getResources().getString(R.string.TagReaderDeleted_Short) + " - " + this.deviceName;
			break;
		
		/*plug general*/
		case 922:
			answer = context.getResources().getString(R.string.new_general) + " " + context.getResources().getString(R.string.deviceType_SmartPlug);
			break;
		case 923:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_data_refreshed), this.deviceName);
			break;
		case 924:
			// Three MessageFormat arguments: {0} device label, {1} the deleted wording, {2} device
			// name.
			answer = MessageFormat.format(context.getResources().getString(R.string.device_generic_event_format), getDeviceLabel(context), context.getResources().getString(R.string.was_deleted), this.deviceName);
			break;
			
		case 1010:
			answer = this.deviceName + " " + context.getResources().getString(R.string.DeviceTampered_Short);
			break;
		
		/*plug events*/
		case 1101:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_realtime_metering_started), this.deviceName);
			break;
		case 1102:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_continuous_metering_started), this.deviceName);
			break;
		case 1103:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_peak_detected), this.deviceName);
			break;
		case 1104:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_technical_problem), this.deviceName);
			break;
		case 1105:
			// Locale.US uppercasing keeps the on/off word's casing the same whatever the device
			// locale, which matters for locales with special casing rules.
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_turned_onoff), this.deviceName, context.getResources().getString(R.string.on).toUpperCase(Locale.US));
			break;
		case 1106:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_turned_onoff), this.deviceName, context.getResources().getString(R.string.off).toUpperCase(Locale.US));
			break;
		case 1107:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_appliance_connected), this.deviceName);
			break;
		case 1108:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_appliance_disconnected), this.deviceName);
			break;
		case 1109:
			answer = MessageFormat.format(context.getResources().getString(R.string.device_scenario_updated), context.getResources().getString(R.string.deviceType_SmartPlug));
			break;
		case 1110:
			answer = MessageFormat.format(context.getResources().getString(R.string.plug_surge_protection_blown), this.deviceName);
			break;
		
		case 1200: {
			int ndx;
			try {
				// Reads the first comma field of detail as an integer; a null detail, a
				// non-numeric field or an empty string all throw, and the catch turns each into 0.
				// For example "3,abc" gives 3, and "x,1" gives 0.
				ndx = Integer.parseInt(detail.split(",")[0]);
			} catch (Exception e) { 
				ndx = 0;
			}
			
			// Any positive first field counts as on; 0, negative values and parse failures count
			// as off.
			boolean isOn = ndx > 0;
			// Without a user name the two-argument text is used ({0} device, {1} on/off);
			// otherwise {2} adds the user.
			if (userName == null || userName.length() == 0)
				answer = MessageFormat.format(context.getResources().getString(R.string.device_turned_onoff), deviceName, isOn? context.getResources().getString(R.string.on): context.getResources().getString(R.string.off));
			else
				answer = MessageFormat.format(context.getResources().getString(R.string.device_turned_onoff_by), deviceName, isOn? context.getResources().getString(R.string.on): context.getResources().getString(R.string.off), userName);
			break;
		}
		
		case 1201:
			// detail is expected as comma-separated fields, and only the second one is read here.
			if (FormatUtils.isNotEmpty(detail)) {
				// second field: 0 means deleted, anything else added
				String[] fields = detail.split(",");
				// A detail with a single field, such as "5", leaves jValue empty and falls through
				// to the empty answer below.
				String jValue = fields.length > 1 ? fields[1] : "";
				if (FormatUtils.isNotEmpty(jValue)) {
					// Only a parsed value of exactly 0 selects the deleted text; any other result
					// of parseIntOrOne selects added. For example "5,0" gives deleted and "5,2"
					// gives added.
					if (FormatUtils.parseIntOrOne(jValue) == 0)
						answer = MessageFormat.format(context.getResources().getString(R.string.device_was_deleted), getDeviceLabel(context));
					else
						answer = MessageFormat.format(context.getResources().getString(R.string.device_was_added), getDeviceLabel(context));
					// This break leaves the whole switch, so the empty assignment below runs only
					// when detail or its second field is empty.
					break;
				}
			}
			// Fallback for 1201 records without a usable second field.
			answer = "";
			break;
		
		case 1870:
		case 1871: {
			StringBuilder batteryStr = new StringBuilder();
			// detail must be a decimal integer for both codes, because Integer.parseInt is not
			// guarded here and a bad value throws out of describe; 1870 renders it through
			// Device.getBatteryText, and 1871 through the BatteryLevel value.
			if (eventType == 1870)
				batteryStr.append(Device.getBatteryText(Integer.parseInt(detail)));	
			else 
				batteryStr.append(BatteryLevel.fromValue(Integer.parseInt(detail)));
			
			// Starts from the type label and prefixes the device name plus a space when there is
			// one, for example "Kitchen " + label.
			StringBuilder builder = new StringBuilder(getDeviceLabel(context));
			if (deviceName != null && deviceName.length() > 0)
				builder.insert(0, deviceName + " ");
			
			// MessageFormat receives the StringBuilders as arguments and renders them as their
			// text: {0} device, {1} battery.
			answer = MessageFormat.format(context.getResources().getString(R.string.battery_status_event), builder, batteryStr);
			break;
		}
		
		default:
			// Codes with no case here, including some listed in eventCodes, describe as the empty
			// string.
			answer = "";
			break;
		}
		
		return answer;
	}

	/**
	 * Stores the value as given; this class places no range on it.
	 */
	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}
	
	public final void setDetail(String detail) {
		this.detail = detail;
	}

	public final String getDetail() {
		return detail;
	}

	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public final String getDeviceName() {
		return deviceName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getUserName() {
		return userName;
	}

	public final int getEventType() {
		return eventType;
	}

	public final void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public final Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the eventDate passed to the constructor, which is kept in sourceId.
	 */
	public final String getEventDate() {
		return sourceId;
	}

	/**
	 * Returns the formattedDate passed to the constructor, which is kept in label.
	 */
	public final String getFormattedDate() {
		return label;
	}	
	
	/**
	 * Icon drawable for this event; it uses deviceClass, deviceType and detail where a case
	 * depends on them, and codes with no case get the default drawable.
	 */
	public final int getIconResId() {
		// Codes 1, 3 and 8 keep this initial drawable, because their cases only break.
		int answer = R.drawable.burglary_alarm_frame2;
		switch (eventType) {
		case 1:
		case 3:
		case 8:
			break;
			
		case 2:
			// A burglary reset from device class 2 shows the closed magnet, and any other class
			// shows the Device icon for its class.
			answer = deviceClass == 2 ? R.drawable.magnet_close : Device.getIconRes(deviceClass);
			break;
			
		case 5:
			answer = R.drawable.system_disarmed;
			break;
			
		case 9:
			answer = Device.getIconRes(deviceClass);
			break;
			
		case 21:
		case 25:
			answer = R.drawable.siren_normal;
			break;
			
		case 39:
			answer = R.drawable.system_armed;
			break;
			
		case 40:
			answer = R.drawable.system_disarmed;
			break;
			
		case 43:
			answer = R.drawable.community_normal;
			break;
			
		case 51:
			answer = R.drawable.system_armed;
			break;
			
		case 56:
		case 58:
			answer = R.drawable.system_armed_day;
			break;
			
		case 57:
		case 59:
			answer = R.drawable.system_armed_night;
			break;
			
		case 101:
			answer = R.drawable.smoke_detector_tempeled;
			break;
			
		case 102:
			answer = R.drawable.smoke_detector_normal;
			break;
			
		case 103:
		case 152:
			answer = R.drawable.system_disarmed;
			break;
			
		case 104:
			answer = R.drawable.flood_detector_tempeled;
			break;
			
		case 105:
			answer = R.drawable.flood_detector_normal;
			break;
			
		case 106:
			answer = R.drawable.system_disarmed;
			break;
			
		case 150:
			answer = R.drawable.magnet_international_orange;
			break;
			
		case 151:
			answer = Device.getIconRes(deviceClass);
			break;
			
		case 153:
			answer = R.drawable.magnet_international_orange;
			break;
			
		case 155:
			answer = R.drawable.system_disarmed;
			break;
			
		case 203:
		case 204:
		case 211:
		case 212:
			answer = Device.getIconRes(deviceClass);
			break;
			
		case 213:
			answer = R.drawable.apn_failure;
			break;
			
		case 214:
			answer = R.drawable.apn_restored;
			break;
			
		case 314:
			// Same precondition as in describe: detail must be non-null, and "true" in any letter
			// case picks the restored icon.
			if (detail.equalsIgnoreCase("true"))
				answer = R.drawable.power_restored_icon;
			else
				answer = R.drawable.power_failure_icon;
			break;
			
		case 406:
		case 411:
			answer = R.drawable.camera_normal;
			break;
			
		case 412:
			answer = R.drawable.camera_tempeled;
			break;
			
		case 510:
			// Class 1 gets the motion icon, classes 23 and 38 the camera icon, and every other
			// class the open magnet.
			if (deviceClass == 1)
				answer = R.drawable.motion_detector_normal;
			else if (deviceClass != 23 && deviceClass != 38)
				answer = R.drawable.magnet_open;
			else
				answer = R.drawable.camera_normal;
			break;
			
		case 511:
			answer = R.drawable.magnet_close;
			break;
			
		case 803:
			answer = R.drawable.control_unit_normal;
			break;
			
		case 901:
		case 902:
		case 903:
			answer = R.drawable.user_normal;
			break;
			
		case 904:
		case 906:
			answer = Device.getIconRes(deviceClass);	
			break;			
		
		case 907:
		case 909:				
			answer = R.drawable.key_fob_normal;	
			break;
			
		case 910:
		case 912:
			answer = R.drawable.siren_normal;
			break;
			
		case 913: 
		case 915:
			answer = R.drawable.tag_normal;	
			break;
		
		case 916:
		case 918:
			answer = Device.getIconRes(deviceClass);
			break;
			
		case 919:	
		case 921:
			answer = R.drawable.tag_reader_normal;
			break;
			
		case 922:
		case 923:
		case 924:
		case 1101:
		case 1102:
		case 1103:
		case 1104:
		case 1105:
		case 1106:
		case 1107:
		case 1108:
		case 1109:
		case 1110:
			answer = R.drawable.smartplug_gray;
			break;
			
		case 1010:
			answer = Device.getIconRes(deviceClass);
			break;
			
		case 1200:
		case 1201:
			// Both codes use the same resolveIconRes call with the instance deviceType, so the
			// icon follows the device type rather than the event.
			answer = Device.resolveIconRes(116, deviceType, false, false);
			break;	
			
		case 1870:
			// Like describe, this parses detail without a guard, so a non-numeric battery value
			// throws here too.
			answer = Device.getBatteryIcon(Integer.parseInt(detail));
			break;
			
		case 1871:
			answer = BatteryInfo.iconFor(BatteryLevel.fromValue(Integer.parseInt(detail)));
			break;
			
		default:
			// Codes without a case, such as 10000, get this generic drawable instead of the
			// burglary one set above.
			answer = R.drawable.camera_bottom_row_item;
			break;
		}
		
		return answer;
	}

	/**
	 * Static lookup of {icon, title string} for an event code and an optional device type; it
	 * returns null when the code has no case or when code 1200 has no matching device type.
	 */
	public static int[] resolveResourceIds(int eventType, DeviceType deviceType) {
		// Cases that set only textRes (5, 40, 103, 106, 152, 155) keep this disarmed icon.
		int imgRes = R.drawable.system_disarmed;
		int textRes;
		
		switch (eventType) {
		/* Burglar */
		case 1:
			imgRes = R.drawable.burglary_alarm_frame2;
			textRes = R.string.history_event_BurglaryAlarm;
			break;
			
		case 2:
			imgRes = R.drawable.burglary_alarm_frame2;
			textRes = R.string.history_event_BurglaryAlarmReset;
			break;
			
		case 3:
			imgRes = R.drawable.burglary_alarm_frame2;
			textRes = R.string.history_event_PanicAlarm;
			break;
			
		case 5:
			textRes = R.string.history_event_BurglaryAlarmCancelled;
			break;
			
		case 8:
			imgRes = R.drawable.burglary_alarm_frame2;
			textRes = R.string.history_event_TamperAlarm;
			break;
			
		case 9:
			imgRes = R.drawable.control_unit_tempeled;
			textRes = R.string.history_event_TamperReset;	
			break;
			
		case 21:
			textRes = R.string.history_event_StopSiren;
			imgRes = R.drawable.siren_normal;
			break;
			
		case 25:
			textRes = R.string.history_event_SirenStarted;
			imgRes = R.drawable.siren_normal;
			break;
			
		case 39:
			textRes = R.string.history_event_RegularUserArm;
			imgRes = R.drawable.system_armed;
			break;
			
		case 40:
			textRes = R.string.history_event_RegularUserDisarm;
			break;
			
		case 43:
			imgRes = R.drawable.community_normal;
			textRes = R.string.history_event_CommunityUsersEnabled;
			break;
			
		case 51:
			textRes = R.string.history_event_ControlledUserForceArm;
			imgRes = R.drawable.system_armed;
			break;
			
		case 56:
			textRes = R.string.history_event_ControlledUserDayArm;
			imgRes = R.drawable.system_armed;
			break;
			
		case 57:
			textRes = R.string.history_event_ControlledUserNightArm;
			imgRes = R.drawable.system_armed;
			break;
			
		case 101:
			imgRes = R.drawable.smoke_detector_tempeled;
			textRes = R.string.history_event_FireAlarm;
			break;
			
		case 102:
			imgRes = R.drawable.smoke_detector_normal;
			textRes = R.string.history_event_FireAlarmReset;
			break;
			
		case 103:
			textRes = R.string.history_event_FireAlarmCancelled;
			break;
			
		case 104:
			imgRes = R.drawable.flood_detector_tempeled;
			textRes = R.string.history_event_FloodAlarm;
			break;
			
		case 105:
			imgRes = R.drawable.flood_detector_normal;
			textRes = R.string.history_event_FloodAlarmReset;
			break;
			
		case 106:
			textRes = R.string.history_event_FloodAlarmCancelled;
			break;
			
		case 150:
			imgRes = R.drawable.magnet_international_orange;
			textRes = R.string.safety_alarm;
			break;
			
		case 151:
			imgRes = R.drawable.magnet_international;
			textRes = R.string.history_event_SafetyAlarmReset;
			break;
			
		case 152:
			textRes = R.string.history_event_SafetyAlarmCancelled;
			break;
			
		case 153:
			imgRes = R.drawable.magnet_international_orange;
			textRes = R.string.other_alarm;
			break;
			
		case 155:
			textRes = R.string.history_event_OtherAlarmCancelled;
			break;
			
		case 203:
			imgRes = R.drawable.device_low_battery_normal;
			textRes = R.string.history_event_LowBattery;
			break;
			
		case 204:
			imgRes = R.drawable.device_battery_full;
			textRes = R.string.history_event_LowBatteryReset;
			break;
			
		case 211:
			imgRes = R.drawable.supervision_lost;
			textRes = R.string.history_event_SupervisionLost;
			break;
			
		case 212:
			imgRes = R.drawable.supervision_restored;
			textRes = R.string.history_event_SupervisionRestored;
			break;
			
		case 213:
			imgRes = R.drawable.apn_failure;
			textRes = R.string.history_event_APNFailed;
			break;
			
		case 214:
			imgRes = R.drawable.apn_restored;
			textRes = R.string.history_event_APNRestored;
			break;
			
		case 314:
			imgRes = R.drawable.power_failure_icon;
			textRes = R.string.history_event_ACPowerStatus;
			break;
			
		case 406:
			imgRes = R.drawable.camera_normal;
			textRes = R.string.history_event_VideoCaptureFailure;
			break;
			
		case 411:
			imgRes = R.drawable.camera_normal;
			textRes = R.string.history_event_VideoMessageEnded;
			break;
			
		case 412:
			imgRes = R.drawable.camera_tempeled;
			textRes = R.string.history_event_VideoClipMessageEnded;
			break;
			
		/* Open/Close Sensors */
		case 510:
			imgRes = R.drawable.magnet_open;
			textRes = R.string.history_event_DoorOpened;
			break;
			
		case 511:
			imgRes = R.drawable.magnet_close;
			textRes = R.string.history_event_DoorClosed;
			break;
			
		case 803: 
			imgRes = R.drawable.control_unit_normal;	
			textRes = R.string.history_event_SuccessfulWeRActivation;
			break;
			
		case 901:
			imgRes = R.drawable.user_normal;
			textRes = R.string.history_event_NewUser;
			break;
			
		case 902:
			imgRes = R.drawable.user_normal;
			textRes = R.string.history_event_UserDataRefreshed;	
			break;
			
		case 903:
			imgRes = R.drawable.user_normal;
			textRes = R.string.history_event_UserDeleted;	
			break;
			
		case 904:	
			imgRes = R.drawable.camera_over;
			textRes = R.string.history_event_NewSecurityDevice;
			break;
			
		case 906:
			imgRes = R.drawable.camera_over;
			textRes = R.string.history_event_SecurityDeviceDeleted;
			break;
			
		case 907:				
			imgRes = R.drawable.key_fob_normal;	
			textRes = R.string.history_event_NewKeyFob;
			break;
			
		case 909:
			imgRes = R.drawable.key_fob_normal;	
			textRes = R.string.history_event_KeyFobDeleted;
			break;
			
		case 910:				
			textRes = R.string.history_event_NewSiren;
			imgRes = R.drawable.siren_normal;
			break;
			
		case 912:
			textRes = R.string.history_event_SirenDeleted;
			imgRes = R.drawable.siren_normal;
			break;
			
		case 916:
			imgRes = R.drawable.smoke_detector_normal;
			textRes = R.string.history_event_NewRFInputDevice;
			break;
			
		case 918:
			imgRes = R.drawable.smoke_detector_normal;
			textRes = R.string.history_event_RFInputDeviceDeleted;
			break;
			
		case 1010:
			imgRes = R.drawable.device_tampered;
			textRes = R.string.history_event_DeviceTamper;
			break;
			
		case 1200:
			imgRes = Device.resolveIconRes(116, deviceType, false, false);
			// Stays -1 unless the device type matches below, which makes the method return null
			// for this code.
			textRes = -1;
			// A switch on a null enum throws NullPointerException, so the null check is needed;
			// for example Dimmer or Switch gives switch_event_status, and a null type leaves -1.
			if (deviceType != null) {
				switch (deviceType) {
					case Thermostat:
						textRes = R.string.thermostat_event_status;
						break;
						
					case Dimmer:
					case Switch:
						textRes = R.string.switch_event_status;
						break;
						
					case DoorLock:
						textRes = R.string.doorlock_event_status;
						break;
						
					default:
						break;
				}
			}
			break;
			
		case 1870:
		case 1871:
			imgRes = R.drawable.pnlbatt_full;
			textRes = R.string.battery_status;
			break;
			
		default:
			textRes = -1;
			imgRes = -1;
			break;
		}
		
		// Returns the icon at index 0 and the title at index 1, or null when either is -1; a
		// failed or unmatched lookup yields no half-filled pair.
		return imgRes != -1 && textRes != -1 ? new int[] {imgRes, textRes}: null;
	}
	
	/**
	 * Raw SparseArray keyed by event code whose values are Integer arrays of DeviceType codes, so
	 * readers must cast each value; its only entry maps 1200 to the Dimmer and Thermostat codes.
	 */
	public static final SparseArray DEVICE_TYPES_BY_EVENT = new SparseArray();
	static {
		// Filled once when the class loads, so the entry exists before any static access to the
		// array.
		DEVICE_TYPES_BY_EVENT.append(1200, new Integer[] {
				DeviceType.Dimmer.getCode(), 
				DeviceType.Thermostat.getCode()});
	}
}
