/*
 * Turns a JSON reply whose "Value" array lists alarm devices into a list of CameraDevice objects,
 * using the device parsing and response-code handling inherited from ResponseParser. Entries that
 * fail to parse are dropped; they do not fail the whole list.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.device.CameraDevice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmDeviceListParser extends ResponseParser implements Parseable {

	public AlarmDeviceListParser(String rawResponse) {
		super(rawResponse);
	}

	private ArrayList parseAlarmDevices () throws ResponseException {
		ArrayList devices = new ArrayList();
		try {
			JSONObject cameraDevices_JSONObj = new JSONObject (json); 
			// The code is stored before "Value" is read, so a later failure reports it in the
			// ResponseException.
			this.response = (parseResponse (cameraDevices_JSONObj));
			if (cameraDevices_JSONObj.isNull("Value"))
				return devices;
			JSONArray alarmDevices_JSONObj = cameraDevices_JSONObj.getJSONArray ("Value");
			for (int i=0 ; i<alarmDevices_JSONObj.length() ; i++) {
				CameraDevice cam = parseAlarmDevice ((JSONObject) alarmDevices_JSONObj.get (i));
				if (cam != null) devices.add (cam);
			}
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return devices;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseAlarmDevices();
	}
}
