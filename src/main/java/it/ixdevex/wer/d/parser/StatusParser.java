/*
 * Builds a PanelInfo from a status reply by combining the fault-device list, the response code and
 * the alarm and battery state.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.d.model.PanelInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusParser extends ResponseParser implements Parseable {
	
	public StatusParser (String rawResponse) {
		super (rawResponse);
	}
	
	private PanelInfo parseStatus () throws ResponseException {
		PanelInfo info = new PanelInfo ();
		try {
			JSONObject panelStatus = new JSONObject (json);
			info.setDevices (parseFaultDevices (panelStatus));
			// Each helper returns null or -1 on its own failure, so only reply text that cannot be
			// parsed reaches the catch, which reports code 0.
			info.setResponseCode (parseResponse (panelStatus));
			info.setBattery (parseAlarmState (panelStatus));
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), 0);
		}
		return info;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseStatus ();
	}

}
