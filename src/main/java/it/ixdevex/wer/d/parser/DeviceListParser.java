/*
 * Turns a reply's "Value" array into a list of Device objects through the inherited parseDevice,
 * keeping the parsed response code for getResponseCode.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.device.Device;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceListParser extends ResponseParser implements Parseable {
	
	public DeviceListParser (String rawResponse) {
		super (rawResponse);
	}

	private ArrayList parseDevices () throws ResponseException {
		ArrayList devices = new ArrayList();
		try {
			JSONObject deviceList_JSONObj = new JSONObject (json);
			this.response = parseResponse (deviceList_JSONObj);
			// A missing "Value" throws here and becomes a ResponseException, while an empty array
			// yields an empty list.
			JSONArray dev = deviceList_JSONObj.getJSONArray ("Value");
			if (dev != null ) {
				for (int i=0 ; i<dev.length() ; i++) {
					Device d = parseDevice ((JSONObject) dev.get (i));
					// parseDevice returns null for any entry it could not build, so such entries
					// are skipped.
					if (d != null) devices.add (d);
				}
			}
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return devices;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseDevices ();
	}
	
}
