/*
 * Base class for the JSON reply parsers. It holds the raw reply text and the last response code,
 * and offers helpers that turn JSON objects into devices, alarm and battery state, users, panels
 * and fault-device lists. Subclasses parse the text themselves and call these helpers. Most
 * helpers log a failure and return null, so each subclass decides whether to skip or store a null.
 * The device builder picks the type it creates from whether an alarm device was requested and from
 * the device's type code and attributes.
 */
package it.ixdevex.wer.d.parser;

import android.util.Log;

import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.comlayer.FanSpeed;
import it.ixdevex.wer.comlayer.SignalLevel;
import it.ixdevex.wer.comlayer.SystemGeneration;
import it.ixdevex.wer.comlayer.TemperatureUnit;
import it.ixdevex.wer.comlayer.ThermostatMode;
import it.ixdevex.wer.d.model.BatteryInfo;
import it.ixdevex.wer.d.model.BatteryLevel;
import it.ixdevex.wer.d.model.DisplayItem;
import it.ixdevex.wer.d.model.PanelState;
import it.ixdevex.wer.device.CameraDevice;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SelectableOption;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.FormatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	protected final String tag = getClass().getSimpleName();
	/**
	 * Returned by parseResponse when the reply has no readable "Response". It is public, static
	 * and not final, so any code can change it for every parser.
	 */
	public static int defaultResponse = -1;
	/**
	 * Holds the code read by parseResponse or assigned by a subclass, and stays 0 until one of
	 * them runs.
	 */
	protected int response;
	String json;
	
	public ResponseParser (String json) {
		this.json = json;
	}

	public final int getResponseCode() {
		return response;
	}

	/**
	 * Builds one device from a device JSON object. It logs and returns null when "Id", "Name" or
	 * "Type" is missing or any conversion fails. With isAlarmDevice it builds a CameraDevice.
	 * Otherwise it builds a SmartPlug for type 115 with attributes, or else a Device that may
	 * carry dimmer, door-lock or thermostat details.
	 */
	private Object parseDeviceObject (JSONObject deviceObject, boolean isAlarmDevice) {
		Object device = null;
		try {
			JSONObject attributes;
			String deviceId = deviceObject.getString("Id");
			String deviceName = deviceObject.getString("Name");
			AndroidUtils.log(Log.INFO, tag, "Parsing device - " + deviceName);
			int deviceIconCode = deviceObject.getInt("Type");
			// These flags are optional: a missing or unreadable value counts as false, and a
			// missing AlarmType as 0.
			boolean hasLowBattery = getBooleanSafe(deviceObject, "HasLowBattery");
			boolean hasSupervisionFault = getBooleanSafe(deviceObject, "HasSupervisionFault");
			boolean isOpen = getBooleanSafe(deviceObject, "IsOpen");
			boolean isTampered = getBooleanSafe(deviceObject, "IsTampered");
			boolean isLocked = getBooleanSafe(deviceObject, "IsLocked");
			boolean isTriggeredAlarm = getBooleanSafe(deviceObject, "IsTriggeredAlarm");
			int alarmTypeId = getIntSafe(deviceObject, "AlarmType");
			SignalLevel signalLevel = SignalLevel.fromValue(deviceObject.optInt("RfLevel", -1));
			Double temperature = deviceObject.optDouble("Temperature", -1);
			Integer batteryLevel = deviceObject.optInt("BatteryLevel",-1);
			// A value of -1 marks an absent battery level or temperature, and both are turned into
			// null. A missing "Level" reads as 0.
			if ( batteryLevel == -1 ) {	batteryLevel = null; }
			if ( temperature == -1.0 ) { temperature = null; }
			Integer dimmingLevel = deviceObject.optInt("Level");
			DeviceType subDeviceType = DeviceType.fromCode(deviceObject.optInt("SubType", -1));
			String[] labels = null;
			JSONArray attributesArray = deviceObject.optJSONArray("Attributes");
			// The "Attributes" array of Name/Value pairs is flattened into one object keyed by
			// name, so a repeated name keeps its last value. With no array, attributes stays null
			// and the block below is skipped.
			if (attributesArray != null) {
				attributes = new JSONObject ();
				for (int i=0 ; i<attributesArray.length() ; i++) {
					JSONObject attributeObject = attributesArray.getJSONObject(i);
					String name = attributeObject.getString("Name");
					Object value = attributeObject.get("Value");
					attributes.put(name, value);
				}
			}
			else attributes = null; 
			
			Boolean isOn = null;
			if (attributes != null) {
				// 115: smart plug, 116: device exposing command classes
				if ( deviceIconCode == 115) {
					if (attributes.has("IsOn")) {
						isOn = attributes.getBoolean("IsOn");
						labels = null;
					}
				}
				else {
					if (116 == deviceIconCode) {
						if (attributes.has("SUPPORTED_CLASS"))
							labels = attributes.getString("SUPPORTED_CLASS").split(",");
						// Any switch value other than the text "0" counts as on.
						if (attributes.has("SWITCH_BINARY_Value")) 
							isOn = !attributes.getString("SWITCH_BINARY_Value").equals("0");
						if (subDeviceType==DeviceType.Dimmer) {
							// A level that is not a number throws and is caught below, so the
							// whole device comes back null.
							dimmingLevel = Integer.parseInt(attributes.optString("SWITCH_MULTILEVEL_Value", "0"));
						}
						else if (subDeviceType == DeviceType.DoorLock) {
							// Mode "255" means locked. The lock state also sets isOn, and isOpen
							// is its inverse.
							isLocked = attributes.optString("DOOR_LOCK_DoorLockMode", "").equals("255");
							isOn = isLocked;
							isOpen = !isLocked;
						}
					}
				}
			}
			String userName = "";
			try {
				// getStringSafe already yields "" when the name is missing, so null here comes
				// only from some other exception.
				userName = getStringSafe(deviceObject, "UserName");
			}
			catch (Exception ex) { userName = null ; }
			Device parsed = null;
			
			if (isAlarmDevice) {
				parsed = new CameraDevice(deviceId, deviceName, deviceIconCode, userName,
						alarmTypeId, hasLowBattery, hasSupervisionFault,
						isOpen, isTampered, isLocked, isTriggeredAlarm,
						signalLevel, temperature, batteryLevel);
			}
			else {
				int setpointSize = -1;
				// A smart plug needs attributes, so a type-115 device without them becomes a
				// generic Device.
				if (deviceIconCode == 115 
						&& attributes != null)
					parsed = new SmartPlug(deviceId, deviceName, hasSupervisionFault,
							getBooleanSafe(attributes, "IsSurgeProtectorBlown"), isOn, 
							getBooleanSafe(attributes, "IsApplianceOn"), getBooleanSafe(attributes, "IsApplianceConnected"), 
							signalLevel, temperature, batteryLevel);
				else {
					ThermostatMode thermostatMode = null;
					FanSpeed fanMode = null;
					Integer setpointValue = null;
					boolean isFahrenheit = false;
					TemperatureUnit temperatureUnit = null;
					int precision = 0;
					float sensorValue = -1;
					
					// For thermostats, mode, fan mode, setpoint and scale are read with defaults
					// of 0. A scale of 1 selects Fahrenheit and any other value Celsius. If
					// attributes is null here, the exception is caught below and the device is
					// null.
					if (subDeviceType == DeviceType.Thermostat) {
						thermostatMode = ThermostatMode.fromCode(attributes.optInt("THERMOSTAT_MODE_Mode", 0));
						fanMode = FanSpeed.fromValue(attributes.optInt("THERMOSTAT_FAN_MODE_FanMode", 0));
						precision = Integer.parseInt(attributes.optString("THERMOSTAT_SETPOINT_Precision", "0"));
						temperatureUnit = Integer.parseInt(attributes.optString("THERMOSTAT_SETPOINT_Scale", "0"))==1
								? TemperatureUnit.FAHRENHEIT
								: TemperatureUnit.CELSIUS;
						setpointValue = attributes.optInt("THERMOSTAT_SETPOINT_Value", 0);
						// The setpoint size is kept in setpointSize and passed to setSetpointSize after the
						// device is built.
						setpointSize = attributes.optInt("THERMOSTAT_SETPOINT_Size", 0);
						
						//check temperature sensor
						int sensorRawValue = attributes.optInt("SENSOR_MULTILEVEL_SensorValue", -1);
						// A value of -1 means there is no sensor reading, which leaves sensorValue
						// at -1 and isFahrenheit false. When a reading exists, its scale and
						// precision strings are required.
						if (sensorRawValue != -1) {
							isFahrenheit = Integer.parseInt(attributes.getString("SENSOR_MULTILEVEL_Scale"))==1;
							sensorValue = Device.scaleValue(Integer.parseInt(attributes.getString("SENSOR_MULTILEVEL_Precision")), sensorRawValue);
						}
					}
					
					parsed = new Device(deviceId, deviceName, deviceIconCode, userName,
							alarmTypeId, hasLowBattery, hasSupervisionFault,
							isOpen, isTampered, isLocked, isTriggeredAlarm,
							signalLevel, temperature, dimmingLevel, fanMode, thermostatMode, setpointValue, 
							isOn, subDeviceType, batteryLevel, temperatureUnit, precision, sensorValue, isFahrenheit);

					// labels is non-null only for type-116 devices that list SUPPORTED_CLASS.
					parsed.setLabels(labels);
					if (subDeviceType == DeviceType.Thermostat) 
						parsed.setSetpointSize(setpointSize);
				}
			}
			
			device = parsed;
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag, e.getMessage());
		}
		return device;
	}

	/**
	 * Returns false when the field is missing or cannot be read as a boolean.
	 */
	private static boolean getBooleanSafe(JSONObject jSONObj, String name) {
		boolean val=false;
		try {
			val=jSONObj.getBoolean(name);
		}
		catch (JSONException e) {}
		return val;
	}

	/**
	 * Returns 0 when the field is missing or cannot be read as an int.
	 */
	private static int getIntSafe(JSONObject jSONObj, String name) {
		int val=0;
		try {
			val=jSONObj.getInt(name);
		}
		catch (JSONException e) {}
		return val;
	}

	/**
	 * Returns "" when the field is missing or cannot be read.
	 */
	private static String getStringSafe(JSONObject jSONObj, String name) {
		String val="";
		try {
			val=jSONObj.getString(name);
		}
		catch (JSONException e) {}
		return val;
	}

	/**
	 * Reads the alarm state from the "Value" object of a status reply into a BatteryInfo. If any
	 * required integer is missing, it logs the error and returns null.
	 */
	public final BatteryInfo parseAlarmState (JSONObject alarmState_JSONObj) {
		BatteryInfo info = null;
		try {
			info = new BatteryInfo ();
			JSONObject alarmState = alarmState_JSONObj.getJSONObject ("Value");
			// Current alarm state
			info.setAlarmState(alarmState.getInt ("AlarmState"));
			info.setArmForcedState(alarmState.getInt("ArmForcedState"));
			info.setArmType(alarmState.getInt ("ArmType"));
			info.setPartition(alarmState.getInt ("Partition"));
			info.setReceptionLevel(alarmState.getInt ("ReceptionLevel"));
			// A missing PanelBatteryLevel passes -1 to BatteryLevel.fromValue.
			info.setLevel(BatteryLevel.fromValue(alarmState.optInt ("PanelBatteryLevel", -1)));
			// Source and time are optional together: if "DeviceName" is missing, the time is not
			// read either. Any failure here, even a Throwable that is not an Exception, leaves the
			// rest of info intact.
			try {
				info.setSource(alarmState.getString("DeviceName"));
				String date = alarmState.getString("AlarmStateTime");
				info.setDate(FormatUtils.parseDate(date));
			} catch (Throwable e) {}
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag, e.getMessage());
			info = null;
		}
		return info;
	}
	
	/**
	 * Reads "Response" into both the field and the return value. On failure it logs and returns
	 * defaultResponse, while the field keeps its previous value. Subclasses that assign the result
	 * back to response end up with defaultResponse there too.
	 */
	public final int parseResponse (JSONObject response_JSONObj) {
		int response = defaultResponse;
		try {
			this.response = response_JSONObj.getInt ("Response");
			response = this.response;
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag, e.getMessage());
		}
		return response;
	}
	
	/**
	 * Maps "Id" to the value, "Email" to the name and "Name" to the description of a DisplayItem.
	 * A missing field gives null.
	 */
	public final DisplayItem parseUser (JSONObject user_JSONObj) {
		DisplayItem user = null;
		try {
			user = new DisplayItem ();
			user.setValue(user_JSONObj.getInt ("Id"));
			user.setName(user_JSONObj.getString("Email"));
			user.setDescription(user_JSONObj.getString("Name"));
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag, e.getMessage());
			user = null;
		}
		return user;
	}
	
	public final Device parseDevice (JSONObject device_JSONObj) {
		return (Device) parseDeviceObject (device_JSONObj, false);
	}

	/**
	 * With isAlarmDevice true the builder creates only CameraDevice, so this cast holds, and null
	 * passes through unchanged.
	 */
	public final CameraDevice parseAlarmDevice (JSONObject alarmDevice_JSONObj) {
		return (CameraDevice) parseDeviceObject (alarmDevice_JSONObj, true);
	}

	/**
	 * Builds a SelectableOption for each entry of "Panels", with its "IsSmartHome" flag and
	 * SystemGeneration.WER. Any missing field discards the whole list and returns null, never a
	 * partial list.
	 */
	protected final ArrayList parsePanels (JSONObject jsonObject) { 
		ArrayList panels = null;
		try {
			JSONArray maps = jsonObject.getJSONArray ("Panels");
			panels = new ArrayList();
			for (int i=0; i<maps.length(); i++) {
				JSONObject jsonPanelObject = maps.getJSONObject(i);
				String panelId = jsonPanelObject.getString("Id");
				String panelFriendlyName = jsonPanelObject.getString("Name");
				boolean professionalInstaller = jsonPanelObject.getBoolean("IsSmartHome");
				panels.add(new SelectableOption(panelId, panelFriendlyName, professionalInstaller, SystemGeneration.WER));
			}
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag, e.getMessage());
			panels = null;
		}
		return panels;
	}

	/**
	 * Returns null if "FaultDevices" is missing or any entry lacks a required field.
	 * IsSupervisionLost is optional, and when it is absent supervisionLost stays unset.
	 */
	public static ArrayList parseFaultDevices (JSONObject deviceStatesObject) {
		// The method is static, so StatusParser's call to it cannot touch the response field.
		ArrayList states = new ArrayList();
		try {
			JSONArray deviceStates = deviceStatesObject.getJSONArray ("FaultDevices");
			for (int i=0 ; i<deviceStates.length() ; i++) {
				JSONObject deviceState = deviceStates.getJSONObject(i);
				PanelState ps = new PanelState ();
				ps.setDeviceId(deviceState.getInt ("DeviceId"));
				ps.setDeviceType(deviceState.getInt("DeviceType"));
				ps.setLabel(deviceState.getString("Label"));
				ps.setTampered(deviceState.getBoolean("IsTamper"));
				ps.setOpen(deviceState.getBoolean("IsOpen"));
				try {
					boolean isSupervisionLost = deviceState.getBoolean("IsSupervisionLost");
					ps.setSupervisionLost(isSupervisionLost);
				}
				catch (Exception ex) {}
				states.add(ps);
			}
		} catch (Exception e) {
			states = null; 
		}
		return states;
	}
}
