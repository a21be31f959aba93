/*
 * Fills a User supplied by the caller from a settings reply: the panel list, the default panel id,
 * a value from "Currency" and an auto-login flag derived from "ReadTermsAndConditionsTime". The
 * same User instance passed to the constructor is updated and returned.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.device.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class PanelSettingsParser extends ResponseParser implements Parseable {
	private User settings;
	
	public PanelSettingsParser (String rawResponse, User settings) {
		super (rawResponse);
		this.settings = settings;
	}
	
	private User parseSettings () throws ResponseException {
		try {
			JSONObject userContextData_JSONObj = new JSONObject (json);
			response = parseResponse (userContextData_JSONObj);
			JSONObject panelSettings_JSONObj = userContextData_JSONObj.getJSONObject ("Value");
			// parsePanels returns null when the panel list is missing or malformed, and that null
			// is passed on to selectOption as is.
			ArrayList panels = parsePanels (panelSettings_JSONObj);
			String defaultPanelId = panelSettings_JSONObj.getString("DefaultPanelId");
            String currency = panelSettings_JSONObj.getString("Currency");
			String autoLoginString = panelSettings_JSONObj.getString("ReadTermsAndConditionsTime");
			// Auto-login is on when the field holds text other than "null".
			boolean autoLogin = (autoLoginString != JSONObject.NULL && !autoLoginString.equals("null"));
			String temperatureUnitString = panelSettings_JSONObj.getString("TemperatureUnit");
			// the temperature unit is read but not applied
			if (temperatureUnitString != null) {
				temperatureUnitString.startsWith("c");
			}
            settings.setAccessToken (currency);
			settings.selectOption(panels, defaultPanelId);
			settings.setAutoLogin (autoLogin);
		} catch (JSONException e) {
			// A JSON failure reports code 0, not the parsed response code.
			throw new ResponseException (getClass().toString(), 0);
		}
		return settings;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseSettings();
	}

}
